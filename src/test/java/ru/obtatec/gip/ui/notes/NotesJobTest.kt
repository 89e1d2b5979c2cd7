/*
 * Runs the notes flow through NotesViewModel in a real MainActivity against a StubServer: sign in,
 * create, edit and delete, with every assertion made on the view model's state. Before sign-in the
 * activity is moved to CREATED, so no screen composes and only direct view-model calls drive the
 * flow. Each step waits for the Job the call returns and for loading to turn false, so the next
 * assertion reads settled state.
 */
package ru.obtatec.gip.ui.notes

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ru.obtatec.gip.StubServer
import ru.obtatec.gip.idleUntil
import ru.obtatec.gip.ui.MainActivity
import ru.obtatec.gip.ui.auth.AuthViewModel

/** The notes job through the app's Hilt graph, OkHttp and the stub server. */
@RunWith(AndroidJUnit4::class)
class NotesJobTest {
    private lateinit var stub: StubServer

    @Before fun start() { stub = StubServer.start() }
    @After fun stop() = stub.stop()

    @Test fun createListEditDelete() = ActivityScenario.launch(MainActivity::class.java).use { sc ->
        lateinit var vm: NotesViewModel
        lateinit var auth: AuthViewModel
        // Both view models come from the same activity store. sign-in through AuthViewModel gives
        // NotesViewModel's requests their token.
        sc.onActivity { ViewModelProvider(it).run { vm = get(NotesViewModel::class.java); auth = get(AuthViewModel::class.java) } }
        // Stopped: the screens behind the sign-in gate don't compose; the view models still run.
        sc.moveToState(Lifecycle.State.CREATED)
        val signIn = auth.submitPairCode(stub.pairCode)
        idleUntil { signIn.isCompleted }
        // Waits for both the returned Job and loading to be false before the state is read.
        fun done(job: Job) = idleUntil { job.isCompleted && !vm.state.value.loading }
        done(vm.refresh())
        // The baseline is the count of notes the stub already holds.
        val before = vm.state.value.notes.size

        // A blank body sends nothing and keeps the editor open.
        vm.openNew(); vm.updateBody("  ")
        done(vm.save())
        // A blank body leaves editor non-null, so the editor is still open.
        assertNotNull(vm.state.value.editor)

        // Tags go in as CSV with a space and a leading '#'. The check below expects work and
        // urgent, split, trimmed and without the '#'.
        vm.updateTitle("План"); vm.updateBody("Созвон в 10"); vm.updateTagsCsv("work, #urgent"); vm.updateProject("gip")
        done(vm.save())
        vm.openNew(); vm.updateBody("Только текст")
        done(vm.save())

        var s = vm.state.value
        assertEquals(null, s.editor)
        // Two notes are added; the blank save does not count.
        assertEquals(before + 2, s.notes.size)
        // A pinned note from the server comes first.
        assertTrue(s.filtered.first().isPinned)
        val plan = s.notes.single { it.title == "План" }
        assertEquals(listOf("work", "urgent"), plan.tags)
        assertEquals("gip", plan.projectId)
        val bare = s.notes.single { it.body == "Только текст" }
        // A note saved with no title or project comes back with null for both, not an empty
        // string.
        assertEquals(null, bare.title)
        assertEquals(null, bare.projectId)

        vm.openEdit(plan); vm.updateBody("Созвон в 11")
        done(vm.save())
        s = vm.state.value
        val edited = s.notes.single { it.id == plan.id }
        assertEquals("Созвон в 11", edited.body)
        // Tags survive an edit that changed only the body.
        assertEquals(listOf("work", "urgent"), edited.tags)

        done(vm.delete(bare))
        // s is the state after the edit, so deleting one note lowers the count by exactly one.
        assertEquals(s.notes.size - 1, vm.state.value.notes.size)
        assertTrue(vm.state.value.notes.none { it.id == bare.id })
    }
}
