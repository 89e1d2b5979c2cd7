/*
 * Models a chat reply decoded with kotlinx.serialization, where only response is required and
 * snake_case JSON keys map to properties through SerialName.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Optional keys missing from the JSON decode as null.
 */
@Serializable
data class ChatResponse(
    val response: String,
    @SerialName("rag_block") val ragBlock: RagBlock? = null,
    @SerialName("elapsed_ms") val elapsedMs: Long? = null,
    @SerialName("user_message_id") val userMessageId: Long? = null,
    @SerialName("assistant_message_id") val assistantMessageId: Long? = null,
    val mode: String? = null,
)
