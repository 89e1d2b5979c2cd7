/*
 * Runs the screens under the "Ещё" tab in a real MainActivity against a StubServer: devices,
 * statistics, update check and the server page. There is no @Before; each test calls start() with
 * its own stub environment. Checks are made in the UI through an empty compose rule that attaches
 * to whatever the scenario launched. Other checks go straight to the stub: call() sends requests
 * with a plain OkHttpClient and a bearer token taken from the app's SecureTokenStore through the
 * Hilt entry point. The local idleUntil alternates compose idling with short sleeps and fails
 * after 15 seconds.
 */
package ru.obtatec.gip.ui.more

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.obtatec.gip.R
import ru.obtatec.gip.StubServer
import ru.obtatec.gip.ui.MainActivity
import ru.obtatec.gip.ui.auth.AuthViewModel
import ru.obtatec.gip.ui.chat.ChatViewModel
import ru.obtatec.gip.ui.devices.DevicesViewModel
import ru.obtatec.gip.ui.web.WebHostEntryPoint

/** The "Ещё" jobs through MainActivity, its Hilt graph and OkHttp against the stub server. */
@RunWith(AndroidJUnit4::class)
class MoreJobsTest {
    /**
     * createEmptyComposeRule launches nothing itself. It finds the compose hierarchy of the
     * activity that ActivityScenario starts.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var stub: StubServer
    private lateinit var sc: ActivityScenario<MainActivity>
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each access asks the application's Hilt graph for the store through
     * WebHostEntryPoint.
     */
    private val store get() = EntryPointAccessors.fromApplication(app, WebHostEntryPoint::class.java).secureTokenStore()
    private val http = OkHttpClient()

    /** Stub with [env], MainActivity, signed in with the stub's pair code, then the "Ещё" tab. */
    private fun start(env: Map<String, String> = emptyMap()) {
        // Each test gets its own stub; env changes what the stub serves, as with APK_VERSION_CODE
        // below.
        stub = StubServer.start(env = env)
        sc = ActivityScenario.launch(MainActivity::class.java)
        // Signs in through the activity's AuthViewModel and waits for the Job that submitPairCode
        // returns.
        val signIn = vm<AuthViewModel>().submitPairCode(stub.pairCode)
        idleUntil { signIn.isCompleted }
        // click waits for the tab label, which appears once the gate has let the main screens
        // through.
        click(app.getString(R.string.nav_more))
    }

    @After fun stop() { sc.close(); stub.stop() }

    /**
     * Reified so T::class.java can be used. It returns the instance held in the activity's
     * ViewModelStore and creates it on the first request.
     */
    private inline fun <reified T : ViewModel> vm(): T {
        lateinit var v: T
        sc.onActivity { v = ViewModelProvider(it)[T::class.java] }
        return v
    }

