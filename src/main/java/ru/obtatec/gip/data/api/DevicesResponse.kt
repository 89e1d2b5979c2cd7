/*
 * Wraps a decoded device list; absent keys give an empty list and a null current device id.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DevicesResponse(
    val devices: List<DeviceItem> = emptyList(),
    @SerialName("current_device_id") val currentDeviceId: Int? = null,
)
