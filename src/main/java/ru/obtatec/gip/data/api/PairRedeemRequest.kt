/*
 * Serializable request body holding a code and a label, both required with no defaults.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PairRedeemRequest(
    val code: String,
    val label: String,
)
