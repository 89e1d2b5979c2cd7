/*
 * Lists the account's signed-in devices and lets the user revoke one, revoke all others, or sign
 * out. DevicesScreen reads DevicesViewModel state and sends every action back to the model.
 * DeviceCard draws one row and offers revoke only for other devices that are still active.
 * Sign-out recreates the activity once the logout job completes, whatever its outcome.
 */
package ru.obtatec.gip.ui.devices

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.obtatec.gip.data.api.DeviceItem

/**
 * Устройства с входом в аккаунт: отключить одно, отключить остальные, выйти.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevicesScreen(onBack: () -> Unit, model: DevicesViewModel = hiltViewModel()) {
    // Collection stops while the screen is below STARTED, so no state is read in the background.
    val state by model.state.collectAsStateWithLifecycle()
    // The activity is needed only to recreate it after logout.
    val activity = LocalContext.current as Activity
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Устройства") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") } },
            )
        },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad).padding(12.dp)) {
            // Branch order matters. The spinner shows only on a first load with no devices, so a
            // reload keeps the old list on screen. An error replaces the list even when devices
            // are present.
            when {
                state.loading && state.devices.isEmpty() ->
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                state.error != null ->
                    Column(Modifier.weight(1f).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(state.error!!, color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(12.dp))
                        // Retry simply calls load again.
                        Button(onClick = { model.load() }) { Text("Повторить") }
                    }
                else -> LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp), contentPadding = PaddingValues(bottom = 12.dp)) {
                    // Keying by id keeps each card tied to its device when a revoke changes the
                    // list. The current device is the one whose id equals currentId.
                    items(state.devices, key = { it.id }) { d ->
                        DeviceCard(d, current = d.id == state.currentId, onRevoke = { model.revoke(d.id) })
                    }
                }
            }
            // This button sits below the weighted area, so it stays visible in the spinner, error
            // and list cases alike.
            OutlinedButton(onClick = { model.revokeOthers() }, modifier = Modifier.fillMaxWidth()) { Text("Отключить все остальные") }
            // Recreating the activity after sign-out brings MainActivity back to the sign-in gate.
            Button(
                onClick = { model.logout().invokeOnCompletion { activity.recreate() } },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
            ) { Text("Выйти") }
        }
    }
}

/**
 * The current device is drawn in primaryContainer, the rest in surfaceVariant.
 */
@Composable
private fun DeviceCard(d: DeviceItem, current: Boolean, onRevoke: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = if (current) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // A blank label falls back to the id, for example "Устройство #42".
                Text(d.label.ifBlank { "Устройство #${d.id}" }, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                if (current) Text("Это устройство", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                if (d.revoked) Text("Отключено", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.error)
                // "2024-05-01T10:20:30" is shown as "2024-05-01 10:20".
                val seen = listOfNotNull(d.lastSeenAt?.let { "активность " + it.take(16).replace('T', ' ') }, d.ip).joinToString(" · ")
                // With no lastSeenAt and no ip the joined text is empty, and the line is left out.
                if (seen.isNotEmpty()) Text(seen, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The current device leaves through «Выйти», not through revoke.
            if (!current && !d.revoked) TextButton(onClick = onRevoke) { Text("Отключить", color = MaterialTheme.colorScheme.error) }
        }
    }
}
