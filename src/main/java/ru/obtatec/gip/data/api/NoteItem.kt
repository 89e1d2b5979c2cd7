package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; absent fields decode as empty or null.
 */
@Serializable
data class NoteItem(
    val id: Long,
    val title: String? = null,
    val body: String = "",
    @SerialName("project_id") val projectId: String? = null,
    val tags: List<String> = emptyList(),
    @SerialName("is_pinned") val isPinned: Boolean = false,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
) {
    companion object {
        /** Дата для карточки: первые 10 символов ("yyyy-MM-dd") из updatedAt. */
        fun displayDate(updatedAt: String): String = updatedAt.take(10)
    }
}
