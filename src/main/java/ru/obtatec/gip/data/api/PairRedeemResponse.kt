/*
 * Serializable response with required access and refresh strings; device_id and access_ttl_min may
 * be missing and then stay null.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PairRedeemResponse(
    val access: String,
    val refresh: String,
    @SerialName("device_id") val deviceId: Int? = null,
    @SerialName("access_ttl_min") val accessTtlMin: Int? = null,
)
