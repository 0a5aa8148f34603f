package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.PlaybackEvent

@Dao
interface PlaybackEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(event: PlaybackEvent)

    @Query("SELECT * FROM playbackEvent WHERE subjectId = :subjectId ORDER BY startMillis")
    fun getBySubject(subjectId: String): List<PlaybackEvent>

    @Query("DELETE FROM playbackEvent WHERE subjectId = :subjectId AND endMillis < :endBeforeMillis")
    fun deleteBySubjectEndingBefore(subjectId: String, endBeforeMillis: Long)

    @Query("DELETE FROM playbackEvent WHERE subjectId = :subjectId AND startMillis >= :startMillis AND endMillis < :endMillis")
    fun deleteBySubjectInRange(subjectId: String, startMillis: Long, endMillis: Long)
}
