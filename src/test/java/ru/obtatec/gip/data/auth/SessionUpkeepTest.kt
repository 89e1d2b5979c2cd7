/*
 * Checks how the auth interceptor keeps a session going while the stub issues access tokens that
 * expire after 1000 ms. Each test redeems a fresh pair from the stub, saves it in the token store
 * taken from the app's Hilt graph, then sleeps past the lifetime so the next call meets a 401. One
 * test expects a refresh and a retry, then a cleared session once the old, rotated refresh token
 * is reused. The other expects an unreachable refresh endpoint to leave the session in place. A
 * new stub is started before each test and stopped after it.
 */
package ru.obtatec.gip.data.auth

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.android.EntryPointAccessors
import java.io.IOException
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ru.obtatec.gip.StubServer
import ru.obtatec.gip.data.api.AuthInterceptor
import ru.obtatec.gip.di.BaseUrl
import ru.obtatec.gip.ui.auth.redeem
import ru.obtatec.gip.ui.web.WebHostEntryPoint
import ru.obtatec.gip.widgets.WidgetEntryPoint

/** AuthInterceptor as the app's graph joins it: GipApi → OkHttpClient → the stub, tokens short-lived. */
@RunWith(AndroidJUnit4::class)
class SessionUpkeepTest {
    private lateinit var stub: StubServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Looked up on each access through the entry point, so the test and the app's interceptor work
     * against the store from the app's graph.
     */
    private val store get() = EntryPointAccessors.fromApplication(app, WebHostEntryPoint::class.java).secureTokenStore()

    @Before fun start() { stub = StubServer.start(mapOf("ACCESS_TTL_MS" to "1000")) }
    @After fun stop() = stub.stop()

    @Test fun expiredAccessIsRefreshedAndRetriedElseSessionCleared() {
        val today = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java).todayRepository()
        val pair = redeem(stub)
        store.saveSession(pair.access, pair.refresh)
        // 1300 ms against the 1000 ms lifetime leaves a 300 ms margin, so the saved access token
        // has surely expired.
        Thread.sleep(1_300)
        // Throws on a 401 that was not refreshed and retried.
        runBlocking { today.load() }
        // A successful refresh rotates the pair, so the stored refresh token is no longer the
        // redeemed one.
        assertNotEquals(pair.refresh, store.getRefreshToken())

        // The old pair was rotated away: the refresh fails and the session is dropped.
        store.saveSession(pair.access, pair.refresh)
        assertThrows(IllegalStateException::class.java) { runBlocking { today.load() } }
        assertNull(store.getRefreshToken())
    }

    @Test fun refreshThatCannotReachTheServerKeepsTheSession() {
        val pair = redeem(stub)
        store.saveSession(pair.access, pair.refresh)
        Thread.sleep(1_300)
        // The 401 comes from the stub; the refresh goes to a port where nothing listens.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Only the interceptor's refresh call uses this base URL, while the request itself still
        // goes to the stub.
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(store, BaseUrl("http://localhost:$closedPort"))).build()
        assertThrows(IOException::class.java) { client.newCall(Request.Builder().url("${stub.url}/api/auth/check").build()).execute() }
        // A refresh that fails to connect, unlike one the server rejects, keeps the saved refresh
        // token.
        assertEquals(pair.refresh, store.getRefreshToken())
    }
}
