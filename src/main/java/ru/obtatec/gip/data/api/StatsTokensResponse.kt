/*
 * Decodes token totals, cost in USD and per-task rows from snake_case JSON keys, and any absent
 * field falls back to its default.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatsTokensResponse(
    @SerialName("total_tokens_in")  val totalIn: Long = 0,
    @SerialName("total_tokens_out") val totalOut: Long = 0,
    @SerialName("total_cost_usd")   val totalCostUsd: Double = 0.0,
    val days: Int = 7,
    @SerialName("by_task")          val byTask: List<TokenTaskRow> = emptyList(),
)
