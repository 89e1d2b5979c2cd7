/*
 * Holds one device record decoded from JSON with kotlinx.serialization; only id is required, and
 * snake_case timestamp keys map to camelCase properties.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceItem(
    val id: Int,
    val label: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("last_seen_at") val lastSeenAt: String? = null,
    val ua: String? = null,
    val ip: String? = null,
    val revoked: Boolean = false,
)
