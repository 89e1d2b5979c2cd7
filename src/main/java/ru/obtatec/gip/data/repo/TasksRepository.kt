package ru.obtatec.gip.data.repo

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.api.TaskItem
import ru.obtatec.gip.data.auth.SecureTokenStore
import ru.obtatec.gip.data.cache.CachedTaskEntity
import ru.obtatec.gip.data.cache.TasksDao
import ru.obtatec.gip.di.BaseUrl

/**
 * Tasks backed by the GIP API with a Room copy for offline use. `list` throws on HTTP errors and
 * refreshes the cache; the actions are plain OkHttp calls (not in GipApi) and report any failure
 * as `false`.
 */
@Singleton
class TasksRepository @Inject constructor(
    private val api: GipApi,
    private val httpClient: OkHttpClient,
    private val baseUrl: BaseUrl,
    private val tokenStore: SecureTokenStore,
    private val cacheDao: TasksDao,
) {
    /** Active tasks of all projects; a successful reply replaces the whole cache. */
    suspend fun list(): List<TaskItem> {
        val resp = api.tasks()
        if (!resp.isSuccessful) error("tasks HTTP ${resp.code()}: ${resp.errorBody()?.string().orEmpty().take(120)}")
        val tasks = resp.body()?.tasks.orEmpty()
        cacheDao.replace(tasks.map { CachedTaskEntity.fromDto(it) })
        return tasks
    }

    /** The last list the server gave, also while offline. */
    fun observeCached(): Flow<List<TaskItem>> = cacheDao.observe().map { rows -> rows.map { it.toDto() } }

    suspend fun complete(task: TaskItem): Boolean = call("POST", "/api/tasks/${task.id}/complete", "{}")

    suspend fun delete(task: TaskItem): Boolean = call("DELETE", "/api/tasks/${task.id}", null)

    /** `isoDateTime` is "yyyy-MM-ddTHH:mm" (seconds allowed). */
    suspend fun reschedule(task: TaskItem, isoDateTime: String): Boolean = patch(task, "deadline", isoDateTime)

    suspend fun updateSummary(task: TaskItem, text: String): Boolean = patch(task, "title", text)

    /** CalDAV tasks have no priority on the server: refused without a request. */
    suspend fun changePriority(task: TaskItem, priority: String): Boolean =
        task.source != "caldav" && patch(task, "priority", priority)

    /** CalDAV tasks have no status on the server: refused without a request. */
    suspend fun changeStatus(task: TaskItem, status: String): Boolean =
        task.source != "caldav" && patch(task, "status", status)

    private suspend fun patch(task: TaskItem, field: String, value: String): Boolean =
        call("PATCH", "/api/tasks/${task.id}", buildJsonObject { put(field, value) }.toString())

    /** True for a 2xx reply; non-2xx statuses and network errors both become false. */
    private suspend fun call(method: String, path: String, json: String?): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val builder = Request.Builder()
                .url(baseUrl.value.trimEnd('/') + path)
                .method(method, json?.toRequestBody("application/json".toMediaType()))
            (tokenStore.getAccessToken() ?: tokenStore.getLegacyToken())
                ?.let { builder.header("Authorization", "Bearer $it") }
            httpClient.newCall(builder.build()).execute().use { it.isSuccessful }
        }.getOrDefault(false)
    }
}
