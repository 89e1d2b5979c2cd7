/*
 * Hosts the signed-in app: a Scaffold whose bottom bar shows the tabs with the unread count, and a
 * NavHost that maps each route to its screen. Tab routes come from TopDestination. The inbox, web,
 * devices and stats routes are pushed on top and leave with popBackStack. Current-route state and
 * the unread count are read once here and passed down to the bar content.
 */
package ru.obtatec.gip.ui.nav

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import ru.obtatec.gip.ui.chat.ChatScreen
import ru.obtatec.gip.ui.devices.DevicesScreen
import ru.obtatec.gip.ui.more.MoreScreen
import ru.obtatec.gip.ui.notes.NotesScreen
import ru.obtatec.gip.ui.stats.StatsScreen
import ru.obtatec.gip.ui.tasks.TasksScreen
import ru.obtatec.gip.ui.web.WebPageScreen

/**
 * Main screens after sign-in: the bottom bar with the unread badge and one route per tab, plus
 * the pushed screens (Inbox, server pages, devices, stats) that Back pops.
 */
@Composable
fun GipNavHost() {
    // Remembered across recompositions, so the back stack survives them.
    val navController = rememberNavController()
    // A State that changes on every navigation, which recomposes the bottom bar to mark the
    // selected tab.
    val backStackEntry = navController.currentBackStackEntryAsState()
    // hiltViewModel is called outside the NavHost, so the model belongs to the host's owner, not
    // to a tab. Polling therefore continues across tab switches.
    val unreadCount = hiltViewModel<UnreadViewModel>().count.collectAsStateWithLifecycle()
    Scaffold(
        bottomBar = {
            // The content classes are called, not passed: the Compose compiler gives them no
            // bridge for the generic Function invoke.
            NavigationBar {
                // The route is null until the graph has its first entry.
                NavBarContent(
                    backStackEntry.value?.destination?.route,
                    navController,
                    backStackEntry,
                    unreadCount,
                )(this)
            }
        },
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = TopDestination.Today.route,
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // TodayRouteContent is invoked with the composable scope and back-stack entry, the
            // same way as the bar content.
            composable(TopDestination.Today.route) { TodayRouteContent(navController)(this, it) }
            composable(TopDestination.Tasks.route) { TasksScreen() }
            composable(TopDestination.Notes.route) { NotesScreen() }
            // "chat" without the argument also matches: voice then takes its default.
            composable(
                TopDestination.Chat.route + "?voice={voice}",
                arguments = listOf(navArgument("voice") { type = NavType.BoolType; defaultValue = false }),
            ) { entry -> ChatScreen(startVoice = entry.arguments?.getBoolean("voice") ?: false) }
            // A page path is URL-encoded into the query: "a b/c" becomes "a%20b%2Fc", so slashes
            // and spaces cannot break the route.
            composable(TopDestination.More.route) {
                MoreScreen(
                    onOpenPage = { path -> navController.navigate("web?path=" + Uri.encode(path)) },
                    onDevices = { navController.navigate("devices") },
                    onStats = { navController.navigate("stats") },
                )
            }
            // The inbox is pushed onto the stack.
            composable("inbox") { InboxRouteContent(navController)(this, it) }
            // A missing path argument becomes "", and WebPageScreen receives that empty string.
            composable(
                "web?path={path}",
                arguments = listOf(navArgument("path") { type = NavType.StringType; defaultValue = "" }),
            ) { entry ->
                WebPageScreen(entry.arguments?.getString("path") ?: "", onBack = { navController.popBackStack() })
            }
            // Both screens return by popping their own entry.
            composable("devices") { DevicesScreen(onBack = { navController.popBackStack() }) }
            composable("stats") { StatsScreen(onBack = { navController.popBackStack() }) }
        }
    }
}
