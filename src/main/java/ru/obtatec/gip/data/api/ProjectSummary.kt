/*
 * Serializable project record in which only id is required, while short_name and full_name decode
 * to null when absent.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectSummary(
    val id: String,
    @SerialName("short_name") val shortName: String? = null,
    @SerialName("full_name") val fullName: String? = null,
)
