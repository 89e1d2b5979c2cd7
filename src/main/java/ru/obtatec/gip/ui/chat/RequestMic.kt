package ru.obtatec.gip.ui.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/**
 * Runs [action] at once when RECORD_AUDIO is held; otherwise keeps it in [pendingMicAction] and
 * asks for the permission. The launcher's callback runs the pending action when it is granted.
 */
internal fun requestMic(
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    pendingMicAction: MutableState<(() -> Unit)?>,
    action: () -> Unit,
) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        action()
    } else {
        pendingMicAction.value = action
        launcher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
