/*
 * Keeps the today screen's state in a StateFlow and fills it from the repository. A quick task is
 * posted to the API, and the whole state is reloaded through refresh only after the server
 * confirms it.
 */
package ru.obtatec.gip.ui.today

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
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.api.QuickTaskRequest
import ru.obtatec.gip.data.repo.TodayRepository

@HiltViewModel
class TodayViewModel @Inject constructor(
    private val repo: TodayRepository,
    private val api: GipApi,
) : ViewModel() {
    private val _state = MutableStateFlow(TodayUi())
    val state: StateFlow<TodayUi> = _state.asStateFlow()

    init {
        refresh()
    }

    fun quickTask(summary: String): Job = viewModelScope.launch {
        // Blank or whitespace-only input is dropped without touching state or the network.
        if (summary.isBlank()) return@launch

        runCatching { api.quickTask(QuickTaskRequest(summary = summary)) }
            .onSuccess { resp ->
                val body = resp.body()
                // Both an HTTP success code and ok == true in the body are required, so a 2xx
                // reply with no body or with ok false goes to the error branch.
                if (resp.isSuccessful && body?.ok == true) {
                    refresh()
                } else {
                    _state.update { it.copy(error = resp.body()?.message ?: "Не удалось создать задачу") }
                }
            }
            .onFailure { t ->
                _state.update { it.copy(error = t.message ?: "Ошибка сети") }
            }
    }

    fun refresh(): Job = viewModelScope.launch {
        // Clears any earlier error, including one set by quickTask, before loading starts.
        _state.update { it.copy(loading = true, error = null) }
        // On success the state is replaced by a fresh TodayUi. On failure the earlier tasks and
        // notifications stay, and only loading and error change.
        runCatching { repo.load() }
            .onSuccess { snap ->
                _state.value = TodayUi(
                    loading = false,
                    tasks = snap.tasks,
                    notifications = snap.notifications,
                    error = null
                )
            }
            .onFailure { t ->
                _state.update { it.copy(loading = false, error = t.message ?: "Ошибка") }
            }
    }
}
