/*
 * Loads statistics through GipApi and exposes them as one immutable Ui snapshot in a StateFlow.
 * Loading starts once on construction and can be repeated by calling load. Each call first resets
 * the state to a loading snapshot, then fetches charts and then tokens. It publishes either both
 * results or an error message.
 */
package ru.obtatec.gip.ui.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.api.StatsChartsResponse
import ru.obtatec.gip.data.api.StatsTokensResponse

@HiltViewModel
class StatsViewModel @Inject constructor(
    private val api: GipApi
) : ViewModel() {

    data class Ui(
        val loading: Boolean = true,
        val error: String? = null,
        val charts: StatsChartsResponse = StatsChartsResponse(),
        val tokens: StatsTokensResponse = StatsTokensResponse()
    )

    private val _state = MutableStateFlow(Ui())
    val state: StateFlow<Ui> = _state.asStateFlow()

    init {
        load()
    }

    fun load(): Job = viewModelScope.launch {
        // Replacing the whole Ui clears any earlier error and data, so a reload shows only the
        // loading state until it finishes.
        _state.value = Ui(loading = true)
        runCatching {
            // Requests run sequentially; an error status is an error, a 2xx without a body becomes
            // empty defaults.
            val charts = api.statsCharts().also { if (!it.isSuccessful) error("stats HTTP ${it.code()}") }
                .body() ?: StatsChartsResponse()
            // Only reached after the charts call succeeded; a failure here throws away the charts
            // already fetched.
            val tokens = api.statsTokens(7).also { if (!it.isSuccessful) error("stats HTTP ${it.code()}") }
                .body() ?: StatsTokensResponse()
            Ui(loading = false, error = null, charts = charts, tokens = tokens)
        }.onSuccess {
            _state.value = it
        }.onFailure { e ->
            _state.value = Ui(
                loading = false,
                error = e.message ?: "Ошибка"
            )
        }
    }
}
