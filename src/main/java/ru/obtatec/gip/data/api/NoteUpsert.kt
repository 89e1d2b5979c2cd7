package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body of create and update; title and project may be null (the JSON then leaves them out).
 */
@Serializable
data class NoteUpsert(
    val title: String?,
    val body: String,
    @SerialName("project_id") val projectId: String?,
    val tags: List<String>,
)
