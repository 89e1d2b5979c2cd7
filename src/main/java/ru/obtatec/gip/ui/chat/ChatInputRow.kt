/*
 * Builds the chat composer row: a growing text field, a file-attach button, a voice record/stop
 * toggle and a send button. Typed text lives in the caller-owned input state, so it survives
 * recomposition; sending passes it to the view model and then clears it. The sending and recording
 * flags from the shared UI state decide which buttons are enabled and which icon or spinner each
 * one shows. Starting a recording goes through the microphone permission flow, while stopping one
 * calls the view model directly.
 */
package ru.obtatec.gip.ui.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

@Composable
internal fun ChatInputRow(
    model: ChatViewModel,
    filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    state: State<ChatUi>,
    context: Context,
    micPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    input: MutableState<String>,
    pendingMicAction: MutableState<(() -> Unit)?>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // weight(1f) gives the field all the width the three fixed-size buttons leave free. Bottom
        // alignment keeps the buttons level with its last line as it grows to six lines.
        OutlinedTextField(
            value = input.value,
            onValueChange = { input.value = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text("Сообщение") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(
                onSend = {
                    if (input.value.isNotBlank()) {
                        // Blank text is ignored. For example, "   " is neither sent nor cleared.
                        // Any other text is sent and the field is emptied right away.
                        model.send(input.value); input.value = ""
                    }
                },
            ),
            maxLines = 6,
        )
        Spacer(Modifier.width(8.dp))
        IconButton(
            onClick = { filePickerLauncher.launch(arrayOf("*/*")) },
            enabled = !state.value.sending && !state.value.recording,
        ) { Icon(Icons.Default.AttachFile, "Файл") }
        // This button stays enabled during recording so that the same tap can stop it. It is
        // disabled only while sending.
        IconButton(
            onClick = {
                if (state.value.recording) {
                    // Stopping needs no permission check, so the toggle is called directly.
                    model.toggleVoice()
                } else {
                    // The start action is passed as a callback, together with the permission
                    // launcher and the pending-action holder, instead of being called here.
                    requestMic(
                        micPermissionLauncher,
                        context,
                        pendingMicAction,
                    ) { model.toggleVoice() }
                }
            },
            enabled = !state.value.sending,
        ) {
            // Пока идёт запись — кнопка со стоп-иконкой, тап по ней
            // останавливает запись.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        if (state.value.recording) {
                            // The error colour marks that a recording is active, matching the
                            // white stop icon below.
                            MaterialTheme.colorScheme.error
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        },
                        CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (state.value.recording) {
                    Icon(
                        Icons.Default.Stop,
                        contentDescription = "Остановить запись",
                        tint = Color.White,
                    )
                } else {
                    Icon(
                        Icons.Default.Mic,
                        contentDescription = "Записать голосовое",
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        // Кнопка отправки, отдельная от кнопки записи голосового.
        IconButton(
            onClick = {
                if (input.value.isNotBlank()) {
                    // The same blank check as the keyboard action applies, and the field is
                    // cleared after the text is handed to the view model.
                    model.send(input.value); input.value = ""
                }
            },
            enabled = input.value.isNotBlank() && !state.value.sending && !state.value.recording,
        ) {
            // While sending, a small spinner replaces the icon. The button is disabled then, so
            // the spinner only shows progress.
            if (state.value.sending) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = MaterialTheme.colorScheme.onPrimary,
                )
            } else {
                Icon(
                    Icons.AutoMirrored.Filled.Send,
                    contentDescription = "Отправить",
                )
            }
        }
    }
}
