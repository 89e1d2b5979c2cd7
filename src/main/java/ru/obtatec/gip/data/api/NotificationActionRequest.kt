/*
 * Serializable action request; params falls back to an empty JSON object when absent from input.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class NotificationActionRequest(
    val action: String,
    val params: JsonObject = JsonObject(emptyMap())
)
