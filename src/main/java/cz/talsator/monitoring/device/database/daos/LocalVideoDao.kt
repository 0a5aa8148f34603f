/*
 * Declares Room queries on local_video: all rows with the newest timestamp first, and a delete
 * that empties the table.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.Dao
import androidx.room.Query
import cz.talsator.monitoring.device.database.entities.LocalVideoEntity

@Dao
interface LocalVideoDao {
    @Query("SELECT * FROM local_video ORDER BY timestamp DESC")
    fun getAll(): List<LocalVideoEntity>

    @Query("DELETE FROM local_video")
    fun deleteAll()
}
