/*
 * Picks the microphone icon, its spoken label and its tint from ChatUi.recording.
 */
package ru.obtatec.gip.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
internal fun RecordIcon(state: State<ChatUi>) {
    // While recording, a crossed-out mic in the theme's error color with a stop-recording label;
    // otherwise a plain mic in the primary color labelled as voice input.
    val icon: ImageVector = if (state.value.recording) Icons.Outlined.MicOff else Icons.Outlined.Mic
    val description = if (state.value.recording) "Остановить запись" else "Голосовой ввод"
    val tint = if (state.value.recording) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
    Icon(imageVector = icon, contentDescription = description, tint = tint)
}
