package ru.obtatec.gip.data.auth

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the session tokens in the app's private SharedPreferences (MODE_PRIVATE, so only this
 * app reads them). Writes use commit(), so a token is on disk before the caller goes on.
 */
@Singleton
class SecureTokenStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("gip_session", Context.MODE_PRIVATE)

    fun getAccessToken(): String? = prefs.getString(KEY_ACCESS, null)

    fun getRefreshToken(): String? = prefs.getString(KEY_REFRESH, null)

    /** Single token saved by older builds, before the access/refresh pair. */
    fun getLegacyToken(): String? = prefs.getString(KEY_LEGACY, null)

    fun saveSession(access: String, refresh: String) {
        prefs.edit().putString(KEY_ACCESS, access).putString(KEY_REFRESH, refresh).commit()
    }

    /** The device's FCM token, kept so that a sign-in can send one that came before the session. */
    fun getPushToken(): String? = prefs.getString(KEY_PUSH, null)

    fun savePushToken(token: String) {
        prefs.edit().putString(KEY_PUSH, token).commit()
    }

    /** Removes every session token, the legacy one included; the device's FCM token stays. */
    fun clear() {
        prefs.edit().clear().putString(KEY_PUSH, getPushToken()).commit()
    }

    private companion object {
        const val KEY_ACCESS = "access"
        const val KEY_REFRESH = "refresh"
        const val KEY_LEGACY = "token"
        const val KEY_PUSH = "push_token"
    }
}
