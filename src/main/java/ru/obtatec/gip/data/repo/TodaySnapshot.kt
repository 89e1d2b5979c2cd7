/*
 * Holds the open tasks and the notifications that TodayRepository.load returns.
 */
package ru.obtatec.gip.data.repo

import ru.obtatec.gip.data.api.NotificationItem
import ru.obtatec.gip.data.api.TaskItem

data class TodaySnapshot(
    val tasks: List<TaskItem>,
    val notifications: List<NotificationItem>
)
