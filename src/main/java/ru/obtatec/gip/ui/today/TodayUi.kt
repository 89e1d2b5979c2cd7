/*
 * Immutable snapshot of the today screen; defaults describe the first load, before anything
 * arrives.
 */
package ru.obtatec.gip.ui.today

import ru.obtatec.gip.data.api.NotificationItem
import ru.obtatec.gip.data.api.TaskItem

data class TodayUi(
    val loading: Boolean = true,
    val tasks: List<TaskItem> = emptyList(),
    val notifications: List<NotificationItem> = emptyList(),
    val error: String? = null,
)
