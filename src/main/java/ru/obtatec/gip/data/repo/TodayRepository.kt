/*
 * Loads the Today screen data by requesting tasks and notifications in parallel and combining both
 * lists into a TodaySnapshot. A task failure throws out of load, and coroutineScope then cancels
 * the pending notification request.
 */
package ru.obtatec.gip.data.repo

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.obtatec.gip.data.api.GipApi

/**
 * Aggregates data for the Today screen.
 */
@Singleton
class TodayRepository @Inject constructor(
    private val api: GipApi
) {
    suspend fun load(): TodaySnapshot = coroutineScope {
        // Open tasks only; an unsuccessful response fails the whole load.
        val tasksDeferred = async {
            val response = api.tasks("all", "all")
            if (!response.isSuccessful) {
                val code = response.code()
                val errorText = response.errorBody()?.string() ?: ""
                // Only the first 120 characters of the error body go into the message, so a long
                // server page gives a short message; a missing body gives empty text.
                throw IllegalStateException("tasks HTTP $code: ${errorText.take(120)}")
            }
            (response.body()?.tasks ?: emptyList()).filter { !it.done }
        }
        // Notifications are optional: any failure yields an empty list.
        val notificationsDeferred = async {
            runCatching {
                val response = api.notifications(20)
                if (response.isSuccessful) {
                    response.body()?.notifications ?: emptyList()
                } else {
                    emptyList()
                }
            }.getOrDefault(emptyList())
        }
        // Tasks are awaited first, so a task error surfaces before the notification result is
        // used.
        val tasks = tasksDeferred.await()
        val notifications = notificationsDeferred.await()
        TodaySnapshot(
            tasks = tasks,
            notifications = notifications
        )
    }
}
