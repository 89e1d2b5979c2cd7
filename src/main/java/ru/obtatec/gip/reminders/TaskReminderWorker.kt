/*
 * Checks due tasks in a background job and posts at most one reminder per task and due time.
 * doWork fetches the task list and turns each task's date and time into a due moment with
 * parseDue. It keeps only tasks due today whose due moment is close enough, and calls
 * postNotification for each new one. The keys it has handled are stored in shared preferences
 * under a per-day key, written once after the loop.
 */
package ru.obtatec.gip.reminders

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import ru.obtatec.gip.R
import ru.obtatec.gip.data.api.TaskItem
import ru.obtatec.gip.data.repo.TasksRepository
import ru.obtatec.gip.ui.MainActivity

/**
 * Posts a notification for every task due today within the next 15 minutes
 * (tasks without a time count as due at 09:00). Idempotent — keys of the form
 * `<task_id>_<due_at>` already notified today are kept in preferences, so a
 * task is not notified twice.
 */
@HiltWorker
class TaskReminderWorker @AssistedInject constructor(
    @Assisted private val ctx: Context,
    @Assisted params: WorkerParameters,
    private val repo: TasksRepository,
) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        // If the list cannot be loaded, the worker asks to be retried before any preference is
        // read or written, so nothing is marked as seen.
        val all = runCatching { repo.list() }.getOrElse { return Result.retry() }
        val today = LocalDate.now()
        val now = LocalDateTime.now()
        val prefs = ctx.getSharedPreferences("reminders_seen", Context.MODE_PRIVATE)
        // Only today's key is read, so sets stored under earlier days' keys are never consulted
        // again by this method.
        val key = "seen_${today}"
        // The set from getStringSet must not be modified in place, so it is copied into a new
        // mutable set before keys are added.
        val seen = (prefs.getStringSet(key, emptySet()) ?: emptySet()).toMutableSet()

        for (t in all) {
            val due = t.parseDue() ?: continue
            if (due.toLocalDate() != today) continue
            // Fire only within the 15 minutes leading up to the due time.
            if (now.isBefore(due.minusMinutes(15))) continue
            // Both bounds are inclusive: for a task due at 10:00, a run at 09:44 is skipped, runs
            // from 09:45 through 10:00 notify, and 10:01 is skipped.
            if (now.isAfter(due)) continue   // already past due
            // The key includes the due time, so changing a task's time produces a new key and a
            // new reminder on the same day.
            val sigKey = "${t.id}_${due.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)}"
            if (sigKey in seen) continue
            postNotification(t, due)
            seen.add(sigKey)
        }
        // The updated set is saved once after all tasks, and apply writes it asynchronously.
        prefs.edit().putStringSet(key, seen).apply()
        return Result.success()
    }

    /**
     * A blank date, or any parse failure of the date or time, yields null and the task is skipped,
     * while a blank time falls back to 09:00.
     */
    private fun TaskItem.parseDue(): LocalDateTime? = runCatching {
        val date = this.dueDate()
        if (date.isBlank()) return null
        val time = this.dueTime()
        val ts = if (time.isBlank()) "09:00" else time
        LocalDateTime.of(LocalDate.parse(date), LocalTime.parse(ts))
    }.getOrNull()

    private fun postNotification(t: TaskItem, due: LocalDateTime) {
        val intent = Intent(ctx, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // The PendingIntent request code and the notification id are both t.id.hashCode(), so a
        // second notification for the same id replaces the first one.
        val pi = PendingIntent.getActivity(
            ctx, t.id.hashCode(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val body = buildString {
            t.project?.let { append("[$it] ") }
            append(t.title)
        }
        val notif = NotificationCompat.Builder(ctx, "reminders")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("⏰ ${due.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm"))}")
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        // Any exception from notify is swallowed, and doWork still adds the key to the seen set
        // afterwards.
        runCatching {
            NotificationManagerCompat.from(ctx).notify(t.id.hashCode(), notif)
        }
    }
}
