package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

/**
 * A missing "notes" key decodes to an empty list instead of failing.
 */
@Serializable
data class NotesResponse(
    val notes: List<NoteItem> = emptyList()
)
