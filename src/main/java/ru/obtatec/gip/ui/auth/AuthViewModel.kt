/*
 * Builds the authorization screen state by merging the repository's auth state with a local busy
 * flag and error message, and passes biometric unlock and sign-out straight to the repository.
 * Creating the view model starts the repository's bootstrap. Code submission sets busy, redeems
 * the code with a device name, turns the result into a message, then clears busy.
 */
package ru.obtatec.gip.ui.auth

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.obtatec.gip.data.auth.AuthRepository
import ru.obtatec.gip.data.auth.AuthState
import ru.obtatec.gip.data.auth.PairResult

/**
 * Логика экрана авторизации.
 *
 * Состояние авторизации берётся из [AuthRepository],
 * а VM лишь подмешивает локальное «занято/ошибка».
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repo: AuthRepository,
) : ViewModel() {

    init {
        repo.bootstrap()
    }

    private data class LocalUi(val busy: Boolean = false, val error: String? = null)

    private val _localUi = MutableStateFlow(LocalUi())

    /**
     * WhileSubscribed(5_000) keeps the merge running for 5 seconds after the last collector
     * leaves, so a short gap does not restart it. Until the first merged value arrives, the screen
     * sees Unknown, not busy, no error.
     */
    val state: StateFlow<AuthScreenState> = combine(repo.state, _localUi) { auth, ui ->
        AuthScreenState(auth = auth, busy = ui.busy, error = ui.error)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AuthScreenState(AuthState.Unknown, false, null))

    /** Отправляет код привязки вместе с именем устройства и показывает ошибку по результату. */
    fun submitPairCode(code: String): Job = viewModelScope.launch {
        // Clearing the old error here stops a stale message from showing during a new attempt.
        _localUi.value = _localUi.value.copy(busy = true, error = null)
        // Trim drops the space at an edge when the manufacturer or the model is empty.
        val device = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
        // Любое исключение при обмене считается ошибкой сети.
        val result = runCatching { repo.redeemPairCode(code, device) }
            .getOrElse { PairResult.NetworkError }
        // Ok maps to null, which clears the error. Each failure maps to its own message.
        val err = when (result) {
            PairResult.Ok -> null
            PairResult.BadFormat -> "Код из 6 цифр"
            PairResult.BadCode -> "Код неверный или истёк — получи новый в «Устройства»"
            PairResult.NetworkError -> "Нет связи с сервером — проверь интернет"
        }
        // Replacing the whole LocalUi resets busy whatever the outcome.
        _localUi.value = LocalUi(busy = false, error = err)
    }

    /** Биометрия пройдена — сообщить репозиторию. */
    fun onBiometricUnlocked() = repo.onBiometricUnlocked()

    /** Выйти из сессии. */
    fun signOut() = repo.signOut()
}
