/*
 * Serializable quick-task payload in which summary is required, while date_hint and object_ref are
 * optional and default to null.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QuickTaskRequest(
    val summary: String,
    @SerialName("date_hint") val dateHint: String? = null,
    @SerialName("object_ref") val objectRef: String? = null
)
