/*
 * Fills an exposed dropdown box with a read-only field that shows the chosen project, plus a menu
 * of choices. The open flag is shared with the enclosing box, and every pick hands a project id,
 * or null, to the view model.
 */
package ru.obtatec.gip.ui.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

/**
 * Поле выбранного проекта и его меню: «Все проекты» (без проекта) и каждый проект из списка.
 * A pick goes through setProject, which also remembers it, and closes the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.ProjectMenuItems(
    selectedText: String,
    projectMenuOpen: MutableState<Boolean>,
    viewModel: ChatViewModel,
    state: State<ChatUi>,
) {
    // The field is read-only and ignores typing. The PrimaryNotEditable anchor lets a tap on it
    // open the menu through the enclosing box.
    OutlinedTextField(
        value = selectedText,
        onValueChange = {},
        readOnly = true,
        singleLine = true,
        label = { Text("Проект") },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = projectMenuOpen.value) },
        modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
    )
    ExposedDropdownMenu(
        expanded = projectMenuOpen.value,
        onDismissRequest = { projectMenuOpen.value = false },
    ) {
        // Null means no project filter.
        DropdownMenuItem(
            text = { Text("Все проекты") },
            onClick = { viewModel.setProject(null); projectMenuOpen.value = false },
        )
        // The label falls back from shortName to fullName to id. A project with neither name shows
        // its id.
        state.value.projects.forEach { p ->
            DropdownMenuItem(
                text = { Text(p.shortName ?: p.fullName ?: p.id) },
                onClick = { viewModel.setProject(p.id); projectMenuOpen.value = false },
            )
        }
    }
}
