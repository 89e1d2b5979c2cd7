/*
 * Chat history payload; a missing messages field decodes as an empty list.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ChatHistoryResponse(
    val messages: List<ChatHistoryMessage> = emptyList()
)
