/*
 * Decoded reply holding a success flag and message; absent fields default to false and empty text.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class QuickTaskResponse(
    val ok: Boolean = false,
    val message: String = ""
)
