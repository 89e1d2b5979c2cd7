/*
 * Carries an answer with its sources; absent fields decode as unavailable, empty and with no
 * error.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RagBlock(
    val available: Boolean = false,
    val answer: String = "",
    val sources: List<RagSource> = emptyList(),
    val error: String? = null
)
