/*
 * Renders the chat filter controls from a ChatUi state: two filter chips that ask ChatViewModel to
 * change the RAG and normative flags, and, only when projects are loaded, a project dropdown. The
 * dropdown's open flag lives in the caller's projectMenuOpen, which is also passed to
 * ProjectMenuItems, so both read and write one value.
 */
package ru.obtatec.gip.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChatFilterBar(
    viewModel: ChatViewModel,
    state: State<ChatUi>,
    projectMenuOpen: MutableState<Boolean>,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each click sends the negation of the value currently shown, so the view model
            // receives the desired new state rather than a bare toggle request.
            FilterChip(
                selected = state.value.useRag,
                onClick = { viewModel.toggleRag(!state.value.useRag) },
                label = { RagFilterLabel() },
            )
            // Disabled while useRag is false, yet selected still reflects includeNormative, so an
            // earlier choice stays visible but cannot be changed.
            FilterChip(
                selected = state.value.includeNormative,
                onClick = { viewModel.toggleNormative(!state.value.includeNormative) },
                label = { NormativeFilterLabel() },
                enabled = state.value.useRag,
            )
        }
        if (state.value.projects.isNotEmpty()) {
            val selectedProject = state.value.projects.firstOrNull { project -> project.id == state.value.projectId }
            // Falls back through shortName, fullName and id; if projectId matches no project, for
            // example when it is null, the label reads "Все проекты".
            val selectedText =
                selectedProject?.shortName
                    ?: selectedProject?.fullName
                    ?: selectedProject?.id
                    ?: "Все проекты"
            ExposedDropdownMenuBox(
                expanded = projectMenuOpen.value,
                onExpandedChange = { projectMenuOpen.value = it },
            ) {
                ProjectMenuItems(
                    selectedText = selectedText,
                    projectMenuOpen = projectMenuOpen,
                    viewModel = viewModel,
                    state = state,
                )
            }
        }
    }
}
