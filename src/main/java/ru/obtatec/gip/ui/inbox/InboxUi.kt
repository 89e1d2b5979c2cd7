/*
 * Immutable state for the inbox screen: loading flag, items and error.
 */
package ru.obtatec.gip.ui.inbox

import ru.obtatec.gip.data.api.NotificationItem

data class InboxUi(
    val loading: Boolean = true,
    val items: List<NotificationItem> = emptyList(),
    val error: String? = null,
)
