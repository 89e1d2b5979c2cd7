package ru.obtatec.gip.ui.nav

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController

class NavBarContent(
    private val currentRoute: String?,
    private val navController: NavHostController,
    private val backStackEntry: State<NavBackStackEntry?>,
    private val unreadCount: State<Int>,
) : (@Composable (RowScope) -> Unit) {
    @Composable
    override fun invoke(scope: RowScope) {
        TopDestination.entries.forEach { dest ->
            val baseRoute = currentRoute?.substringBefore('?')
            // Query arguments are stripped so "chat?voice=true" still selects Chat, and the
            // hierarchy check keeps a tab selected while a nested destination is shown.
            val selected = baseRoute == dest.route ||
                backStackEntry.value?.destination?.hierarchy?.any {
                    it.route?.substringBefore('?') == dest.route
                } == true
            scope.NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(dest.route) {
                        // Popping to the start destination with saved state keeps one back stack
                        // per tab; single-top and restore reuse that stack when a tab is
                        // reselected.
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { NavBarItemIcon(dest, unreadCount) },
                label = { NavBarItemLabel(dest) },
                alwaysShowLabel = true,
            )
        }
    }
}
