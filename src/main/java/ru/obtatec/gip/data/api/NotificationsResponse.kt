package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

// Ответ сервера со списком уведомлений — обёртка {"notifications":[...]}.
@Serializable
data class NotificationsResponse(
    val notifications: List<NotificationItem> = emptyList(),
)
