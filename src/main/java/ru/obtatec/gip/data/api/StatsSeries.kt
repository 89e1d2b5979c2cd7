/*
 * Labels and integer values for one chart series; either list is empty when missing from the JSON.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class StatsSeries(
    val labels: List<String> = emptyList(),
    val values: List<Int> = emptyList()
)
