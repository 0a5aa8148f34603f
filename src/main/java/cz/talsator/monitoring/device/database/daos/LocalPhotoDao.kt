/*
 * Declares Room queries on local_photo: all rows with the newest timestamp first, and a delete
 * that empties the table.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.Dao
import androidx.room.Query
import cz.talsator.monitoring.device.database.entities.LocalPhotoEntity

@Dao
interface LocalPhotoDao {
    @Query("SELECT * FROM local_photo ORDER BY timestamp DESC")
    fun getAll(): List<LocalPhotoEntity>

    @Query("DELETE FROM local_photo")
    fun deleteAll()
}
