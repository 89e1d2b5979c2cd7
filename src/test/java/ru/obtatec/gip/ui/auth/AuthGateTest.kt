/*
 * Drives the sign-in gate of MainActivity against a StubServer. SignInTest starts with an empty
 * token store and enters pair codes. BiometricUnlockTest starts with a session already saved and
 * unlocks it through Robolectric's biometric prompt shadow. StubRule is the outer rule of the
 * RuleChain, so the stub is running, and any saved session is written, before the compose rule
 * launches the activity; the stub is stopped only after the activity is torn down. redeem posts a
 * pair code with its own OkHttpClient and does not go through the app, and TasksJobTest also uses
 * it to seed a session.
 */
package ru.obtatec.gip.ui.auth

import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowBiometricPrompt
import ru.obtatec.gip.R
import ru.obtatec.gip.StubServer
import ru.obtatec.gip.data.api.PairRedeemResponse
import ru.obtatec.gip.data.auth.SecureTokenStore
import ru.obtatec.gip.ui.MainActivity

/** Redeems [code] straight at the stub, as an earlier run of the app would have. */
fun redeem(stub: StubServer, code: String = stub.pairCode): PairRedeemResponse {
    // The default code is the stub's own pair code, so a call with no code argument gets a valid
    // access and refresh pair; the label is fixed.
    val body = """{"code":"$code","label":"test"}""".toRequestBody("application/json".toMediaType())
    val req = Request.Builder().url("${stub.url}/api/auth/pair/redeem").post(body).build()
    // use closes the response once the body is read. ignoreUnknownKeys lets extra fields in the
    // reply pass. A response without a body throws a NullPointerException at the !!.
    return OkHttpClient().newCall(req).execute().use {
        Json { ignoreUnknownKeys = true }.decodeFromString(PairRedeemResponse.serializer(), it.body!!.string())
    }
}

/** Starts the stub before MainActivity; [savedSession] leaves a pair in the store like a previous start. */
class StubRule(private val savedSession: Boolean = false, private val env: Map<String, String> = emptyMap()) : ExternalResource() {
    /**
     * Assigned in before(), so reading it before the rule has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stub: StubServer
    override fun before() {
        stub = StubServer.start(env)
        // Writes the pair into the same SecureTokenStore the app reads, so MainActivity launches
        // with a session already present.
        if (savedSession) redeem(stub).let { store().saveSession(it.access, it.refresh) }
    }
    override fun after() = stub.stop()
}

/**
 * Each call builds a new SecureTokenStore on the application context; the tests use it to read and
 * check the tokens the app wrote.
 */
fun store() = SecureTokenStore(ApplicationProvider.getApplicationContext())

abstract class AuthUiTest(savedSession: Boolean) {
    val stubRule = StubRule(savedSession)
    val compose = createAndroidComposeRule<MainActivity>()
    // outerRule(stubRule).around(compose) makes stubRule.before run before the activity starts and
    // stubRule.after run after it closes.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(stubRule).around(compose)

    fun str(id: Int): String = compose.activity.getString(id)
    // A check that does not throw: it is true when at least one node has exactly this text. It
    // serves both as a wait condition and for absence checks.
    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    // Polls shown for up to 15 seconds and fails the test if the text never appears.
    fun waitText(text: String) = compose.waitUntil(15_000) { shown(text) }
    fun submit(code: String) {
        // onNode requires exactly one node with a text-input action. performTextReplacement
        // overwrites whatever an earlier submit left in it.
        compose.onNode(hasSetTextAction()).performTextReplacement(code)
        compose.onNodeWithText(str(R.string.auth_login)).performClick()
    }
}

@RunWith(AndroidJUnit4::class)
class SignInTest : AuthUiTest(savedSession = false) {

    /**
     * Four attempts in order: empty, five digits, a wrong six-digit code, then the stub's real
     * code.
     */
    @Test fun emptyMalformedWrongThenPrintedCodeOpensMain() {
        compose.onNodeWithText(str(R.string.auth_login)).performClick()
        waitText(str(R.string.auth_error_empty))
        submit("12345")
        waitText("Код из 6 цифр")
        // The wrong code is 111111 only when the stub's code is 000000, so it can never equal the
        // real one.
        submit(if (stubRule.stub.pairCode == "000000") "111111" else "000000")
        waitText("Код неверный или истёк — получи новый в «Устройства»")
        submit(stubRule.stub.pairCode)
        waitText("Сегодня")
        // A refresh token in the store shows the pair was saved, not only that the main screen
        // appeared.
        assertNotNull(store().getRefreshToken())
    }

    @Test fun noServerIsNetworkError() {
        // The stub is stopped before any submit, so the redeem request cannot connect.
        stubRule.stub.stop()
        submit("123456")
        waitText("Нет связи с сервером — проверь интернет")
        // No access token may be stored after a failed connection.
        assertNull(store().getAccessToken())
    }
}

@RunWith(AndroidJUnit4::class)
class BiometricUnlockTest : AuthUiTest(savedSession = true) {

    @Test fun savedSessionAsksBiometricThenSignOutClearsIt() {
        // Waits until the activity has raised the prompt, then checks its title against the string
        // resource.
        compose.waitUntil(15_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        assertEquals(str(R.string.auth_biometric_title), ShadowBiometricPrompt.getCurrentPrompt()!!.title)
        // Cancelled: still locked, the button asks again.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BIOMETRIC_ERROR_USER_CANCELED, "")
        // waitForIdle lets the cancel callback reach the UI before checking that the main screen
        // is still hidden.
        compose.waitForIdle()
        assertFalse(shown("Сегодня"))
        compose.onNodeWithText("Разблокировать").performClick()
        compose.waitUntil(15_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitText("Сегодня")

        // Sign-out (as the Devices screen does it) returns to the sign-in screen with no session.
        compose.runOnUiThread { ViewModelProvider(compose.activity)[AuthViewModel::class.java].signOut() }
        // recreate builds a new activity, so the gate is decided again from the store after
        // signOut.
        compose.activityRule.scenario.recreate()
        waitText(str(R.string.auth_token_title))
        assertFalse(shown("Сегодня"))
        // Sign-out must also remove the refresh token, not only leave the main screen.
        assertNull(store().getRefreshToken())
    }
}
