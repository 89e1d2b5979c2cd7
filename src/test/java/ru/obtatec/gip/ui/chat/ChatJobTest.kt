package ru.obtatec.gip.ui.chat

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.obtatec.gip.StubServer
import ru.obtatec.gip.idleUntil
import ru.obtatec.gip.data.prefs.ChatPrefs
import ru.obtatec.gip.ui.MainActivity
import ru.obtatec.gip.ui.auth.AuthViewModel

/** The chat job through the app's Hilt graph, OkHttp and the stub server, signed in with the stub's pair code. */
@RunWith(AndroidJUnit4::class)
class ChatJobTest {
    private lateinit var stub: StubServer
    private lateinit var sc: ActivityScenario<MainActivity>

    @Before fun start() {
        stub = StubServer.start()
        sc = ActivityScenario.launch(MainActivity::class.java)
        lateinit var auth: AuthViewModel
        // The other screens are left out: only the chat screen is composed, where a test needs it.
        sc.onActivity { it.setContent {}; auth = ViewModelProvider(it)[AuthViewModel::class.java] }
        val signIn = auth.submitPairCode(stub.pairCode)
        idleUntil { signIn.isCompleted }
    }

    @After fun stop() { sc.close(); stub.stop() }

    /** A new ChatViewModel from the activity's Hilt factory, once projects and history (the stub seeds two messages) are in. */
    private fun newChat(): ChatViewModel {
        lateinit var vm: ChatViewModel
        sc.onActivity {
            vm = ViewModelProvider.create(ViewModelStore(), it.defaultViewModelProviderFactory, it.defaultViewModelCreationExtras)[ChatViewModel::class]
        }
        idleUntil { vm.state.value.projects.isNotEmpty() && vm.state.value.messages.isNotEmpty() }
        return vm
    }

    private fun ChatViewModel.sendAndWait(text: String): UiMessage {
        val n = state.value.messages.size
        send(text)
        idleUntil { !state.value.sending }
        assertEquals(null, state.value.error)
        assertEquals(n + 2, state.value.messages.size)
        return state.value.messages.last()
    }

    @Test fun historySendRagProjectRemembered() {
        var vm = newChat()
        assertEquals("Какие сроки по разделу ОВ?", vm.state.value.messages.first().text)
        assertEquals(null, vm.sendAndWait("Привет").ragBlock)
        val project = vm.state.value.projects.first()
        vm.toggleRag(true)
        vm.setProject(project.id)
        val answer = vm.sendAndWait("Какие сроки по проекту?")
        // The RAG block comes from the picked project, so use_rag and project_id reached the server.
        assertTrue(answer.ragBlock!!.answer, answer.ragBlock!!.answer.contains(project.shortName!!))
        // A blank message is not sent.
        vm.send("   ")
        assertEquals(false, vm.state.value.sending)
        assertEquals(6, vm.state.value.messages.size)

        // The pick is saved in ChatPrefs (written in the background); a new view model restores it.
        val prefs = ChatPrefs(ApplicationProvider.getApplicationContext())
        idleUntil { runBlocking { prefs.lastProjectId.first() } == project.id }
        vm = newChat()
        idleUntil { vm.state.value.messages.size == 6 && vm.state.value.projectId != null }
        assertEquals(project.id, vm.state.value.projectId)
        assertTrue(vm.state.value.messages.any { it.role == UiRole.User && it.text == "Какие сроки по проекту?" })
    }

    @Test fun fileUploadAndDelete() {
        val vm = newChat()
        val app = ApplicationProvider.getApplicationContext<Application>()
        vm.sendFile(File(app.cacheDir, "smeta.txt").apply { writeText("12345") })
        idleUntil { !vm.state.value.sending }
        assertTrue(vm.state.value.messages.last().text.contains("«smeta.txt» получен: 5 байт"))

        val sent = vm.sendAndWait("Удали меня")
        val question = vm.state.value.messages.first { it.text == "Удали меня" }
        val del = vm.deleteMessage(question)
        idleUntil { del.isCompleted }
        assertTrue(vm.state.value.messages.none { it === question })
        val again = newChat()
        idleUntil { again.state.value.messages.any { it.text == sent.text } }
        assertTrue(again.state.value.messages.none { it.text == "Удали меня" })
    }

    @Test fun taskAnswerPairDisappearsAfterTenSeconds() {
        val vm = newChat()
        val answer = vm.sendAndWait("Создай задачу: позвонить подрядчику")
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(9))
        assertEquals(4, vm.state.value.messages.size)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(answer.text, 2, vm.state.value.messages.size)
        assertTrue(vm.state.value.messages.none { it === answer })
    }

    /**
     * Chat opened for voice (as from Today): the screen starts recording; the mic button's toggle stops and uploads it.
     * The test stands in for the microphone by filling the recorder's file.
     */
    @Test fun voiceFromScreenToUpload() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        lateinit var vm: ChatViewModel
        sc.onActivity { it.setContent { ChatScreen(startVoice = true) }; vm = ViewModelProvider(it)[ChatViewModel::class.java] }
        idleUntil { vm.state.value.recording }
        // Nothing recorded (the shadow writes no audio): nothing is sent.
        val before = vm.state.value.messages.size
        vm.toggleVoice()
        idleUntil { !vm.state.value.recording }
        assertEquals(false, vm.state.value.sending)
        assertEquals(before, vm.state.value.messages.size)

        vm.toggleVoice()
        File(app.cacheDir, "voice.m4a").writeBytes(ByteArray(2048))
        vm.toggleVoice()
        idleUntil { !vm.state.value.recording && !vm.state.value.sending }
        assertTrue(vm.state.value.messages.last().text, vm.state.value.messages.last().text.contains("2048 байт"))
        assertTrue(!File(app.cacheDir, "voice.m4a").exists())
        // A layout pass (Robolectric draws nothing, so none comes by itself) composes the bubbles without error.
        sc.onActivity {
            val composeView = (it.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
            (composeView.getChildAt(0) as ViewRootForTest).measureAndLayoutForTest()
        }
    }
}
