/*
 * Declares reading all remote_video rows with the newest timestamp first, and clearing the whole
 * table.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.Dao
import androidx.room.Query
import cz.talsator.monitoring.device.database.entities.RemoteVideoEntity

@Dao
interface RemoteVideoDao {
    @Query("SELECT * FROM remote_video ORDER BY timestamp DESC")
    fun getAll(): List<RemoteVideoEntity>

    @Query("DELETE FROM remote_video")
    fun deleteAll()
}
