/*
 * Room database holding only the cached task table, reached through its tasks DAO.
 */
package ru.obtatec.gip.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CachedTaskEntity::class], version = 1, exportSchema = false)
abstract class GipCacheDb : RoomDatabase() {
    abstract fun tasks(): TasksDao
}
