/*
 * Chat request body whose Kotlin camelCase properties serialize under snake_case JSON keys.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only message and sessionId are required; the flags default to false and projectId to null.
 */
@Serializable
data class ChatRequest(
    val message: String,
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("use_rag")
    val useRag: Boolean = false,
    @SerialName("project_id")
    val projectId: String? = null,
    @SerialName("include_normative")
    val includeNormative: Boolean = false
)
