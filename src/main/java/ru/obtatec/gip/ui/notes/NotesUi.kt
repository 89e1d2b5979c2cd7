package ru.obtatec.gip.ui.notes

import ru.obtatec.gip.data.api.NoteItem

/**
 * Состояние экрана заметок. `notes` хранит список в порядке сервера, `filtered` — его же в
 * порядке показа: сначала закреплённые, затем новые.
 */
data class NotesUi(
    val notes: List<NoteItem> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val editor: NoteEditor? = null,
    val saving: Boolean = false,
) {
    val filtered: List<NoteItem>
        get() = notes.sortedWith(ThenByUpdatedDescending(PinnedFirstComparator()))
}
