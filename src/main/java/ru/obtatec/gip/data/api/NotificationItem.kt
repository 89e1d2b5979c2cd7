/*
 * Serializable notification record; payload, status and createdAt fall back to their defaults when
 * absent from input.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class NotificationItem(
    val id: Long,
    val type: String,
    val payload: Map<String, JsonElement> = emptyMap(),
    val status: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
