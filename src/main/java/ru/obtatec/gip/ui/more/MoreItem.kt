package ru.obtatec.gip.ui.more

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file, so only code in this file can build or read it.
 */
private data class MoreItem(
    val title: String,
    val subtitle: String,
    val path: String,
    val icon: ImageVector,
)
