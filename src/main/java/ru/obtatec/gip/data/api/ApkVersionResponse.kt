package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The APK the server offers; url is usually relative to the server (e.g. "/api/apk/download").
 */
@Serializable
data class ApkVersionResponse(
    @SerialName("version_code") val versionCode: Int,
    @SerialName("version_name") val versionName: String = "",
    val url: String = "",
)
