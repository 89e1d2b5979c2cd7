/*
 * Renders the note at a given list position as a card whose tap and delete actions go to the view
 * model.
 */
package ru.obtatec.gip.ui.notes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import ru.obtatec.gip.data.api.NoteItem

/**
 * Карточка заметки в списке: нажатие открывает редактирование, удаление — удаляет заметку.
 */
class NoteItemContent(
    private val items: List<NoteItem>,
    private val viewModel: NotesViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must be inside items. The same entry is captured by both callbacks, so they
        // act on the note this card shows.
        val entry = items[index]
        NoteCard(entry, onClick = { viewModel.openEdit(entry) }, onDelete = { viewModel.delete(entry) })
    }
}
