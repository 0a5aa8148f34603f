/*
 * Declares Room access to the playbacks table, keyed by uuid and grouped by subjectUuid, ordered
 * newest first on start wherever an order is requested.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cz.talsator.monitoring.device.database.entities.PlaybackEntity

@Dao
interface PlaybackDao {
    /**
     * With REPLACE, inserting an entity whose key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: PlaybackEntity)

    @Query("SELECT * FROM playbacks WHERE subjectUuid = :subjectId ORDER BY start DESC")
    fun getBySubjectId(subjectId: String): List<PlaybackEntity>

    /**
     * Returns null when the table is empty; otherwise LIMIT 1 after the descending sort picks the
     * row with the greatest start.
     */
    @Query("SELECT * FROM playbacks ORDER BY start DESC LIMIT 1")
    fun getLatest(): PlaybackEntity?

    @Query("SELECT * FROM playbacks WHERE subjectUuid = :subjectId AND start <= :before")
    fun getBySubjectBefore(
        subjectId: String,
        before: Long
    ): List<PlaybackEntity>

    @Query("DELETE FROM playbacks WHERE uuid = :uuid")
    fun deleteByUuid(uuid: String)

    @Query("SELECT * FROM playbacks WHERE uuid = :uuid LIMIT 1")
    fun getByUuid(uuid: String): PlaybackEntity
}
