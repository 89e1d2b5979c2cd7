/*
 * Holds one serializable row of token counts, calls, average latency and cost for a task and
 * model.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map through SerialName, and absent fields default to zero or an empty
 * string.
 */
@Serializable
data class TokenTaskRow(
    val task: String = "",
    val model: String = "",
    @SerialName("tokens_in") val tokensIn: Long = 0,
    @SerialName("tokens_out") val tokensOut: Long = 0,
    val calls: Int = 0,
    @SerialName("avg_latency_ms") val avgLatencyMs: Double = 0.0,
    @SerialName("cost_usd") val costUsd: Double = 0.0
)
