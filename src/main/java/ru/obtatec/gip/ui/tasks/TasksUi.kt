package ru.obtatec.gip.ui.tasks

/**
 * loading starts true, so the first frame shows the spinner.
 */
data class TasksUi(
    val loading: Boolean = true,
    val columns: TaskColumns = TaskColumns(),
    val error: String? = null,
)
