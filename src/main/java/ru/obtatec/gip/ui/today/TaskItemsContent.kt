package ru.obtatec.gip.ui.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.obtatec.gip.data.api.TaskItem

// ── Секция «Задачи» ────────────────────────────────────────────────────────

/** Row content of the task list; clicking a row selects its task. */
fun taskItemsContent(
    items: List<*>,
    selectedTask: MutableState<TaskItem?>,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val task = items[index] as TaskItem
    TaskRow(task = task, onClick = { selectedTask.value = task })
}
