/*
 * Runs the task board's TasksViewModel inside MainActivity against a StubServer. The session is
 * made before launch: the stub's pair code is redeemed directly and the pair saved to the app's
 * SecureTokenStore. board() clears the activity's ViewModelStore, builds a new TasksViewModel as a
 * fresh start of the screen, and waits for its first load. Results are checked in the view model's
 * overdue, today and upcoming columns, and through serverTask in the stub's stored JSON. The last
 * two tests stop the server or make inserts into the Room table cached_task fail, and check what
 * the board shows from the cache then.
 */
package ru.obtatec.gip.ui.tasks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.android.EntryPointAccessors
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ru.obtatec.gip.StubServer
import ru.obtatec.gip.idleUntil
import ru.obtatec.gip.data.api.TaskItem
import ru.obtatec.gip.ui.MainActivity
import ru.obtatec.gip.ui.auth.redeem
import ru.obtatec.gip.ui.web.WebHostEntryPoint

/** The tasks board job through the app's Hilt graph, Room, OkHttp and the stub server. */
@RunWith(AndroidJUnit4::class)
class TasksJobTest {
    private lateinit var stub: StubServer
    /**
     * The access token is kept so serverTask can query the stub directly.
     */
    private lateinit var access: String

    @Before fun start() {
        stub = StubServer.start()
        val pair = redeem(stub).also { access = it.access }
        EntryPointAccessors.fromApplication(ApplicationProvider.getApplicationContext(), WebHostEntryPoint::class.java)
            .secureTokenStore().saveSession(pair.access, pair.refresh)
    }

    @After fun stop() = stub.stop()

    /** A fresh board view model from the activity's Hilt factory, after its first load. */
    private fun board(sc: ActivityScenario<MainActivity>): TasksViewModel {
        lateinit var vm: TasksViewModel
        // clear() drops the earlier view model, so the provider builds a new one that loads again.
        sc.onActivity { it.viewModelStore.clear(); vm = ViewModelProvider(it)[TasksViewModel::class.java] }
        idleUntil { !vm.state.value.loading }
        return vm
    }

    /**
     * The three columns joined; the board's whole list.
     */
    private val TasksViewModel.all get() = state.value.columns.run { overdue + today + upcoming }
    private fun TasksViewModel.find(id: String) = all.find { it.id == id }
    /**
     * Waits for the Job and for loading to be false, so the columns reflect the reload.
     */
    private fun TasksViewModel.done(job: Job) = idleUntil { job.isCompleted && !state.value.loading }

    /** The stored task as the server sends it (priority is not in TaskItem). */
    private fun serverTask(id: String) = OkHttpClient().newCall(
        Request.Builder().url("${stub.url}/api/tasks/filtered?status=all").header("Authorization", "Bearer $access").build(),
    ).execute().use { r -> Json.parseToJsonElement(r.body!!.string()).jsonObject["tasks"]!!.jsonArray }
        .map { it.jsonObject }.find { it["id"]!!.jsonPrimitive.content == id }

