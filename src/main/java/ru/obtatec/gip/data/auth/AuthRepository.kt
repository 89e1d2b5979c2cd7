package ru.obtatec.gip.data.auth

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.api.PairRedeemRequest
import ru.obtatec.gip.di.BaseUrl
import ru.obtatec.gip.notifications.GipFirebaseMessagingService

/**
 * Источник правды о сессии: вход по коду привязки, разблокировка биометрией, выход.
 * Tokens live in [SecureTokenStore]; [state] only says what the UI may show.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val api: GipApi,
    private val tokenStore: SecureTokenStore,
    private val baseUrl: BaseUrl,
) {
    private val _state = MutableStateFlow<AuthState>(AuthState.Unknown)
    val state: StateFlow<AuthState> = _state.asStateFlow()

    /** A saved session (pair or legacy token) must be unlocked first; none means sign-in. */
    fun bootstrap() {
        val saved = tokenStore.getRefreshToken() ?: tokenStore.getAccessToken() ?: tokenStore.getLegacyToken()
        _state.value = if (saved.isNullOrBlank()) AuthState.SignedOut else AuthState.Locked
    }

    /**
     * Exchanges a 6-digit pair code for an access/refresh pair, saves it and sends the kept push
     * token with it. Any non-2xx answer counts as a refused code; an I/O failure (no answer) is
     * [PairResult.NetworkError].
     */
    suspend fun redeemPairCode(code: String, deviceLabel: String): PairResult {
        if (code.length != 6 || code.any { it !in '0'..'9' }) return PairResult.BadFormat
        val resp = try {
            api.pairRedeem(PairRedeemRequest(code = code, label = deviceLabel))
        } catch (e: IOException) {
            return PairResult.NetworkError
        }
        val pair = resp.body()
        if (!resp.isSuccessful || pair == null) return PairResult.BadCode
        tokenStore.saveSession(pair.access, pair.refresh)
        // A push token that came before this session reaches the server now.
        GipFirebaseMessagingService.sendToken(tokenStore, baseUrl)
        _state.value = AuthState.SignedIn
        return PairResult.Ok
    }

    fun onBiometricUnlocked() {
        _state.value = AuthState.SignedIn
    }

    /** Local only: the server side (`/api/auth/logout`) is the caller's business. */
    fun signOut() {
        tokenStore.clear()
        _state.value = AuthState.SignedOut
    }
}
