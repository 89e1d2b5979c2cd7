package ru.obtatec.gip.ui.today

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.obtatec.gip.data.api.NotificationItem
import ru.obtatec.gip.data.api.TaskItem

/**
 * Today: a quick-task line with the voice button, then the open tasks and e-mail analyses. A tap
 * on a task or a notification selects it and shows its details until closed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TodayScreen(
    onChatClick: () -> Unit,
    onInboxClick: () -> Unit,
    model: TodayViewModel = hiltViewModel(),
) {
    val state = model.state.collectAsStateWithLifecycle()
    val selectedTask = remember { mutableStateOf<TaskItem?>(null) }
    val selectedNotif = remember { mutableStateOf<NotificationItem?>(null) }
    var quick by remember { mutableStateOf("") }
    // Coming back from Inbox or another tab reloads, so tasks made there are listed.
    LifecycleEventEffect(Lifecycle.Event.ON_START) { model.refresh() }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = quick,
                onValueChange = { quick = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Быстрая задача") },
                singleLine = true,
            )
            // The model drops a blank line without a request; the field is cleared either way.
            IconButton(onClick = { model.quickTask(quick.trim()); quick = "" }) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Создать задачу")
            }
            IconButton(onClick = onChatClick) {
                Icon(Icons.Filled.Mic, contentDescription = "Голосом в чат")
            }
        }
        // The indicator shows only for a reload over a list already on screen; the first load
        // has the list's own spinner.
        PullToRefreshBox(
            isRefreshing = state.value.loading && state.value.tasks.isNotEmpty(),
            onRefresh = { model.refresh() },
            modifier = Modifier.fillMaxSize(),
        ) {
            TodayListContent(state, onInboxClick, selectedTask, selectedNotif)
        }
    }

    selectedTask.value?.let { t ->
        AlertDialog(
            onDismissRequest = { selectedTask.value = null },
            confirmButton = { TextButton(onClick = { selectedTask.value = null }) { Text("Закрыть") } },
            title = { Text(t.title.ifBlank { "(без названия)" }) },
            text = {
                Column {
                    if (t.dueDate().isNotEmpty()) Text("Срок: ${t.dueDate()} ${t.dueTime()}".trim())
                    t.project?.let { Text("Проект: $it") }
                    t.status?.let { Text("Статус: $it") }
                }
            },
        )
    }

    selectedNotif.value?.let { n ->
        AlertDialog(
            onDismissRequest = { selectedNotif.value = null },
            confirmButton = {
                TextButton(onClick = { selectedNotif.value = null; onInboxClick() }) { Text("Во входящие") }
            },
            dismissButton = { TextButton(onClick = { selectedNotif.value = null }) { Text("Закрыть") } },
            title = { Text(payloadText(n, "subject") ?: "Письмо") },
            text = {
                Column {
                    payloadText(n, "from")?.let { Text("От: $it") }
                    payloadText(n, "summary")?.let { Text(it) }
                }
            },
        )
    }
}
