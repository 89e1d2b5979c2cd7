/*
 * Serializable body with one required refresh string; decoding fails if it is absent.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    val refresh: String,
)
