/*
 * Draws a task board in Compose from the state flow of TasksViewModel, with three stacked sections
 * for overdue, today's and upcoming tasks, and routes every user action back to the model. Each
 * card has quick buttons to complete, delete and push the task about an hour ahead, and a long
 * press opens an action dialog. From that dialog the user can go on to a rename dialog or a date
 * picker. Three nullable state holders in TasksScreen track which dialog is open, and the task
 * moves from one holder to the next as the user goes deeper. Pull-to-refresh calls the model's
 * refresh, and a load error is shown above the sections.
 */
package ru.obtatec.gip.ui.tasks

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import ru.obtatec.gip.data.api.TaskItem

/**
 * Screen entry point; the model comes from Hilt by default, and the dialogs are declared before
 * the Scaffold but read only their own holders.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TasksScreen(model: TasksViewModel = hiltViewModel()) {
    // Collection is tied to the lifecycle, so state updates are not collected while the screen is
    // below the started state.
    val uiState by model.state.collectAsStateWithLifecycle()
    // Each holder keeps the task whose dialog is open, and null means that dialog is closed; the
    // holders live only in this composition and do not survive process death.
    val actionTask = remember { mutableStateOf<TaskItem?>(null) }
    val editTask = remember { mutableStateOf<TaskItem?>(null) }
    val rescheduleTask = remember { mutableStateOf<TaskItem?>(null) }

    // The dialog stays composed while its holder is non-null, so every finishing callback must
    // reset the holder to null. The edit and reschedule callbacks set the next holder and clear
    // this one in the same lambda, so only the next dialog appears on the following recomposition.
    actionTask.value?.let { task ->
        TaskActionDialog(
            task = task,
            onDismiss = { actionTask.value = null },
            onEditSummary = { editTask.value = task; actionTask.value = null },
            onReschedule = { rescheduleTask.value = task; actionTask.value = null },
            onPriority = { p -> model.changePriority(task, p); actionTask.value = null },
            onStatus = { s -> model.changeStatus(task, s); actionTask.value = null },
            onComplete = { model.complete(task); actionTask.value = null },
            onDelete = { model.delete(task); actionTask.value = null },
        )
    }

    // The rename dialog receives the task captured when it opened, and onSave passes the trimmed
    // new title with that task to the model.
    editTask.value?.let { task ->
        EditSummaryDialog(
            task = task,
            onDismiss = { editTask.value = null },
            onSave = { text ->
                model.updateSummary(task, text); editTask.value = null
            },
        )
    }

    // onPick receives a date-time string built by the picker dialog, and the model's reschedule
    // gets it unchanged.
    rescheduleTask.value?.let { task ->
        ReschedulePickerDialog(
            task = task,
            onDismiss = { rescheduleTask.value = null },
            onPick = { iso ->
                model.reschedule(task, iso); rescheduleTask.value = null
            },
        )
    }

    Scaffold { padding ->
        val isRefreshing = uiState.loading && !allEmpty(uiState.columns)
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = { model.refresh() },
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // The board is a plain scrolling Column rather than a lazy list, so every card in all
            // three sections is composed at once.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The error line is shown in addition to the sections, so tasks from the last
                // successful state stay visible under it.
                if (uiState.error != null) {
                    Text("Ошибка: ${uiState.error}", color = Color(0xFFFF6B6B))
                }
                // The three sections differ only in title, dot colour and list. In all of them the
                // card's date button skips the picker and goes straight to plusOneHourIso. The
                // picker is reached only through a long press and the action dialog.
                SectionPane(
                    title = "Просрочено",
                    accent = Color(0xFFFF6B6B),
                    list = uiState.columns.overdue,
                    onComplete = model::complete,
                    onDelete = model::delete,
                    onReschedule = { model.reschedule(it, plusOneHourIso()) },
                    onOpen = { actionTask.value = it },
                )
                SectionPane(
                    title = "Сегодня",
                    accent = Color(0xFFFFC857),
                    list = uiState.columns.today,
                    onComplete = model::complete,
                    onDelete = model::delete,
                    onReschedule = { model.reschedule(it, plusOneHourIso()) },
                    onOpen = { actionTask.value = it },
                )
                SectionPane(
                    title = "Предстоящие",
                    accent = Color(0xFF4ADE80),
                    list = uiState.columns.upcoming,
                    onComplete = model::complete,
                    onDelete = model::delete,
                    onReschedule = { model.reschedule(it, plusOneHourIso()) },
                    onOpen = { actionTask.value = it },
                )
            }
        }
    }
}

/**
 * Draws one section: a coloured dot, the title and the task count, then either an "empty" note or
 * one TaskCard per task in list order.
 */
