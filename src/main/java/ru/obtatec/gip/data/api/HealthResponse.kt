package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A body without status still decodes, and reads as "ok".
 */
@Serializable
data class HealthResponse(
    val status: String = "ok",
    // optional: null when the server does not send the field
    @SerialName("idle_age_s") val idleAgeS: Float? = null,
)
