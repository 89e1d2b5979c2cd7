/*
 * Keeps the update row's state in a StateFlow and runs AppUpdater calls in viewModelScope. check
 * only asks whether an update exists, while installNow downloads through checkAndPrompt and turns
 * its result into a message. Both calls set checking to true first and back to false at the end,
 * which is what shows the screen's spinner. Every call launches a new coroutine, and nothing
 * cancels one already running.
 */
package ru.obtatec.gip.ui.more

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.obtatec.gip.BuildConfig
import ru.obtatec.gip.updater.AppUpdater

@HiltViewModel
class UpdateViewModel @Inject constructor(
    private val updater: AppUpdater,
) : ViewModel() {

    /**
     * Screen state. message stays empty until the first call, and a non-null newVersion means an
     * update was found.
     */
    data class Ui(
        val checking: Boolean = false,
        val newVersion: String? = null,
        val newCode: Int = 0,
        val message: String = "",
    )

    private val _state = MutableStateFlow(Ui())
    val state = _state.asStateFlow()

    /** Проверяет наличие обновления без скачивания. */
    fun check(): Job =
        viewModelScope.launch {
            _state.value = _state.value.copy(checking = true, message = "Проверяю обновления…")
            // A check that throws (e.g. no network) says so instead of claiming the latest version.
            val avail = runCatching { updater.isUpdateAvailable() }.getOrElse {
                _state.value = _state.value.copy(checking = false, newVersion = null, message = "Нет связи с сервером")
                return@launch
            }
            _state.value = if (avail) {
                // newVersion holds fixed text, not a real version name. The screen only tests it
                // against null.
                _state.value.copy(
                    checking = false,
                    newVersion = "новая",
                    newCode = 0,
                    message = "Доступно обновление — нажми «Обновить»",
                )
            } else {
                _state.value.copy(
                    checking = false,
                    newVersion = null,
                    newCode = 0,
                    message = "Установлена последняя версия (${BuildConfig.VERSION_NAME})",
                )
            }
        }

    /** Скачивает APK и открывает системный инсталлер. */
    fun installNow(): Job =
        viewModelScope.launch {
            _state.value = _state.value.copy(checking = true, message = "Скачиваю и запускаю установщик…")
            // Any exception becomes null here and gets the generic error message below.
            val result = runCatching { updater.checkAndPrompt() }.getOrNull()
            val msg = when (result) {
                is AppUpdater.Result.PromptedInstall ->
                    "Запущен установщик v${result.newName} — подтверди в системном диалоге"
                is AppUpdater.Result.UpToDate ->
                    "Уже последняя версия (${BuildConfig.VERSION_NAME})"
                AppUpdater.Result.DownloadFailed ->
                    "Скачивание сорвалось — попробуй ещё раз"
                AppUpdater.Result.NetworkError ->
                    "Нет связи с сервером"
                null ->
                    "Ошибка обновления"
            }
            // Only checking and message change here, and newVersion keeps whatever check last set.
            _state.value = _state.value.copy(checking = false, message = msg)
        }
}
