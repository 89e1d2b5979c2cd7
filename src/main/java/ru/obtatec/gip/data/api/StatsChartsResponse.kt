/*
 * Bundles two chart series and tool-call stats, each falling back to its default when missing from
 * the JSON.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class StatsChartsResponse(
    val assignments: StatsSeries = StatsSeries(),
    val remarks: StatsSeries = StatsSeries(),
    val tools: StatsToolCalls = StatsToolCalls()
)
