/*
 * Holds the notes screen state in one StateFlow and drives it from the repository. The list loads
 * at construction and loads again after each successful save or delete, either replacing the notes
 * or setting an error message. A non-null editor in the state means an editor is open. The open,
 * update and close calls replace it, and save reads it, then creates or updates a note depending
 * on whether it has an id.
 */
package ru.obtatec.gip.ui.notes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.obtatec.gip.data.api.NoteItem
import ru.obtatec.gip.data.repo.NotesRepository

@HiltViewModel
class NotesViewModel @Inject constructor(
    private val repo: NotesRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(NotesUi())
    val state: StateFlow<NotesUi> = _state.asStateFlow()

    init { refresh() }

    fun refresh() = viewModelScope.launch {
        // Clears any earlier error so a retry does not keep showing a stale message while loading.
        _state.update { it.copy(loading = true, error = null) }
        runCatching { repo.list() }
            .onSuccess { items -> _state.update { it.copy(loading = false, notes = items, error = null) } }
            .onFailure { e -> _state.update { it.copy(loading = false, error = e.message ?: "Ошибка") } }
    }

    fun openNew() = _state.update { it.copy(editor = NoteEditor()) }
    fun openEdit(note: NoteItem) = _state.update {
        it.copy(editor = NoteEditor(
            id = note.id,
            body = note.body,
            title = note.title.orEmpty(),
            projectId = note.projectId.orEmpty(),
            tagsCsv = note.tags.joinToString(", "),
        ))
    }
    fun closeEditor() = _state.update { it.copy(editor = null) }

    /**
     * When no editor is open, editor?.copy yields null, so these updates do nothing.
     */
    fun updateBody(s: String) = _state.update { it.copy(editor = it.editor?.copy(body = s)) }
    fun updateTitle(s: String) = _state.update { it.copy(editor = it.editor?.copy(title = s)) }
    fun updateProject(s: String) = _state.update { it.copy(editor = it.editor?.copy(projectId = s)) }
    fun updateTagsCsv(s: String) = _state.update { it.copy(editor = it.editor?.copy(tagsCsv = s)) }

    fun save() = viewModelScope.launch {
        val ed = _state.value.editor ?: return@launch
        // A blank body ends the save silently, with no state change and no error.
        if (ed.body.isBlank()) return@launch
        _state.update { it.copy(saving = true) }
        // Commas and hashes both separate tags, so "a, #b ,,c" splits into "a", " ", "b ", "", "c"
        // and then trims and filters to a, b, c.
        val tags = ed.tagsCsv.split(",", "#").map { it.trim() }.filter { it.isNotEmpty() }
        val title = ed.title.takeIf { it.isNotBlank() }
        val project = ed.projectId.takeIf { it.isNotBlank() }
        // A null id marks a note opened by openNew, so it is created rather than updated.
        val saved = if (ed.id == null) {
            repo.create(body = ed.body, title = title, projectId = project, tags = tags)
        } else {
            repo.update(id = ed.id, body = ed.body, title = title, projectId = project, tags = tags)
        }
        // On failure the editor is set back to the snapshot taken when save began, so it stays
        // open.
        _state.update { it.copy(saving = false, editor = if (saved != null) null else ed) }
        if (saved != null) refresh()
    }

    fun delete(note: NoteItem) = viewModelScope.launch {
        // When delete returns false, nothing changes and no error is shown.
        val ok = repo.delete(note.id)
        if (ok) refresh()
    }
}
