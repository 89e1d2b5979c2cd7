package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A single chat history message as returned by the API. */
@Serializable
data class ChatHistoryMessage(
    val id: Long? = null,
    val role: String,
    val content: String,
    @SerialName("created_at") val createdAt: String? = null,
)
