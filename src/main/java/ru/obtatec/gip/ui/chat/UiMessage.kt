package ru.obtatec.gip.ui.chat

import ru.obtatec.gip.data.api.RagBlock

/**
 * Пузырь чата. [ragBlock] — RAG-блок, прикреплённый к реплике.
 * [serverId] — серверный идентификатор реплики; null, если его нет.
 */
data class UiMessage(
    val role: UiRole,
    val text: String,
    val ragBlock: RagBlock? = null,
    val serverId: Long? = null,
)
