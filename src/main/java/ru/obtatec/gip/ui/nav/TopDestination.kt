package ru.obtatec.gip.ui.nav

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Today
import androidx.compose.ui.graphics.vector.ImageVector
import ru.obtatec.gip.R

/**
 * Tabs of the bottom bar, in bar order. `route` is the plain route; Chat's NavHost route adds the
 * optional `?voice=` argument, which the bar ignores.
 */
enum class TopDestination(val route: String, @StringRes val label: Int, val icon: ImageVector) {
    Today("today", R.string.nav_today, Icons.Filled.Today),
    Tasks("tasks", R.string.nav_tasks, Icons.Filled.Checklist),
    Notes("notes", R.string.nav_notes, Icons.Filled.Description),
    Chat("chat", R.string.nav_chat, Icons.AutoMirrored.Filled.Chat),
    More("more", R.string.nav_more, Icons.Filled.MoreHoriz),
}
