/*
 * Declares Room queries on the log table: insert, read, count, a limited read of timestamps and
 * deletes by timestamp or of every row.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cz.talsator.monitoring.device.database.entities.LogEntity

@Dao
interface LogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: LogEntity): Long

    @Query("SELECT * FROM log")
    suspend fun getAll(): List<LogEntity>

    @Query("SELECT COUNT(*) FROM log")
    fun count(): Int

    @Query("SELECT timestamp FROM log LIMIT :limit")
    fun getLogTimestamps(limit: Int): List<Long>

    @Query("delete from log where timestamp in (:ids)")
    fun deleteByIds(ids: List<Long>): Int

    @Query("DELETE FROM log")
    suspend fun deleteAll()
}
