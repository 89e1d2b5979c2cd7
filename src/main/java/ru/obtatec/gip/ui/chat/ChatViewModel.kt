/*
 * Holds the chat screen's state in one StateFlow and changes it in response to user actions. Text,
 * file and voice sends go through the repository. Text and file messages are shown at once, then
 * replaced by copies carrying server ids, and the reply is appended. The sending flag blocks a new
 * text or file send while one is in flight. On init, history and the project list load in
 * parallel, and a saved project id is restored only if the fetched list still contains it. Replies
 * reporting a created item make their pair vanish from the feed ten seconds later.
 */
package ru.obtatec.gip.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.prefs.ChatPrefs
import ru.obtatec.gip.data.repo.ChatRepository
import ru.obtatec.gip.data.voice.VoiceRecorder

@HiltViewModel
class ChatViewModel @Inject constructor(
    private val repo: ChatRepository,
    private val voiceRecorder: VoiceRecorder,
    private val api: GipApi,
    private val prefs: ChatPrefs
) : ViewModel() {

    /**
     * The only writable copy of the UI state; every method changes it through update so concurrent
     * coroutines don't overwrite each other's fields.
     */
    private val _state = MutableStateFlow(ChatUi())
    val state: StateFlow<ChatUi> = _state.asStateFlow()

    init {
        loadHistory()
        loadProjects()
    }

    private fun loadProjects() = viewModelScope.launch {
        // A failed prefs read gives null, which simply skips restoring the project.
        val lastId = runCatching { prefs.lastProjectId.first() }.getOrNull()
        runCatching { api.projects() }
            .onSuccess { response ->
                if (response.isSuccessful) {
                    val list = response.body().orEmpty()
                    // The saved id is kept only if the fresh list contains it. For example, saved
                    // "p2" with list [p1, p3] gives null, and the current projectId stays. A
                    // non-successful response or an exception leaves the state untouched.
                    val restored = if (lastId != null && list.any { it.id == lastId }) lastId else null
                    _state.update { s -> s.copy(projects = list, projectId = restored ?: s.projectId) }
                }
            }
    }

    fun startVoiceIfIdle() {
        // Does nothing while a recording runs or a send is in flight.
        if (voiceRecorder.isRecording || _state.value.sending) return
        voiceRecorder.start()
        _state.update { it.copy(recording = true) }
    }

    private fun loadHistory() = viewModelScope.launch {
        // Success replaces the whole message list and clears any error. Any role other than "user"
        // is shown as Assistant.
        runCatching { repo.history() }
            .onSuccess { hist ->
                _state.update { s ->
                    s.copy(
                        messages = hist.map { h ->
                            UiMessage(
                                role = if (h.role == "user") UiRole.User else UiRole.Assistant,
                                text = h.content,
                                ragBlock = null
                            )
                        },
                        error = null
                    )
                }
            }
            .onFailure { e -> _state.update { it.copy(error = e.message ?: "Ошибка") } }
    }

    fun toggleRag(enabled: Boolean) {
        _state.update {
            // Turning RAG off forces includeNormative to false. Turning it on keeps the current
            // value, so after an off/on cycle normative stays false until toggled again.
            it.copy(useRag = enabled, includeNormative = it.includeNormative.takeIf { n -> enabled } ?: false)
        }
    }

    fun toggleNormative(enabled: Boolean) {
        _state.update { it.copy(includeNormative = enabled) }
    }

    fun setProject(projectId: String?) {
        // The UI updates immediately, while the id (null included) is persisted asynchronously and
        // a failure there is ignored.
        _state.update { it.copy(projectId = projectId) }
        viewModelScope.launch {
            runCatching { prefs.setLastProjectId(projectId) }
        }
    }

    fun toggleVoice() {
        // Unlike startVoiceIfIdle, this path starts recording without checking the sending flag.
        if (voiceRecorder.isRecording) {
            stopAndSendVoice()
        } else {
            voiceRecorder.start()
            _state.update { it.copy(recording = true) }
        }
    }

    private fun stopAndSendVoice() = viewModelScope.launch {
        // A null file from the recorder ends here, with only the recording flag cleared and
        // sending never set.
        val file = voiceRecorder.stop()
        if (file == null) {
            _state.update { it.copy(recording = false) }
            return@launch
        }
        _state.update { it.copy(recording = false, sending = true) }
        repo.sendVoice(file)
            .onSuccess { r ->
                val assistantMsg = UiMessage(
                    role = UiRole.Assistant,
                    text = r.response,
                    ragBlock = r.ragBlock
                )
                _state.update {
                    it.copy(
                        sending = false,
                        messages = it.messages + assistantMsg
                    )
                }
                // Голосовой запрос в ленту не попадает, поэтому кандидат на удаление только ответ
                maybeAutoDelete(assistantMsg, assistantMsg)
            }
            .onFailure { e ->
                _state.update { it.copy(sending = false, error = e.message ?: "Ошибка") }
            }
        // The recording is deleted after both success and failure, and a deletion error is
        // ignored.
        runCatching { file.delete() }
    }

    fun send(text: String) {
        if (text.isBlank() || _state.value.sending) return
        // Settings are snapshotted now, so toggles changed during the request don't affect it.
        val s = _state.value
        // The feed shows trimmed text, but the repository receives the untrimmed original.
        val userMsg = UiMessage(role = UiRole.User, text = text.trim())
        _state.update { it.copy(messages = it.messages + userMsg, sending = true, error = null) }
        viewModelScope.launch {
            repo.send(
                message = text,
                useRag = s.useRag,
                projectId = s.projectId,
                includeNormative = s.includeNormative
            )
                .onSuccess { r ->
                    val assistantMsg = UiMessage(
                        role = UiRole.Assistant,
                        text = r.response,
                        ragBlock = r.ragBlock,
                        serverId = r.assistantMessageId
                    )
                    val userMsgWithId = userMsg.copy(serverId = r.userMessageId)
                    _state.update { st ->
                        st.copy(
                            sending = false,
                            messages = st.messages.map { if (it === userMsg) userMsgWithId else it } + assistantMsg
                        )
                    }
                    // The id-carrying copy is passed because it is now the instance in the list,
                    // and maybeAutoDelete removes by identity.
                    maybeAutoDelete(userMsgWithId, assistantMsg)
                }
                .onFailure { e ->
                    _state.update { it.copy(sending = false, error = e.message ?: "Ошибка") }
                }
        }
    }

    fun sendFile(file: java.io.File, message: String = "") {
        if (_state.value.sending) return
        val userMsg = UiMessage(
            role = UiRole.User,
            text = "📎 ${file.name}" + if (message.isNotBlank()) "\n$message" else ""
        )
        _state.update { it.copy(messages = it.messages + userMsg, sending = true, error = null) }
        viewModelScope.launch {
            repo.sendFile(file, message)
                .onSuccess { r ->
                    val assistantMsg = UiMessage(
                        role = UiRole.Assistant,
                        text = r.response,
                        ragBlock = r.ragBlock,
                        serverId = r.assistantMessageId
                    )
                    val userMsgWithId = userMsg.copy(serverId = r.userMessageId)
                    _state.update { st ->
                        st.copy(
                            sending = false,
                            messages = st.messages.map { if (it === userMsg) userMsgWithId else it } + assistantMsg
                        )
                    }
                    maybeAutoDelete(userMsgWithId, assistantMsg)
                }
                .onFailure { e ->
                    _state.update { it.copy(sending = false, error = e.message ?: "Ошибка загрузки") }
                }
            // The uploaded file is deleted whatever the outcome, once the request finishes.
            runCatching { file.delete() }
        }
    }

    fun deleteMessage(msg: UiMessage) = viewModelScope.launch {
        val id = msg.serverId
        // A message without a serverId is removed only locally. A server failure is ignored and
        // the local removal still happens.
        if (id != null) runCatching { repo.deleteMessage(id) }
        _state.update { st -> st.copy(messages = st.messages.filter { it !== msg }) }
    }

    /** Автоудаление: если ответ сообщает о созданной задаче, событии, напоминании или заметке — удаляем пару через 10 сек */
    private fun maybeAutoDelete(userMsg: UiMessage, assistantMsg: UiMessage) {
        val text = assistantMsg.text
        // The match is case-insensitive. It needs one of the verbs followed within 40 characters
        // on the same line by a noun stem or "#" and digits, so "Создана задача #12" matches while
        // a noun placed before the verb does not.
        val pattern = Regex("""(?i)(создана|поставлена|запланирована|добавлена|внесен).{0,40}(задач|событ|напомин|заметк|#\d+)""")
        if (pattern.containsMatchIn(text)) {
            viewModelScope.launch {
                // After the delay both messages are filtered out by identity. If they were already
                // deleted, nothing changes.
                delay(10_000)
                _state.update { s ->
                    s.copy(messages = s.messages.filter { it !== userMsg && it !== assistantMsg })
                }
            }
        }
    }
}