@Composable
internal fun SectionPane(
    title: String,
    accent: Color,
    list: List<TaskItem>,
    onComplete: (TaskItem) -> Unit,
    onDelete: (TaskItem) -> Unit,
    onReschedule: (TaskItem) -> Unit,
    onOpen: (TaskItem) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(accent),
            )
            Spacer(Modifier.width(8.dp))
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.width(8.dp))
            Text(
                list.size.toString(),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Spacer(Modifier.height(8.dp))
        // An empty list still shows the header with a count of 0, so every section stays visible.
        if (list.isEmpty()) {
            Text(
                "Пусто",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(8.dp),
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                list.forEach { task ->
                    TaskCard(task, onComplete, onDelete, onReschedule, onOpen)
                }
            }
        }
    }
}

/**
 * One task card, with a coloured strip, date and time chips, a project chip, three action buttons
 * and the title.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TaskCard(
    task: TaskItem,
    onComplete: (TaskItem) -> Unit,
    onDelete: (TaskItem) -> Unit,
    onReschedule: (TaskItem) -> Unit,
    onOpen: (TaskItem) -> Unit,
) {
    // LocalDate.toString gives the ISO form yyyy-MM-dd. The checks below compare it as a string
    // with dueDate(), so they match only when dueDate() uses the same form.
    val today = LocalDate.now().toString()
    // The checks run in order, so the overdue flag wins. An overdue task dated today stays red,
    // and a task with no due date shares the amber of today's tasks.
    val accent = when {
        task.overdue -> Color(0xFFEF4444)
        task.dueDate().isEmpty() -> Color(0xFFF59E0B)
        task.dueDate() == today -> Color(0xFFF59E0B)
        else -> Color(0xFF3B82F6)
    }
    // A tap is given an empty handler and does nothing. Only a long press calls onOpen, which the
    // screen uses to open the action dialog.
    Surface(
        modifier = Modifier.combinedClickable(onClick = {}, onLongClick = { onOpen(task) }),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        // Min intrinsic height sizes the row to its content column. This lets the 4 dp strip below
        // fill the card's full height instead of collapsing.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.Top,
        ) {
            Box(modifier = Modifier.width(4.dp).fillMaxHeight().background(accent))
            Column(modifier = Modifier.padding(12.dp).fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val time = task.dueTime()
                    // The date is shown only when it is set and not today
                    val dateRaw = task.dueDate().takeIf { it.isNotBlank() && it != today }
                    // substring(5) drops the year and its dash, so a yyyy-MM-dd value becomes
                    // MM-dd.
                    val dateLabel = dateRaw?.substring(5)
                    // With a time set, one bold chip shows "MM-dd · time", or just the time for
                    // today or an undated task. Without a time, a plain date chip appears only
                    // when there is a date other than today. With neither, no chip is shown.
                    if (time.isNotBlank()) {
                        Chip(
                            text = if (dateLabel != null) "$dateLabel · $time" else time,
                            bg = accent.copy(alpha = 0.18f),
                            fg = accent,
                            bold = true,
                        )
                        Spacer(Modifier.width(6.dp))
                    } else if (dateLabel != null) {
                        Chip(text = dateLabel, bg = accent.copy(alpha = 0.18f), fg = accent)
                        Spacer(Modifier.width(6.dp))
                    }
                    if (!task.project.isNullOrBlank()) {
                        Chip(
                            text = task.project,
                            bg = MaterialTheme.colorScheme.primary.copy(alpha = 0.18f),
                            fg = MaterialTheme.colorScheme.primary,
                        )
                    }
                    // The weighted spacer takes up the remaining width, which pushes the three
                    // icon buttons to the right edge whatever the chips take.
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = { onComplete(task) }) { Icon(Icons.Filled.Check, contentDescription = null) }
                    IconButton(onClick = { onReschedule(task) }) { Icon(Icons.Filled.DateRange, contentDescription = null) }
                    IconButton(onClick = { onDelete(task) }) { Icon(Icons.Filled.Delete, contentDescription = null) }
                }
                Spacer(Modifier.height(4.dp))
                Text(task.title, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}

@Composable
private fun Chip(text: String, bg: Color, fg: Color, bold: Boolean = false) {
    Surface(shape = RoundedCornerShape(6.dp), color = bg) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
            color = fg,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

/**
 * True only when all three columns are empty; it drives the refresh indicator condition above.
 */
private fun allEmpty(c: TaskColumns): Boolean =
    c.overdue.isEmpty() && c.today.isEmpty() && c.upcoming.isEmpty()

