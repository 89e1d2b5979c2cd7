/*
 * Holds the inbox screen's state and drives it from the API. refresh runs once at construction and
 * loads up to 100 notifications, keeping only the email analysis ones. Each action helper posts a
 * request through act and, when that call returns without throwing, removes the item from the
 * local list instead of reloading. All changes go through one MutableStateFlow, which the UI reads
 * as a read-only StateFlow. Every public method launches in viewModelScope and returns its Job, so
 * callers can await or cancel it.
 */
package ru.obtatec.gip.ui.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.api.NotificationActionRequest
import ru.obtatec.gip.data.api.NotificationItem

@HiltViewModel
class InboxViewModel @Inject constructor(
    private val api: GipApi,
) : ViewModel() {

    private val _state = MutableStateFlow(InboxUi())
    val state: StateFlow<InboxUi> = _state.asStateFlow()

    init { refresh() }

    fun refresh(): Job = viewModelScope.launch {
        // Setting loading and clearing the old error first means a retry shows progress rather
        // than a stale message.
        _state.update { it.copy(loading = true, error = null) }
        // An error status is a failure; a 2xx without a body counts as an empty list.
        runCatching {
            api.notifications(limit = 100).also { if (!it.isSuccessful) error("notifications HTTP ${it.code()}") }
                .body()?.notifications ?: emptyList()
        }
            .onSuccess { all ->
                // Only email analysis notifications are shown in the inbox.
                val emails = all.filter { it.type == "email_analysis" }
                // Builds a fresh InboxUi, so an error left by an earlier failed action is cleared
                // as well.
                _state.update { InboxUi(loading = false, items = emails) }
            }
            .onFailure { e ->
                _state.update { it.copy(loading = false, error = e.message ?: "Ошибка") }
            }
    }

    /**
     * Copies each project field from the payload only when its key is present; a missing key adds
     * nothing to params.
     */
    fun createTask(notif: NotificationItem) = act(notif, "create_task") {
        notif.payload["project_id"]?.let { put("project_id", it) }
        notif.payload["project_name"]?.let { put("project_name", it) }
    }

    fun skip(notif: NotificationItem) = act(notif, "skip") { }

    fun feedbackPositive(notif: NotificationItem) = act(notif, "feedback") { put("value", "up") }
    fun feedbackNegative(notif: NotificationItem) = act(notif, "feedback") { put("value", "down") }

    /**
     * On success the item is removed by id from whatever list is current at that moment, so a list
     * already replaced by a concurrent refresh is filtered too. On failure only error is set, and
     * items and loading stay as they were.
     */
    private fun act(
        notif: NotificationItem,
        action: String,
        params: JsonObjectBuilder.() -> Unit,
    ): Job = viewModelScope.launch {
        val body = NotificationActionRequest(
            action = action,
            params = buildJsonObject(params),
        )
        runCatching { api.notificationAction(notif.id, body) }
            .onSuccess {
                _state.update { s ->
                    s.copy(
                        items = s.items.filterNot { it.id == notif.id },
                    )
                }
            }
            .onFailure { e ->
                _state.update { it.copy(error = e.message ?: "Ошибка отправки") }
            }
    }
}
