package ru.obtatec.gip.ui.today

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import ru.obtatec.gip.data.api.NotificationItem
import ru.obtatec.gip.data.api.TaskItem

// ── Pieces of the Today list ───────────────────────────────────────────────

/** Title of the list with today's date, e.g. "вторник, 16 декабря". */
@Composable
fun TodayHeader() {
    Column {
        Text("Сегодня", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
        Text(
            LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.forLanguageTag("ru"))),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
fun EmptyTasksHint() {
    Text(
        "Открытых задач нет",
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(8.dp),
    )
}

@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(top = 8.dp),
    )
}

/** Smaller header used inside a row, such as the notifications header. */
@Composable
fun SectionHeader(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
}

/** Count of e-mail analyses and the way to the Inbox; shown even when there are none. */
@Composable
fun EmailAnalysisSection(emails: List<NotificationItem>, onOpenInbox: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            "Новых разборов: ${emails.size}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.weight(1f))
        TextButton(onClick = onOpenInbox) { Text("Открыть входящие") }
    }
}

@Composable
fun EmailEmptyHint() {
    Text(
        "Новых писем для разбора нет",
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(8.dp),
    )
}

/** E-mail analysis row; a tap puts the notification into [selected]. */
@Composable
fun NotificationRow(n: NotificationItem, selected: MutableState<NotificationItem?>) {
    NotificationRow(email = n, onClick = { selected.value = n })
}

/** Subject, sender and a two-line summary of one e-mail analysis. */
@Composable
fun NotificationRow(email: NotificationItem, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(payloadText(email, "subject") ?: "Письмо", style = MaterialTheme.typography.titleSmall)
            payloadText(email, "from")?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            payloadText(email, "summary")?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** Task title with its due date and time when set. */
@Composable
fun TaskRow(task: TaskItem, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(task.title.ifBlank { "(без названия)" }, style = MaterialTheme.typography.titleSmall)
            if (task.dueDate().isNotEmpty()) {
                Text(
                    "${task.dueDate()} ${task.dueTime()}".trim(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/** A text field of the payload; null when absent, not a string, or blank. */
internal fun payloadText(n: NotificationItem, key: String): String? =
    (n.payload[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
