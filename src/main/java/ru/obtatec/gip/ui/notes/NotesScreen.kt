/*
 * Shows the list of notes with pull-to-refresh and a dialog for creating or editing one, all
 * driven by the view model's state flow. NotesScreen reads that state, chooses between a spinner,
 * an error with retry, an empty hint and the card list, and passes every user action back to the
 * model as a method call. NoteCard draws one note: a coloured stripe, a four-line preview of the
 * body and a wrapping row of project and tag chips, built with the shared Chip. The edit dialog
 * appears whenever the state holds a non-null editor, and each keystroke goes to the model through
 * its own callback.
 */
package ru.obtatec.gip.ui.notes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.obtatec.gip.data.api.NoteItem

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotesScreen(model: NotesViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, so a hidden screen does not
    // recompose on every emission.
    val state by model.state.collectAsStateWithLifecycle()
    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = { model.openNew() }) { Icon(Icons.Default.Add, "Новая") }
        },
    ) { pad ->
        PullToRefreshBox(
            isRefreshing = state.loading && state.notes.isNotEmpty(),
            onRefresh = model::refresh,
            modifier = Modifier.fillMaxSize().padding(pad),
        ) {
            // The order of the branches matters. The first three apply only while the list is
            // empty, so a failed or running refresh leaves existing notes on screen. The
            // full-screen spinner covers the first load, and the pull indicator, which needs a
            // non-empty list, covers later loads, so the two never show together.
            when {
                state.loading && state.notes.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                state.error != null && state.notes.isEmpty() -> Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The branch condition has already checked that error is non-null, and the
                        // assertion restates that for the compiler.
                        ErrorCard(state.error!!)
                        Spacer(Modifier.height(12.dp))
                        Button(onClick = model::refresh) { Text("Повторить") }
                    }
                }
                // Reached only when there are no notes, nothing is loading and there is no error.
                state.notes.isEmpty() -> Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                    Text("Заметок пока нет — нажмите «+» чтобы создать", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The list shows state.filtered, while the emptiness checks above look at
                    // state.notes. A filter that matches nothing therefore leaves just the bottom
                    // spacer, not the empty hint. Keys are note ids, which LazyColumn requires to
                    // be unique.
                    items(state.filtered, key = { it.id }) { n -> NoteCard(n, onClick = { model.openEdit(n) }, onDelete = { model.delete(n) }) }
                    // The extra space at the end lets the last card scroll clear of the floating
                    // add button.
                    item { Spacer(Modifier.height(72.dp)) }
                }
            }
        }
    }
    // Copying the editor into a local lets the null check smart-cast it for the call below.
    val ed = state.editor
    if (ed != null) {
        NoteEditDialog(
            editor = ed, saving = state.saving,
            onTitle = model::updateTitle, onBody = model::updateBody,
            onProject = model::updateProject, onTagsCsv = model::updateTagsCsv,
            onSave = { model.save() }, onCancel = model::closeEditor,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NoteCard(note: NoteItem, onClick: () -> Unit, onDelete: () -> Unit) {
    val pinColor = Color(0xFFF59E0B)
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        // Цветная полоска сбоку; у прикреплённых — янтарная.
        Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
            // The stripe's fillMaxHeight can follow the text column's height only because the
            // parent Row above uses IntrinsicSize.Min. Without it the stripe would have no height
            // to fill.
            Box(
                modifier = Modifier.width(4.dp).fillMaxHeight()
                    .background(if (note.isPinned) pinColor else MaterialTheme.colorScheme.primary),
            )
            Column(modifier = Modifier.padding(12.dp).weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (note.isPinned) Text("📌 ", style = MaterialTheme.typography.bodyMedium)
                    // A null, empty or whitespace-only title falls back to the placeholder text.
                    Text(
                        note.title?.takeIf { it.isNotBlank() } ?: "Без заголовка",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
                    )
                    // Deletion is sent straight to the model with no confirmation step here.
                    IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, "Удалить", tint = MaterialTheme.colorScheme.error) }
                }
                Spacer(Modifier.height(4.dp))
                // The preview keeps the first four lines. A six-line body shows lines one to four,
                // but one very long line is not cut by this step.
                Text(
                    note.body.lineSequence().take(4).joinToString("\n"),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // A blank project id counts as no project, so it gets no chip.
                val hasProject = !note.projectId.isNullOrBlank()
                // The chip row and the gap above it are drawn only when there is a project, at
                // least one tag or an update date.
                if (hasProject || note.tags.isNotEmpty() || note.updatedAt != null) {
                    Spacer(Modifier.height(8.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        if (hasProject)
                            Chip("📁 " + note.projectId, MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.onPrimaryContainer, bold = true)
                        // Only one leading '#' is removed before one is added back, so "urgent"
                        // and "#urgent" both show "#urgent", while "##x" shows "##x".
                        note.tags.forEach { t ->
                            Chip("#" + t.removePrefix("#"), MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.colorScheme.onSecondaryContainer)
                        }
                        if (note.updatedAt != null)
                            // Modifier.align centres the date against the taller chips in the same
                            // row.
                            Text(
                                NoteItem.displayDate(note.updatedAt),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall,
                                modifier = Modifier.align(Alignment.CenterVertically),
                            )
                    }
                }
            }
        }
    }
}

@Composable
internal fun Chip(text: String, bg: Color, fg: Color, bold: Boolean = false) {
    Surface(shape = RoundedCornerShape(6.dp), color = bg) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelMedium,
            color = fg,
            fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

@Composable
private fun NoteEditDialog(
    editor: NoteEditor, saving: Boolean,
    onTitle: (String) -> Unit, onBody: (String) -> Unit, onProject: (String) -> Unit,
    onTagsCsv: (String) -> Unit, onSave: () -> Unit, onCancel: () -> Unit,
) {
    // Tapping outside the dialog or pressing back calls onCancel, the same as the close and cancel
    // buttons.
    AlertDialog(
        onDismissRequest = onCancel,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null id means the editor is creating a new note, not changing an existing one.
                Text(if (editor.id == null) "Новая заметка" else "Редактирование")
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onCancel) { Icon(Icons.Default.Close, "Закрыть") }
            }
        },
        text = {
            // imePadding поднимает поля ввода над клавиатурой.
            Column(modifier = Modifier.imePadding()) {
                // The body comes first because it is the only field the save button requires.
                OutlinedTextField(
                    value = editor.body, onValueChange = onBody, modifier = Modifier.fillMaxWidth(),
                    label = { Text("Текст заметки") },
                    minLines = 4,
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = editor.title, onValueChange = onTitle, modifier = Modifier.fillMaxWidth(),
                    label = { Text("Заголовок (необязательно)") }, singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                // The text is passed to the model exactly as typed, commas included, and any
                // splitting into tags happens in the model.
                OutlinedTextField(
                    value = editor.tagsCsv, onValueChange = onTagsCsv, modifier = Modifier.fillMaxWidth(),
                    label = { Text("Теги через запятую") }, singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = editor.projectId, onValueChange = onProject, modifier = Modifier.fillMaxWidth(),
                    label = { Text("Проект (slug, как в GitHub)") }, singleLine = true,
                )
            }
        },
        confirmButton = {
            Button(onClick = onSave, enabled = !saving && editor.body.isNotBlank()) {
                // The button above is disabled while a save runs or the body is blank, which
                // blocks double submits and empty notes. Its label changes to show that saving is
                // in progress.
                Text(if (saving) "Сохранение…" else "Сохранить")
            }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text("Отмена") } },
    )
}
