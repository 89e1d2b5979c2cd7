package ru.obtatec.gip.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface TasksDao {
    /**
     * Tasks without a date come first. Dated tasks sort as text, then by title.
     */
    @Query("SELECT * FROM cached_task ORDER BY date IS NULL DESC, date ASC, title ASC")
    fun observe(): Flow<List<CachedTaskEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<CachedTaskEntity>)

    /**
     * Clearing first drops tasks missing from the new list. REPLACE keeps the last of duplicate
     * ids. One transaction: observers never see the cleared table, and a failed insert keeps the
     * old rows.
     */
    @Transaction
    suspend fun replace(items: List<CachedTaskEntity>) {
        clear()
        insertAll(items)
    }

    @Query("DELETE FROM cached_task")
    suspend fun clear()
}
