/*
 * Declares the queries on playbackEvent rows: insert one event, list a subject's events by
 * startMillis, and delete a subject's events either by end time or by a start-and-end window.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import cz.talsator.monitoring.device.database.entities.PlaybackEventEntity

@Dao
interface PlaybackEventDao {
    @Insert
    fun insert(entity: PlaybackEventEntity)

    @Query("SELECT * FROM playbackEvent WHERE subjectId = :subjectId ORDER BY startMillis")
    fun getBySubjectId(subjectId: String): List<PlaybackEventEntity>

    @Query("DELETE FROM playbackEvent WHERE subjectId = :subjectId AND endMillis < :before")
    fun deleteEndedBefore(subjectId: String, before: Long)

    /**
     * An event is deleted only when it lies wholly inside the window, meaning it starts at or
     * after after and ends before before.
     */
    @Query("DELETE FROM playbackEvent WHERE subjectId = :subjectId AND startMillis >= :after AND endMillis < :before")
    fun deleteBetween(subjectId: String, after: Long, before: Long)
}
