package ru.obtatec.gip.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.obtatec.gip.ui.inbox.InboxScreen

class InboxRouteContent(
    private val navController: NavHostController,
) : (@Composable (AnimatedContentScope, NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Back pops only Inbox, returning to the screen that pushed it, such as Today.
        InboxScreen(onBack = { navController.popBackStack() })
    }
}
