/*
 * Renders the notifications section header as a lazy-list item: notificationsHeaderItem returns a
 * LazyItemScope lambda that calls the private NotificationsHeader, which shows the title with the
 * notification count and a button invoking onOpenInbox.
 */
package ru.obtatec.gip.ui.today

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.obtatec.gip.R
import ru.obtatec.gip.data.api.NotificationItem

// ── Секция «Уведомления» ───────────────────────────────────────────────────

/** Item content of the notifications section header. */
fun notificationsHeaderItem(
    emails: List<NotificationItem>,
    onOpenInbox: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    NotificationsHeader(
        emails = emails,
        onOpenInbox = onOpenInbox,
    )
}

@Composable
private fun NotificationsHeader(
    emails: List<NotificationItem>,
    onOpenInbox: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count is added only for a non-empty list: three items give the title followed by "
        // (3)", while none give the bare title.
        SectionHeader(
            "\uD83D\uDCE8 Уведомления" +
                if (emails.isNotEmpty()) " (${emails.size})" else ""
        )
        // Weight 1f gives the spacer all leftover width, so the inbox button sits at the row's
        // end.
        Spacer(Modifier.weight(1f))
        TextButton(onClick = onOpenInbox) {
            Text(stringResource(R.string.nav_inbox), style = MaterialTheme.typography.labelSmall)
        }
    }
}
