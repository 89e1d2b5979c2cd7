package ru.obtatec.gip

import android.app.Notification
import android.app.NotificationManager
import android.util.Xml
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.annotation.GraphicsMode
import org.xmlpull.v1.XmlPullParser
import ru.obtatec.gip.data.api.NotificationsResponse
import ru.obtatec.gip.data.api.TasksResponse
import ru.obtatec.gip.notifications.GipFirebaseMessagingService
import ru.obtatec.gip.reminders.TaskReminderWorker
import ru.obtatec.gip.ui.MainActivity
import ru.obtatec.gip.ui.auth.AuthViewModel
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
        // A token issued before sign-in is sent once the pair code is redeemed through MainActivity.
        EntryPointAccessors.fromApplication(app, WebHostEntryPoint::class.java).secureTokenStore().clear()
        val service = Robolectric.buildService(GipFirebaseMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-0")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ViewModelProvider(activity)[AuthViewModel::class.java].submitPairCode(stub.newPairCode(access))
        idleUntil { "fcm-token-0" in get("/api/push/token") }
        // One issued with a session is sent at once.
        service.onNewToken("fcm-token-1")
        idleUntil { "fcm-token-1" in get("/api/push/token") }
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun widgetShowsTodayFromServerAndOpensApp() {
        val json = Json { ignoreUnknownKeys = true }
        val tasks = json.decodeFromString<TasksResponse>(get("/api/tasks/filtered?status=all&project=all")).tasks.filter { !it.done }
        val mails = json.decodeFromString<NotificationsResponse>(get("/api/chat/notifications?limit=20"))
            .notifications.count { it.type == "email_analysis" }
        // Drawn at the minimum size that today_widget_info declares.
        val parser = app.resources.getXml(R.xml.today_widget_info).apply { while (next() != XmlPullParser.START_TAG) Unit }
        val min = app.obtainStyledAttributes(Xml.asAttributeSet(parser), intArrayOf(android.R.attr.minWidth, android.R.attr.minHeight))
        val (w, h) = min.getDimensionPixelSize(0, 0) to min.getDimensionPixelSize(1, 0)
        val size = app.resources.displayMetrics.density.let { DpSize((w / it).dp, (h / it).dp) }
        val root = runBlocking { TodayWidget().compose(app, size = size) }.apply(app, FrameLayout(app))
        root.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val views = generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> List(g.childCount) { g.getChildAt(it) } }.orEmpty() }.ifEmpty { null } }.flatten().toList()
        val texts = views.filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), "📌 Сегодня · ${tasks.size}" in texts && "📨 Писем: $mails" in texts)
        assertTrue(texts.toString(), tasks.take(2).all { "• ${it.title.take(40)}" in texts })
        fun View.y(): Int = if (this === root) 0 else top + (parent as View).y()
        assertTrue(views.filterIsInstance<TextView>().all { it.height >= it.layout.height && it.y() + it.height <= h })
        assertTrue(tasks.size > 2 && mails > 0)

        views.first(View::hasOnClickListeners).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
