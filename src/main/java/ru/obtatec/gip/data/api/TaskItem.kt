package ru.obtatec.gip.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field but id and title has a default, so absent JSON keys still decode; explicit date and
 * time override the deadline.
 */
@Serializable
data class TaskItem(
    val id: String,
    val title: String,
    val project: String? = null,
    val deadline: String? = null,
    val date: String? = null,
    val time: String? = null,
    val status: String? = null,
    val overdue: Boolean = false,
    val done: Boolean = false,
    val source: String? = null,
    val uid: String? = null,
    val analysis: TaskAnalysis? = null,
) {
    // Falls back to the "yyyy-MM-dd" part of the deadline
    fun dueDate(): String = date ?: deadline?.take(10) ?: ""

    // Falls back to the "HH:mm" part of the deadline
    fun dueTime(): String = time ?: deadline?.let { if (it.length >= 16) it.substring(11, 16) else "" } ?: ""
}

/**
 * The e-mail analysis a task was made from; Today shows its source title.
 */
@Serializable
data class TaskAnalysis(
    @SerialName("source_title") val sourceTitle: String? = null,
)
