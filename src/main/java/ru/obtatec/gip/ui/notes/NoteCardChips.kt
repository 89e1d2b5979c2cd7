/*
 * Emits the chips for one note inside a flow row, in a fixed order: the project first, then the
 * update stamp, then one chip per tag.
 */
package ru.obtatec.gip.ui.notes

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import ru.obtatec.gip.data.api.NoteItem

/**
 * Чипы проекта, даты и тегов на [NoteCard].
 */
internal class NoteCardChips(
    private val note: NoteItem,
) {
    @Composable
    fun FlowRowScope.Content() {
        // A null or blank projectId produces no chip.
        note.projectId?.takeIf { it.isNotBlank() }?.let { Chip(it, MaterialTheme.colorScheme.primary.copy(alpha = 0.18f), MaterialTheme.colorScheme.primary, true) }
        // Only the first ten characters of updatedAt are shown; a shorter value is kept whole, and
        // a null or blank one produces no chip.
        note.updatedAt?.take(10)?.takeIf { it.isNotBlank() }?.let { Chip(it, Color(0xFF22D3EE).copy(alpha = 0.16f), Color(0xFF0891B2)) }
        // Tags are not filtered, so every entry, even an empty one, gets its own chip prefixed
        // with '#'.
        note.tags.forEach { tag ->
            Chip("#$tag", Color(0xFFA78BFA).copy(alpha = 0.18f), Color(0xFF7C3AED))
        }
    }
}
