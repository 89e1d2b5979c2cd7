/*
 * Immutable note fields; each defaults to null or an empty string.
 */
package ru.obtatec.gip.ui.notes

data class NoteEditor(
    val id: Long? = null,
    val title: String = "",
    val body: String = "",
    val projectId: String = "",
    val tagsCsv: String = "",
)