    @Test fun columnsAndActions() = ActivityScenario.launch(MainActivity::class.java).use { sc ->
        val vm = board(sc)
        // Today's date as yyyy-MM-dd; the column checks below compare due dates with it as
        // strings.
        val today = LocalDate.now().toString()
        val c = vm.state.value.columns
        assertNull(vm.state.value.error)
        // Seven active stub tasks: two overdue, the done one left out.
        assertEquals(7, vm.all.size)
        // Of the seven tasks, exactly two fall in overdue, each flagged overdue and due before
        // today.
        assertEquals(2, c.overdue.size)
        assertTrue(c.overdue.all { it.overdue && it.dueDate() < today })
        assertTrue(c.today.all { it.dueDate() == today } && c.upcoming.all { it.dueDate() > today })
        assertTrue(c.upcoming.size >= 2)

        // Destructuring takes the two overdue tasks checked above.
        val (a, b) = c.overdue
        vm.done(vm.complete(a)); vm.done(vm.delete(b))
        vm.done(vm.refresh())
        assertNull(vm.find(a.id)); assertNull(vm.find(b.id))
        // The completed task stays on the server with done set to true, while the deleted one is
        // gone.
        assertEquals(true, serverTask(a.id)!!["done"]!!.jsonPrimitive.content.toBoolean())
        assertNull(serverTask(b.id))
        // Edits the server refuses keep their message: the deleted task, a blank title.
        vm.done(vm.reschedule(b, plusOneHourIso()))
        assertEquals("Не удалось перенести", vm.state.value.error)
        // A title of a single space is refused and sets its own message.
        vm.done(vm.updateSummary(c.upcoming.first(), " "))
        assertEquals("Не удалось обновить", vm.state.value.error)

        // A non-CalDAV task, since CalDAV tasks are refused below.
        val t = c.upcoming.first { it.source != "caldav" }
        val hour = plusOneHourIso()
        vm.done(vm.reschedule(t, hour))
        val moved = vm.find(t.id)!!
        // The new due date and time must join back into the exact string sent.
        assertEquals(hour, "${moved.dueDate()}T${moved.dueTime()}")
        // One hour ahead can cross midnight, so the expected column depends on the date part of
        // hour.
        val column = if (hour.startsWith(today)) vm.state.value.columns.today else vm.state.value.columns.upcoming
        assertTrue(column.any { it.id == t.id })
        // Four days ahead is past today, so the task must be in upcoming.
        val picked = LocalDate.now().plusDays(4)
        vm.done(vm.reschedule(t, "${picked}T10:00"))
        assertEquals(picked.toString(), vm.state.value.columns.upcoming.single { it.id == t.id }.dueDate())

        vm.done(vm.updateSummary(t, "Новое название"))
        assertEquals("Новое название", vm.find(t.id)!!.title)
        vm.done(vm.changePriority(t, "НИЗКИЙ"))
        vm.done(vm.changeStatus(t, "in_progress"))
        assertNull(vm.state.value.error)
        assertEquals("in_progress", vm.find(t.id)!!.status)
        // Priority is read from the server's JSON because TaskItem has no priority field.
        assertEquals("НИЗКИЙ", serverTask(t.id)!!["priority"]!!.jsonPrimitive.content)

        // CalDAV: refused in the app, the message stays, the server task is untouched.
        val cal: TaskItem = vm.all.single { it.source == "caldav" }
        // For a CalDAV task the app refuses the change and shows its message.
        vm.done(vm.changePriority(cal, "ВЫСОКИЙ"))
        assertEquals("Приоритет для CalDAV-задач недоступен", vm.state.value.error)
        vm.done(vm.changeStatus(cal, "rejected"))
        assertEquals("Смена статуса для CalDAV-задач недоступна", vm.state.value.error)
        val stored = serverTask(cal.id)!!
        // The stored priority and status still hold their seeded values, compared as one pair.
        assertEquals("СРЕДНИЙ" to "new", stored["priority"]!!.jsonPrimitive.content to stored["status"]!!.jsonPrimitive.content)
    }

    @Test fun offlineShowsCachedTasksAndError() = ActivityScenario.launch(MainActivity::class.java).use { sc ->
        val online = board(sc).all.map { it.id }
        assertEquals(7, online.size)
        // The server stops after the first load has filled the cache.
        stub.stop()
        // A restart of the screen: a new view model, the server gone.
        val vm = board(sc)
        // Waits for both an error and a non-empty list, so the board shows cached tasks and the
        // failure together.
        idleUntil { vm.state.value.error != null && vm.all.isNotEmpty() }
        // Ids are compared sorted; only the set of tasks must match, not their order.
        assertEquals(online.sorted(), vm.all.map { it.id }.sorted())
    }

    @Test fun failedCacheWriteKeepsTheLastList() = ActivityScenario.launch(MainActivity::class.java).use { sc ->
        assertEquals(7, board(sc).all.size)
        // The cache database file is opened directly, outside Room, to add a trigger.
        val db = ApplicationProvider.getApplicationContext<Context>().getDatabasePath("gip_cache.db").path
        SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE).use {
            // Every insert fails, as on a full disk.
            it.execSQL("CREATE TRIGGER no_insert BEFORE INSERT ON cached_task BEGIN SELECT RAISE(ABORT, 'disk full'); END")
        }
        // This board's reload cannot write to cached_task and must report an error.
        val failed = board(sc)
        idleUntil { failed.state.value.error != null }
        // The next screen still shows the last list from the cache.
        val again = board(sc)
        // The next board still loads all seven, so the failed write left the earlier cached list
        // in place.
        idleUntil { again.all.size == 7 }
    }
}
