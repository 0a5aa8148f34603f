package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.Playback

@Dao
interface PlaybackDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(playback: Playback)

    @Query("SELECT * FROM playback WHERE subjectId = :subjectId ORDER BY startMillis")
    fun getBySubject(subjectId: String): List<Playback>

    @Query("SELECT * FROM playback WHERE uuid = :uuid")
    fun getByUuid(uuid: String): Playback?

    @Query("SELECT * FROM playback ORDER BY startMillis  LIMIT 1")
    fun getOldest(): Playback?

    @Query("SELECT * FROM playback WHERE subjectId = :subjectId AND endMillis < :endBeforeMillis ORDER BY startMillis")
    fun getBySubjectEndingBefore(subjectId: String, endBeforeMillis: Long): List<Playback>

    @Query("DELETE FROM playback WHERE uuid = :uuid")
    fun deleteByUuid(uuid: String)
}
