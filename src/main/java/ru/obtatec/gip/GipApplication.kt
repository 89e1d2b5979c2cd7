package ru.obtatec.gip

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.obtatec.gip.reminders.TaskReminderWorker

/**
 * Application root of the Hilt graph. WorkManager is initialised on demand through
 * [workManagerConfiguration], so workers are built by [workerFactory].
 */
@HiltAndroidApp(Application::class)
class GipApplication : Hilt_GipApplication(), Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        createChannels()
        // KEEP leaves an already scheduled reminder untouched on every later start. The first
        // check waits one period too, so nothing reaches the server while the app is starting.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            REMINDER_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<TaskReminderWorker>(15, TimeUnit.MINUTES)
                .setInitialDelay(15, TimeUnit.MINUTES)
                .build(),
        )
    }

    /** Channel ids are the ones the worker and the messaging service post on. */
    private fun createChannels() {
        fun channel(id: String, name: Int, desc: Int, importance: Int) =
            NotificationChannel(id, getString(name), importance).apply { description = getString(desc) }
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannels(
            listOf(
                channel("sync", R.string.channel_sync_name, R.string.channel_sync_desc, NotificationManager.IMPORTANCE_LOW),
                // The worker posts with PRIORITY_HIGH, so its channel is high as well.
                channel("reminders", R.string.channel_reminders_name, R.string.channel_reminders_desc, NotificationManager.IMPORTANCE_HIGH),
                channel("mail", R.string.channel_mail_name, R.string.channel_mail_desc, NotificationManager.IMPORTANCE_DEFAULT),
            ),
        )
    }

    companion object {
        /** Unique name of the periodic task reminder work. */
        const val REMINDER_WORK = "task_reminders"
    }
}
