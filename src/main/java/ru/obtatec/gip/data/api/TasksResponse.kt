/*
 * Decodes a payload's task list, which is empty when the field is missing.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TasksResponse(
    val tasks: List<TaskItem> = emptyList()
)
