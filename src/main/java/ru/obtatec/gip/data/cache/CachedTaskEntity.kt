/*
 * Converts API task items to Room rows for the offline cache and back. fromDto stamps updatedAt
 * with the current time, and toDto drops it, so that stamp exists only in the cache.
 */
package ru.obtatec.gip.data.cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.obtatec.gip.data.api.TaskItem

/**
 * Кэш задач для офлайн-режима.
 *
 * Поля повторяют TaskItem: id, title, project, date, time, status,
 * overdue, done, source, uid, deadline.
 */
@Entity(tableName = "cached_task")
data class CachedTaskEntity(
    @PrimaryKey val id: String,
    val title: String,
    val project: String?,
    val date: String?,
    val time: String?,
    val status: String?,
    val overdue: Boolean,
    val done: Boolean,
    val source: String?,
    val uid: String?,
    val deadline: String?,
    val updatedAt: Long = System.currentTimeMillis(),
) {
    /**
     * Copies every shared field back into a TaskItem, so a row read from the cache gives the
     * values fromDto stored.
     */
    fun toDto(): TaskItem = TaskItem(
        id = id,
        title = title,
        project = project,
        deadline = deadline,
        date = date,
        time = time,
        status = status,
        overdue = overdue,
        done = done,
        source = source,
        uid = uid,
    )

    companion object {
        // Leaves updatedAt at its default, so the stamp is the moment of conversion rather than a
        // value from the server.
        fun fromDto(t: TaskItem): CachedTaskEntity = CachedTaskEntity(
            id = t.id,
            title = t.title,
            project = t.project,
            date = t.date,
            time = t.time,
            status = t.status,
            overdue = t.overdue,
            done = t.done,
            source = t.source,
            uid = t.uid,
            deadline = t.deadline,
        )
    }
}
