/*
 * Composable content for the upcoming list item, built the same way as the today and overdue
 * sections but reading the upcoming column and using the theme's onSurfaceVariant color.
 */
package ru.obtatec.gip.ui.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import ru.obtatec.gip.data.api.TaskItem

internal class UpcomingSection(private val viewModel: TasksViewModel, private val state: State<TasksUi>, private val actionTask: MutableState<TaskItem>) : (@Composable (LazyItemScope) -> Unit) {

  @Composable
  override operator fun invoke(itemScope: LazyItemScope) {
    val color: Color = MaterialTheme.colorScheme.onSurfaceVariant;
    val items: List<TaskItem> = state.value.columns.upcoming;
    // These are remembered per view model, so SectionPane receives the same callback instances
    // across recompositions.
    val complete: UpcomingComplete = remember(viewModel) { UpcomingComplete(viewModel) };
    val delete: UpcomingDelete = remember(viewModel) { UpcomingDelete(viewModel) };
    // Rescheduling passes the task together with whatever plusOneHourIso returns at the moment of
    // the call.
    val onReschedule: (TaskItem) -> Unit = {
      viewModel.reschedule(it, plusOneHourIso())
    };
    val onOpen: (TaskItem) -> Unit = {
      actionTask.value = it
    };
    SectionPane("📅 Предстоящие", color, items, complete, delete, onReschedule, onOpen);
  }
}
