package ru.obtatec.gip.ui.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.obtatec.gip.data.api.NotificationItem

// ── Секция «Уведомления» ───────────────────────────────────────────────────

/** Row content of the notification list; clicking a row selects its notification. */
fun notificationItemsContent(
    items: List<*>,
    selectedNotif: MutableState<NotificationItem?>,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val email = items[index] as NotificationItem
    NotificationRow(email = email, onClick = { selectedNotif.value = email })
}
