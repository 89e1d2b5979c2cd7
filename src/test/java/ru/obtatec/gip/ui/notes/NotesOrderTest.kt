package ru.obtatec.gip.ui.notes

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.obtatec.gip.data.api.NoteItem

class NotesOrderTest {
    /** Pinned first; then newest by updatedAt, falling back to createdAt when updatedAt is missing. */
    @Test fun pinnedFirstThenNewest() {
        val notes = listOf(
            NoteItem(1, updatedAt = "2024-01-01T10:00:00"),
            NoteItem(2, isPinned = true, updatedAt = "2023-01-01T00:00:00"),
            NoteItem(3, createdAt = "2024-06-01T00:00:00"),
            NoteItem(4, updatedAt = "2025-01-01T00:00:00"),
            NoteItem(5, isPinned = true, updatedAt = "2023-05-01T00:00:00"),
        )
        assertEquals(listOf(5L, 2L, 4L, 3L, 1L), NotesUi(notes = notes).filtered.map { it.id })
    }
}
