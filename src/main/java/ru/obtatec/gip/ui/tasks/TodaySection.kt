/*
 * Composable content for the today list item: takes the today tasks from the shared TasksUi state
 * and passes them to SectionPane, with the theme's primary color and callbacks backed by the view
 * model.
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

internal class TodaySection(private val viewModel: TasksViewModel, private val state: State<TasksUi>, private val actionTask: MutableState<TaskItem>) : (@Composable (LazyItemScope) -> Unit) {

  @Composable
  override operator fun invoke(itemScope: LazyItemScope) {
    // The color comes from the theme, so it follows the current Material color scheme.
    val color: Color = MaterialTheme.colorScheme.primary;
    val items: List<TaskItem> = state.value.columns.today;
    val complete: TodayComplete = remember(viewModel) { TodayComplete(viewModel) };
    val delete: TodayDelete = remember(viewModel) { TodayDelete(viewModel) };
    val onReschedule: (TaskItem) -> Unit = {
      viewModel.reschedule(it, plusOneHourIso())
    };
    // Opening only stores the task in the shared actionTask state for whatever reads that state.
    val onOpen: (TaskItem) -> Unit = {
      actionTask.value = it
    };
    SectionPane("📌 Сегодня", color, items, complete, delete, onReschedule, onOpen);
  }
}
