package dao

import androidx.room.Dao
import androidx.room.Query
import entity.RemoteVideo

@Dao
interface RemoteVideoDao {
    @Query("SELECT * FROM remote_video  ORDER BY timestamp DESC")
    fun getAll(): List<RemoteVideo>

    @Query("DELETE FROM remote_video")
    fun deleteAll()
}
