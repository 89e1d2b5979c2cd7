package ru.obtatec.gip.ui.nav

import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

/**
 * Tab icon. Unread notifications are listed on Today, so only that tab carries the badge, and
 * only while the count is above zero.
 */
@Composable
fun NavBarItemIcon(dest: TopDestination, unreadCount: State<Int>) {
    if (dest == TopDestination.Today) {
        BadgedBox(badge = {
            if (unreadCount.value > 0) Badge { Text(unreadCount.value.toString()) }
        }) {
            Icon(dest.icon, contentDescription = null)
        }
    } else {
        Icon(dest.icon, contentDescription = null)
    }
}

@Composable
fun NavBarItemLabel(dest: TopDestination) {
    Text(stringResource(dest.label))
}
