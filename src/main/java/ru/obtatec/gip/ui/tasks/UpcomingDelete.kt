/*
 * Wraps TasksViewModel.delete as a (TaskItem) -> Unit callback for the upcoming section.
 */
package ru.obtatec.gip.ui.tasks

import ru.obtatec.gip.data.api.TaskItem

internal class UpcomingDelete(private val viewModel: TasksViewModel) : Function1<TaskItem, Unit> {

  override operator fun invoke(task: TaskItem) {
    viewModel.delete(task);
  }
}
