package ru.obtatec.gip.data.api

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import ru.obtatec.gip.data.auth.SecureTokenStore
import ru.obtatec.gip.di.BaseUrl

/**
 * Adds `Authorization: Bearer <access>` to every request. Falls back to the legacy
 * single token (`SecureTokenStore.getLegacyToken`) if no rotating session is saved.
 *
 * On a 401, if a refresh token is stored, rotates the access token via `/api/auth/refresh`
 * at most once per concurrent stampede (a shared `Mutex`; see `rotateOnce`) and retries the
 * original request. If refresh fails, the saved session is cleared and the 401 is returned; if
 * the refresh call gets no answer, its IOException is thrown and the session is kept.
 *
 * Skips attaching/refreshing for the auth endpoints themselves (`/api/auth/refresh`,
 * `/api/auth/pair/redeem`) so the interceptor never tries to rotate-then-refresh.
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenStore: SecureTokenStore,
    private val baseUrl: BaseUrl,
) : Interceptor {

    private val jsonMediaType = "application/json".toMediaType()
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val path = original.url.encodedPath

        // Never attach/rotate auth headers to the auth endpoints themselves.
        if (path == "/api/auth/refresh" || path == "/api/auth/pair/redeem") {
            return chain.proceed(original)
        }

        val first = chain.proceed(attachAuth(original))
        if (first.code != 401) return first

        val refresh = tokenStore.getRefreshToken()
        // Without a refresh token the 401 passes through and the store is left untouched.
        if (refresh.isNullOrBlank()) return first

        // Blocks the OkHttp thread until this call or a sibling finishes rotating.
        val rotated = runCatching { runBlocking { rotateOnce(refresh) } }.onFailure { first.close() }.getOrThrow()
        if (!rotated) {
            tokenStore.clear()
            return first
        }
        // The 401 body is closed before the retry so its connection is released; only the retried
        // response goes back to the caller.
        first.close()
        // Retries exactly once. A second 401 is returned as-is, with no further refresh.
        return chain.proceed(attachAuth(original))
    }

    private fun attachAuth(req: Request): Request {
        // The rotating access token wins over the legacy token. With neither, the request goes out
        // unchanged.
        val token = tokenStore.getAccessToken() ?: tokenStore.getLegacyToken() ?: return req
        return req.newBuilder().header("Authorization", "Bearer $token").build()
    }

    /**
     * Refreshes the access token, at most once per concurrent stampede: the first caller
     * acquires [refreshMutex] and fires a real `/api/auth/refresh` call; later callers
     * that were queued on the same mutex re-read the now-rotated refresh token and see
     * that it changed, so they skip the network call. Returns `true` if we believe we
     * hold a valid access token afterwards (either we just refreshed it, or a sibling
     * call already did), `false` if refresh failed and the caller should clear/reject.
     */
    private suspend fun rotateOnce(knownRefreshToken: String): Boolean {
        refreshMutex.withLock {
            // Someone else may have already rotated while we were waiting for the lock.
            val currentRefresh = tokenStore.getRefreshToken()
            // A changed refresh token means a queued sibling already rotated. A null one falls
            // through to a real refresh with the caller's token.
            if (currentRefresh != null && currentRefresh != knownRefreshToken) {
                return true
            }

            val bodyJson = json.encodeToString(RefreshRequest(knownRefreshToken))
            val refreshRequest = Request.Builder()
                .url(baseUrl.value.trimEnd('/') + "/api/auth/refresh")
                .post(bodyJson.toRequestBody(jsonMediaType))
                .build()

            return try {
                // A bare client with no interceptors, so the refresh call never re-enters
                // intercept.
                OkHttpClient().newCall(refreshRequest).execute().use { resp ->
                    if (!resp.isSuccessful) return false
                    val raw = resp.body?.string() ?: return false
                    val pair = json.decodeFromString<PairRedeemResponse>(raw)
                    tokenStore.saveSession(pair.access, pair.refresh)
                    true
                }
            } catch (e: IOException) {
                // No answer says nothing of the refresh token: the call fails, the session stays.
                throw e
            } catch (e: Exception) {
                false
            }
        }
    }

    companion object {
        /** Shared across all AuthInterceptor instances. */
        private val refreshMutex = Mutex()
    }
}
