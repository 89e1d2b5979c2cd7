/*
 * Keeps the task screen's state as three columns (overdue, today and upcoming) inside a
 * `StateFlow`. On creation it starts collecting the repository's cached tasks and launches a
 * network refresh, and both sources fill the columns through `bucket`. `complete` and `delete`
 * remove the task locally before calling the repository and refetch if the call fails. The edit
 * methods only refetch after the repository reports success, and on failure they set an error text
 * instead. All of this work runs in `viewModelScope`.
 */
package ru.obtatec.gip.ui.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.obtatec.gip.data.api.TaskItem
import ru.obtatec.gip.data.repo.TasksRepository

@HiltViewModel
class TasksViewModel @Inject constructor(
    private val repo: TasksRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(TasksUi())
    val state: StateFlow<TasksUi> = _state.asStateFlow()

    init {
        // Show cached tasks only while the columns are still empty.
        repo.observeCached()
            .onEach { cached ->
                val columns = _state.value.columns
                // An empty list from `refresh` leaves the columns empty, so a later non-empty
                // cache emission can still fill them.
                if (cached.isNotEmpty() &&
                    columns.overdue.isEmpty() && columns.today.isEmpty() && columns.upcoming.isEmpty()
                ) {
                    _state.update { it.copy(loading = false, columns = bucket(cached)) }
                }
            }
            .launchIn(viewModelScope)
        refresh()
    }

    fun refresh() = viewModelScope.launch {
        // The previous error is cleared here, so a message set by an edit disappears on the next
        // refresh.
        _state.update { it.copy(loading = true, error = null) }
        // If `list` throws, the old columns stay in place and the error shows the exception
        // message, or the fallback text when the message is null.
        runCatching { repo.list() }
            .onSuccess { tasks ->
                _state.update { it.copy(loading = false, columns = bucket(tasks), error = null) }
            }
            .onFailure { e ->
                _state.update { it.copy(loading = false, error = e.message ?: "Ошибка") }
            }
    }

    fun complete(task: TaskItem) = viewModelScope.launch {
        // Optimistically remove from the relevant column. If the server
        // errors we re-fetch to recover.
        _state.update { it.copy(columns = removeTask(it.columns, task.id)) }
        val ok = repo.complete(task)
        if (!ok) refresh()
    }

    fun delete(task: TaskItem) = viewModelScope.launch {
        _state.update { it.copy(columns = removeTask(it.columns, task.id)) }
        val ok = repo.delete(task)
        if (!ok) refresh()
    }

    fun reschedule(task: TaskItem, isoDateTime: String) = viewModelScope.launch {
        val ok = repo.reschedule(task, isoDateTime)
        if (!ok) {
            _state.update { it.copy(error = "Не удалось перенести") }
        }
        // Refetches on success, since the edit may move the task to another column. A failure
        // keeps its message, which a refetch would clear.
        if (ok) refresh()
    }

    fun updateSummary(task: TaskItem, newSummary: String) = viewModelScope.launch {
        val ok = repo.updateSummary(task, newSummary)
        if (!ok) _state.update { it.copy(error = "Не удалось обновить") }
        if (ok) refresh()
    }

    /**
     * Any false result shows the CalDAV text, whatever made the repository fail. `changeStatus`
     * follows the same pattern.
     */
    fun changePriority(task: TaskItem, priority: String) = viewModelScope.launch {
        val ok = repo.changePriority(task, priority)
        if (!ok) _state.update { it.copy(error = "Приоритет для CalDAV-задач недоступен") }
        if (ok) refresh()
    }

    fun changeStatus(task: TaskItem, status: String) = viewModelScope.launch {
        val ok = repo.changeStatus(task, status)
        if (!ok) _state.update { it.copy(error = "Смена статуса для CalDAV-задач недоступна") }
        if (ok) refresh()
    }

    /**
     * Compares each due date as text with today's ISO date (yyyy-MM-dd). The `overdue` flag wins
     * first. An empty due date or one equal to today goes to today. Every other date goes to
     * upcoming, including a past date whose flag is false.
     */
    private fun bucket(tasks: List<TaskItem>): TaskColumns {
        val today = LocalDate.now().toString()
        val overdue = ArrayList<TaskItem>()
        val todayList = ArrayList<TaskItem>()
        val upcoming = ArrayList<TaskItem>()
        for (t in tasks) {
            val d = t.dueDate()
            when {
                t.overdue -> overdue += t
                d.isEmpty() || d == today -> todayList += t
                else -> upcoming += t
            }
        }
        return TaskColumns(overdue, todayList, upcoming)
    }

    /**
     * Filters all three columns by id, so the caller does not need to know which column holds the
     * task. An unknown id leaves the contents unchanged.
     */
    private fun removeTask(columns: TaskColumns, id: String): TaskColumns = TaskColumns(
        overdue = columns.overdue.filterNot { it.id == id },
        today = columns.today.filterNot { it.id == id },
        upcoming = columns.upcoming.filterNot { it.id == id },
    )
}
