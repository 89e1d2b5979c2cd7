/*
 * Wraps a note reply; both fields are null when absent.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class NoteEnvelope(val note: NoteItem? = null, val ok: Boolean? = null)
