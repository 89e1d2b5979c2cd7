/*
 * Decodes three separate JSON lists, and each one defaults to empty when its key is absent.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class StatsToolCalls(
    val labels: List<String> = emptyList(),
    val values: List<Int> = emptyList(),
    val latencies: List<Double> = emptyList(),
)
