/*
 * Holds tasks grouped into overdue, today and upcoming lists, each empty by default.
 */
package ru.obtatec.gip.ui.tasks

import ru.obtatec.gip.data.api.TaskItem

data class TaskColumns(
    val overdue: List<TaskItem> = emptyList(),
    val today: List<TaskItem> = emptyList(),
    val upcoming: List<TaskItem> = emptyList()
)
