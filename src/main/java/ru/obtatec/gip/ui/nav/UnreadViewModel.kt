package ru.obtatec.gip.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.di.BaseUrl

/**
 * Count of unread notifications for the bottom-bar badge, read on start and then once a minute.
 * The shared client carries the session; a failed read keeps the last count.
 */
@HiltViewModel
class UnreadViewModel @Inject constructor(
    api: GipApi,
    private val http: OkHttpClient,
    private val baseUrl: BaseUrl,
) : ViewModel() {
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()

    init {
        viewModelScope.launch {
            while (isActive) {
                runCatching { withContext(Dispatchers.IO) { fetch() } }.onSuccess { _count.value = it }
                delay(60_000)
            }
        }
    }

    // GET /api/chat/notifications/unread-count → {"count": N}; a non-2xx answer throws.
    private fun fetch(): Int {
        val req = Request.Builder()
            .url(baseUrl.value.trimEnd('/') + "/api/chat/notifications/unread-count")
            .build()
        return http.newCall(req).execute().use { resp ->
            check(resp.isSuccessful) { "HTTP ${resp.code}" }
            Json.parseToJsonElement(resp.body!!.string()).jsonObject["count"]!!.jsonPrimitive.int
        }
    }
}
