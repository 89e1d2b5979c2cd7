package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body of create and update; a null title or project is sent as JSON null.
 */
@Serializable
data class NoteUpsert(
    val title: String?,
    val body: String,
    @SerialName("project_id") val projectId: String?,
    val tags: List<String>,
)
