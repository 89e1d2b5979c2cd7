package ru.obtatec.gip.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.obtatec.gip.data.api.DeviceItem
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.auth.AuthRepository

@HiltViewModel
class DevicesViewModel @Inject constructor(
    private val api: GipApi,
    private val auth: AuthRepository,
) : ViewModel() {

    /**
     * loading starts true because init begins a load at once.
     */
    data class Ui(
        val loading: Boolean = true,
        val error: String? = null,
        val devices: List<DeviceItem> = emptyList(),
        val currentId: Int? = null,
    )

    private val _state = MutableStateFlow(Ui())
    val state: StateFlow<Ui> = _state.asStateFlow()

    init { load() }

    fun load() = viewModelScope.launch {
        // copy keeps the previous device list on screen while reloading and clears any earlier
        // error.
        _state.value = _state.value.copy(loading = true, error = null)

        runCatching { api.authDevices().also { if (!it.isSuccessful) error("devices HTTP ${it.code()}") } }
            .onSuccess { resp ->
                val body = resp.body()
                // The whole state is replaced, so a stale error never survives a success; a
                // 2xx without a body gives an empty list and no current device.
                _state.value = Ui(
                    loading = false,
                    devices = body?.devices ?: emptyList(),
                    currentId = body?.currentDeviceId,
                )
            }
            .onFailure { e ->
                _state.value = Ui(loading = false, error = e.message ?: "Ошибка")
            }
    }

    // Failures are ignored; the list is reloaded either way.
    fun revoke(id: Int) = viewModelScope.launch {
        runCatching { api.revokeDevice(id) }
        load()
    }

    /**
     * As with revoke, failures are ignored and the list is reloaded.
     */
    fun revokeOthers() = viewModelScope.launch {
        runCatching { api.revokeOtherDevices() }
        load()
    }

    // Local sign-out happens even if the server call fails.
    fun logout() = viewModelScope.launch {
        runCatching { api.logout() }
        auth.signOut()
    }
}
