package ru.obtatec.gip.ui.auth

import android.content.ClipboardManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.obtatec.gip.R
import ru.obtatec.gip.data.auth.AuthState

/**
 * Вход в приложение: код привязки без сессии, биометрия для сохранённой сессии.
 * Draws nothing for Unknown and SignedIn; for SignedIn it reports [onLoggedIn] once.
 */
@Composable
fun AuthGate(
    activity: FragmentActivity,
    onLoggedIn: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    when (state.auth) {
        AuthState.Unknown -> Unit
        AuthState.SignedOut -> SignInScreen(activity, state, viewModel::submitPairCode)
        AuthState.Locked -> LockedScreen(
            onUnlock = { showBiometricPrompt(activity, viewModel::onBiometricUnlocked) },
            onSignOut = viewModel::signOut,
        )
        AuthState.SignedIn -> LaunchedEffect(Unit) { onLoggedIn() }
    }
}

@Composable
private fun SignInScreen(activity: FragmentActivity, state: AuthScreenState, onSubmit: (String) -> Unit) {
    var code by remember { mutableStateOf("") }
    // An empty field is caught here, without a request.
    var empty by remember { mutableStateOf(false) }
    Surface(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().imePadding().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(R.string.auth_token_title), style = MaterialTheme.typography.headlineSmall)
            OutlinedTextField(
                value = code,
                onValueChange = { code = it; empty = false },
                label = { Text(stringResource(R.string.auth_token_hint)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                TextButton(onClick = {
                    val clip = activity.getSystemService(ClipboardManager::class.java)?.primaryClip
                    clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(activity)?.let {
                        code = it.toString().trim(); empty = false
                    }
                }) { Text(stringResource(R.string.auth_token_paste)) }
                Button(
                    enabled = !state.busy,
                    onClick = { if (code.isBlank()) empty = true else onSubmit(code) },
                ) { Text(stringResource(R.string.auth_login)) }
            }
            if (state.busy) CircularProgressIndicator()
            val error = if (empty) stringResource(R.string.auth_error_empty) else state.error
            if (error != null) Text(error, color = MaterialTheme.colorScheme.error)
        }
    }
}

/** Сохранённая сессия: промпт показывается сразу, кнопки — если его закрыли. */
@Composable
private fun LockedScreen(onUnlock: () -> Unit, onSignOut: () -> Unit) {
    LaunchedEffect(Unit) { onUnlock() }
    Surface(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Button(onClick = onUnlock) { Text("Разблокировать") }
            TextButton(onClick = onSignOut) { Text("Войти по коду") }
        }
    }
}

/** Only a success unlocks; errors and cancel leave the Locked screen in place. */
private fun showBiometricPrompt(activity: FragmentActivity, onSuccess: () -> Unit) {
    val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
    }
    val info = BiometricPrompt.PromptInfo.Builder()
        .setTitle(activity.getString(R.string.auth_biometric_title))
        .setSubtitle(activity.getString(R.string.auth_biometric_subtitle))
        .setNegativeButtonText(activity.getString(R.string.auth_biometric_cancel))
        .build()
    BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(info)
}
