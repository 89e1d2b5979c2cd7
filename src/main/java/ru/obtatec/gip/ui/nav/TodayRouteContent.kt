package ru.obtatec.gip.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.obtatec.gip.ui.today.TodayScreen

class TodayRouteContent(
    private val navController: NavHostController,
) : (@Composable (AnimatedContentScope, NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Chat opens with voice=true but with the same options as the bar, so it acts like
        // selecting the Chat tab; Inbox is simply pushed on top.
        TodayScreen(
            onChatClick = {
                navController.navigate(TopDestination.Chat.route + "?voice=true") {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            },
            onInboxClick = {
                navController.navigate("inbox")
            },
        )
    }
}