// One hour from now, rounded down to a quarter hour
internal fun plusOneHourIso(): String {
    // The hour is added before rounding, so the result lands 45 to 60 minutes ahead. For example,
    // 13:07 becomes 14:07 and then 14:00.
    val now = LocalDateTime.now().plusHours(1)
    // Integer division floors to the quarter: minute 52 gives 52 / 15 = 3, so the quarter is 45.
    val quant = (now.minute / 15) * 15
    val rounded = now.withMinute(quant).withSecond(0)
    // The pattern has no seconds field, so the zeroed seconds and any leftover nanoseconds never
    // reach the string. The result looks like yyyy-MM-ddTHH:mm.
    val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
    return rounded.format(fmt)
}

/**
 * Menu of actions for one task. Each button only calls its callback, and the caller clears the
 * dialog's holder. The confirm button is just a close that calls onDismiss.
 */
@Composable
private fun TaskActionDialog(
    task: TaskItem,
    onDismiss: () -> Unit,
    onEditSummary: () -> Unit,
    onReschedule: () -> Unit,
    onPriority: (String) -> Unit,
    onStatus: (String) -> Unit,
    onComplete: () -> Unit,
    onDelete: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Закрыть") } },
        title = { Text("Действия") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(task.title, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(4.dp))
                Button(onClick = onEditSummary, modifier = Modifier.fillMaxWidth()) { Text("Отредактировать") }
                OutlinedButton(onClick = onReschedule, modifier = Modifier.fillMaxWidth()) { Text("Перенести") }
                Text("Приоритет:", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // The priority codes are uppercase Cyrillic words and are passed to the model
                    // verbatim, so they must match what the model and backend expect.
                    OutlinedButton(onClick = { onPriority("ВЫСОКИЙ") }, modifier = Modifier.weight(1f)) { Text("Высокий") }
                    OutlinedButton(onClick = { onPriority("СРЕДНИЙ") }, modifier = Modifier.weight(1f)) { Text("Средний") }
                    OutlinedButton(onClick = { onPriority("НИЗКИЙ") }, modifier = Modifier.weight(1f)) { Text("Низкий") }
                }
                Text("Статус:", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // The status codes are English identifiers and, like the priority codes, are
                    // passed through unchanged.
                    OutlinedButton(onClick = { onStatus("in_progress") }, modifier = Modifier.weight(1f)) { Text("В работе") }
                    OutlinedButton(onClick = { onStatus("rejected") }, modifier = Modifier.weight(1f)) { Text("Отклонить") }
                }
                Spacer(Modifier.height(4.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    Button(onClick = onComplete, modifier = Modifier.weight(1f)) { Text("Выполнено") }
                    OutlinedButton(onClick = onDelete, modifier = Modifier.weight(1f)) { Text("Удалить") }
                }
            }
        },
    )
}

/**
 * Rename dialog that starts from the task's current title.
 */
@Composable
private fun EditSummaryDialog(
    task: TaskItem,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    // The state is keyed to nothing. It starts fresh on each opening only because the dialog
    // leaves the composition whenever its holder is cleared.
    var text by remember { mutableStateOf(task.title) }
    // Save is enabled only when the trimmed text is non-empty and differs from the current title,
    // and the trimmed text is what gets saved. Padding the title with spaces alone therefore
    // cannot be saved.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSave(text.trim()) },
                enabled = text.trim().isNotEmpty() && text.trim() != task.title,
            ) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        title = { Text("Редактировать название") },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 5,
            )
        },
    )
}

/**
 * Date picker that produces the new due date-time string for onPick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReschedulePickerDialog(
    task: TaskItem,
    onDismiss: () -> Unit,
    onPick: (String) -> Unit,
) {
    // The picker takes a day as UTC midnight, so tomorrow's local date is given in that form.
    val tomorrowMillis = LocalDate.now().plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    // The picker opens with tomorrow selected.
    val pickerState = rememberDatePickerState(initialSelectedDateMillis = tomorrowMillis)
    // If no day is selected, OK returns early and the dialog stays open. Otherwise the task's
    // existing time is kept when it contains a colon, and 10:00 is used when it does not. The
    // picked date 0-padded as yyyy-MM-dd and that time are joined with a T.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val millis = pickerState.selectedDateMillis ?: return@TextButton
                    // The picker reports the selected day as UTC midnight
                    val date = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                    val time = task.time
                        ?.takeIf { it.contains(":") }
                        ?: "10:00"
                    onPick("${date}T$time")
                },
            ) { Text("OK") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
    ) {
        // The picker's state is remembered here, so the day the user selects survives
        // recomposition until OK or dismissal.
        DatePicker(state = pickerState)
    }
}
