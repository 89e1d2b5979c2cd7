/*
 * Builds the "more" tab as one lazy list: a row for each server page, a divider, rows for devices
 * and statistics, and an update row driven by UpdateViewModel. Navigation is left to the caller's
 * callbacks. The update row reads the view model's state flow and calls check or installNow on it,
 * then redraws as new state arrives. MoreRow gives the other rows the same clickable layout.
 */
package ru.obtatec.gip.ui.more

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.obtatec.gip.BuildConfig

/**
 * One row for a server page; path is passed unchanged to onOpenPage when the row is tapped.
 */
private data class MoreItem(
    val title: String,
    val subtitle: String,
    val path: String,
    val icon: ImageVector,
)

/** Страницы сервера, открываемые во встроенном браузере с сессией пользователя. */
private val serverPages = listOf(
    MoreItem("Дашборд", "Сводка по проектам и задачам", "/dashboard", Icons.Default.Dashboard),
    MoreItem("Проекты", "Проекты и их документы", "/projects", Icons.Default.Folder),
    MoreItem("Почта", "Разбор входящих писем", "/mail", Icons.Default.Email),
)

/**
 * Вкладка «Ещё»: страницы сервера, устройства, статистика и обновление приложения.
 */
@Composable
fun MoreScreen(
    onOpenPage: (path: String) -> Unit,
    onDevices: () -> Unit,
    onStats: () -> Unit,
    update: UpdateViewModel = hiltViewModel(),
) {
    /**
     * By default this collects only while the lifecycle is at least STARTED, and each new Ui value
     * recomposes the update row.
     */
    val upd by update.state.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
        // Each row captures its own page's path in its click lambda, so a tap on "Почта" calls
        // onOpenPage("/mail").
        items(serverPages) { p -> MoreRow(p.title, p.subtitle, p.icon) { onOpenPage(p.path) } }
        item { HorizontalDivider() }
        item { MoreRow("Устройства", "Где выполнен вход, отключение, выход", Icons.Default.Devices, onDevices) }
        item { MoreRow("Статистика", "Токены, задачи и графики", Icons.Default.BarChart, onStats) }
        item {
            ListItem(
                headlineContent = { Text("Обновление приложения") },
                // Before the first check the installed version is shown instead of a message.
                supportingContent = { Text(upd.message.ifEmpty { "Версия ${BuildConfig.VERSION_NAME}" }) },
                leadingContent = { Icon(Icons.Default.SystemUpdate, null) },
                trailingContent = {
                    when {
                        // Branch order matters: while checking is true the spinner replaces both
                        // buttons, so neither action can be tapped again until the running job
                        // sets checking back to false.
                        upd.checking -> CircularProgressIndicator(Modifier.size(24.dp))
                        // newVersion becomes non-null only after check finds an update, and
                        // installNow never clears it, so this button stays after an install
                        // attempt.
                        upd.newVersion != null -> TextButton(onClick = { update.installNow() }) { Text("Обновить") }
                        else -> TextButton(onClick = { update.check() }) { Text("Проверить") }
                    }
                },
            )
        }
    }
}

@Composable
private fun MoreRow(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    // The whole row is clickable, and the icon has a null content description, so accessibility
    // services treat it as decorative.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(subtitle) },
        leadingContent = { Icon(icon, null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
