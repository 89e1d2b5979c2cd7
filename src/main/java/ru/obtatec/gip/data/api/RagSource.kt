/*
 * Serializable filename, page and score record; any field missing from the input decodes as null.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RagSource(
    val filename: String? = null,
    val page: Int? = null,
    val score: Float? = null,
)