    private fun idleUntil(cond: () -> Boolean) {
        // The deadline is set once per call. check throws IllegalStateException("timeout") if the
        // condition is still false after 15 seconds.
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timeout" }
            compose.waitForIdle()
            // The 5 ms sleep gives work on other threads, such as OkHttp calls, time to finish
            // between idles.
            Thread.sleep(5)
        }
    }

    /**
     * With substring = true, nodes whose text only contains the given part also match. This is for
     * messages with extra text around them.
     */
    private fun seen(text: String, substring: Boolean = false) =
        idleUntil { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Waits for the node first, because onNodeWithText fails at once when nothing matches yet.
     */
    private fun click(text: String) { seen(text); compose.onNodeWithText(text).performClick() }

    /** Scrolls the screen's list to [text], which a lazy list composes only when on screen. */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    /**
     * Returns the open Response, and each caller closes it with use. Without json the request is a
     * GET. The trailing slash is trimmed from the stub URL so that a path starting with '/' does
     * not double it.
     */
    private fun call(path: String, token: String?, json: String? = null) = http.newCall(
        Request.Builder().url(stub.url.trimEnd('/') + path)
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .apply { if (json != null) post(json.toRequestBody("application/json".toMediaType())) }.build(),
    ).execute()

    @Test fun devicesListRevokeOtherAndLogout() {
        start()
        // A second device paired with a code that the first session asked for.
        val code = stub.newPairCode(store.getAccessToken()!!)
        // Redeems the code as a second device, outside the app. The access token is cut from the
        // raw JSON as the text between "access":" and the next quote.
        val tablet = call("/api/auth/pair/redeem", null, """{"code":"$code","label":"Планшет"}""")
            .use { it.body!!.string() }.substringAfter("\"access\":\"").substringBefore('"')
        // A 200 shows the tablet's token works before it is revoked through the UI.
        assertEquals(200, call("/api/auth/check", tablet).use { it.code })

        click("Устройства")
        seen("Это устройство")
        seen("Планшет")
        click("Отключить")
        seen("Отключено")
        // The 401 after "Отключить" shows the revoke reached the server.
        assertEquals(401, call("/api/auth/check", tablet).use { it.code })

        compose.onNodeWithText("Выйти").performClick()
        // Waits until logout has removed the access token from the store.
        idleUntil { store.getAccessToken() == null }
        seen(app.getString(R.string.auth_login))
        // Signed out, the server refuses the list: an error, not an empty list.
        val signedOut = vm<DevicesViewModel>()
        idleUntil { !signedOut.state.value.loading }
        // With a null error the safe call yields null, so an empty list with no error also fails
        // this check.
        assertEquals(true, signedOut.state.value.error?.startsWith("devices HTTP 401"))
    }

    @Test fun statsGrowAfterChatMessage() {
        start()
        click("Статистика")
        seen("Вызовов пока не было")
        // Sends through the activity's ChatViewModel without opening Chat, then waits until
        // sending is false.
        val chat = vm<ChatViewModel>()
        chat.send("Сколько стоит смета?")
        idleUntil { !chat.state.value.sending }

        // The stats screen is refreshed by hand after the chat call before the new row is checked.
        compose.onNodeWithContentDescription("Обновить").performClick()
        seen("chat · stub")
        // Once the call is counted, no node may still show the empty-state text.
        assertEquals(0, compose.onAllNodesWithText("Вызовов пока не было").fetchSemanticsNodes().size)
        scrollTo("chat\n1") // the tool-calls chart counts the call

        // Without a session the server refuses: an error, not empty stats.
        store.clear()
        // After store.clear() the refresh has no token, and the screen must show the 401 error.
        compose.onNodeWithContentDescription("Обновить").performClick()
        seen("stats HTTP 401", substring = true)
    }

    @Test fun newerVersionDownloadsAndStartsInstaller() {
        // With APK_VERSION_CODE 20 the stub offers build 20, and the install message is expected
        // to name v2.2.0-b20.
        start(mapOf("APK_VERSION_CODE" to "20"))
        // The button lies in a lazy list, so it is scrolled into composition first.
        scrollTo("Проверить")
        click("Проверить")
        click("Обновить")
        seen("Запущен установщик v2.2.0-b20", substring = true)

        // Reads the queue of started activities until the first ACTION_VIEW. generateSequence ends
        // at the first null, so first throws NoSuchElementException if no such intent was started.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The APK is handed over as a content URI from the app's FileProvider, with read
        // permission granted to the installer.
        assertEquals("ru.obtatec.gip.fileprovider", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The downloaded file in cacheDir holds the stub's body, which names version 20.
        assertTrue(File(app.cacheDir, "gip-update.apk").readText().contains("version 20"))
    }

    @Test fun sameVersionIsUpToDate() {
        start()
        scrollTo("Проверить")
        click("Проверить")
        seen("Установлена последняя версия", substring = true)
        // installNow is called directly even though the check reported the latest version. It must
        // report that and start no installer.
        val install = vm<UpdateViewModel>().installNow()
        idleUntil { install.isCompleted }
        assertTrue(vm<UpdateViewModel>().state.value.message.startsWith("Уже последняя версия"))
        // firstOrNull reads the whole queue and returns null when no ACTION_VIEW was started.
        assertEquals(null, generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW })

        // A check that can't reach the server says so.
        stub.stop()
        // The same check runs again after the stub stops, and it must report no connection.
        click("Проверить")
        seen("Нет связи с сервером")
    }

    @Test fun serverPageOpensWithBearer() {
        start()
        click("Проекты")
        var web: WebView? = null
        // Depth-first search of the view tree for the first WebView; it returns null when there is
        // none.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The search starts again from the decor view on each poll, because the WebView exists
        // only after the Projects screen composes.
        idleUntil { sc.onActivity { web = find(it.window.decorView) }; web != null }

        val token = store.getAccessToken()!!
        val shadow = shadowOf(web!!)
        // The shadow records the last loadUrl call together with the extra headers passed with it.
        assertEquals(stub.url.trimEnd('/') + "/projects", shadow.lastLoadedUrl)
        assertEquals("Bearer $token", shadow.lastAdditionalHttpHeaders["Authorization"])
        // The server answers that page for this session.
        assertTrue(call("/projects", token).use { it.body!!.string() }.contains("/projects"))
    }
}
