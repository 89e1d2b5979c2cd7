/*
 * Composable content for the overdue list item: passes the overdue tasks from the shared TasksUi
 * state, a fixed header color and callbacks backed by the view model into SectionPane.
 */
package ru.obtatec.gip.ui.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import ru.obtatec.gip.data.api.TaskItem

internal class OverdueSection(private val viewModel: TasksViewModel, private val state: State<TasksUi>, private val actionTask: MutableState<TaskItem>) : (@Composable (LazyItemScope) -> Unit) {

  @Composable
  override operator fun invoke(itemScope: LazyItemScope) {
    val color: Color = Color(0xFFEF4444);
    // Reading state.value subscribes this composable, so a change to the overdue column triggers
    // recomposition.
    val items: List<TaskItem> = state.value.columns.overdue;
    // Because remember is keyed on viewModel, the same wrapper is reused until the view model
    // instance changes.
    val complete: OverdueComplete = remember(viewModel) { OverdueComplete(viewModel) };
    val delete: OverdueDelete = remember(viewModel) { OverdueDelete(viewModel) };
    val onReschedule: (TaskItem) -> Unit = {
      viewModel.reschedule(it, plusOneHourIso())
    };
    val onOpen: (TaskItem) -> Unit = {
      actionTask.value = it
    };
    SectionPane("🔥 Просрочено", color, items, complete, delete, onReschedule, onOpen);
  }
}
