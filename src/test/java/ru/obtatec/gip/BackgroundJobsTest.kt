package ru.obtatec.gip

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.obtatec.gip.data.api.NotificationsResponse
import ru.obtatec.gip.data.api.TasksResponse
import ru.obtatec.gip.notifications.GipFirebaseMessagingService
import ru.obtatec.gip.reminders.TaskReminderWorker
import ru.obtatec.gip.ui.MainActivity
import ru.obtatec.gip.ui.auth.redeem
import ru.obtatec.gip.ui.web.WebHostEntryPoint
import ru.obtatec.gip.widgets.TodayWidget

/** Reminders, channels, push and the widget through GipApplication's graph and the stub server. */
@RunWith(AndroidJUnit4::class)
class BackgroundJobsTest {
    private lateinit var stub: StubServer
    private lateinit var access: String
    private val app = ApplicationProvider.getApplicationContext<GipApplication>()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val nm = shadowOf(manager)

    @Before fun start() {
        stub = StubServer.start()
        val pair = redeem(stub)
        access = pair.access
        EntryPointAccessors.fromApplication(app, WebHostEntryPoint::class.java).secureTokenStore()
            .saveSession(pair.access, pair.refresh)
    }

    @After fun stop() = stub.stop()

    private fun get(path: String): String = OkHttpClient().newCall(
        Request.Builder().url(stub.url + path).header("Authorization", "Bearer $access").build(),
    ).execute().use { it.body!!.string() }

    private val Notification.title get() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test fun reminderWorkerNotifiesTasksDueSoonOnce() {
        fun run() = runBlocking {
            TestListenableWorkerBuilder<TaskReminderWorker>(app).setWorkerFactory(app.workerFactory).build().doWork()
        }
        // Two stub tasks are due in ~10 minutes, one in 2 hours.
        assertEquals(ListenableWorker.Result.success(), run())
        assertEquals(2, nm.allNotifications.size)
        assertTrue(nm.allNotifications.all { it.title.startsWith("⏰ ") && it.channelId == "reminders" })
        manager.cancelAll()
        assertEquals(ListenableWorker.Result.success(), run())
        assertEquals(0, nm.allNotifications.size)
    }

    @Test fun startCreatesChannelsAndSchedulesReminders() {
        for ((id, name, desc) in listOf(
            Triple("sync", R.string.channel_sync_name, R.string.channel_sync_desc),
            Triple("reminders", R.string.channel_reminders_name, R.string.channel_reminders_desc),
            Triple("mail", R.string.channel_mail_name, R.string.channel_mail_desc),
        )) {
            val ch = manager.getNotificationChannel(id)
            assertEquals(app.getString(name), ch.name)
            assertEquals(app.getString(desc), ch.description)
        }
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(GipApplication.REMINDER_WORK).get().single()
        assertTrue(!work.state.isFinished)
        assertEquals(TimeUnit.MINUTES.toMillis(15), work.periodicityInfo?.repeatIntervalMillis)
    }

    @Test fun pushTokenReachesServerAndMessageIsShown() {
        val service = Robolectric.buildService(GipFirebaseMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        val end = System.currentTimeMillis() + 10_000
        while ("fcm-token-1" !in get("/api/push/token")) {
            check(System.currentTimeMillis() < end) { "token not sent" }
            Thread.sleep(20)
        }
        service.onMessageReceived(
            RemoteMessage.Builder("gip@fcm.googleapis.com")
                .addData("title", "Новое письмо").addData("body", "Счёт № 118").addData("type", "email_analysis").build(),
        )
        val n = nm.allNotifications.single()
        assertEquals("Новое письмо", n.title)
        assertEquals("mail", n.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component?.className)
    }

    @OptIn(ExperimentalGlanceApi::class)
    @Test fun widgetShowsTodayFromServerAndOpensApp() {
        val json = Json { ignoreUnknownKeys = true }
        val tasks = json.decodeFromString<TasksResponse>(get("/api/tasks/filtered?status=all&project=all")).tasks.filter { !it.done }
        val mails = json.decodeFromString<NotificationsResponse>(get("/api/chat/notifications?limit=20"))
            .notifications.count { it.type == "email_analysis" }
        val root = runBlocking { TodayWidget().compose(app) }.apply(app, FrameLayout(app))
        val views = generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> List(g.childCount) { g.getChildAt(it) } }.orEmpty() }.ifEmpty { null } }.flatten().toList()
        val texts = views.filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), "📌 Сегодня · ${tasks.size}" in texts && "📨 Писем: $mails" in texts)
        assertTrue(texts.toString(), tasks.take(2).all { "• ${it.title.take(40)}" in texts })
        assertTrue(tasks.size > 2 && mails > 0)

        views.first(View::hasOnClickListeners).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
