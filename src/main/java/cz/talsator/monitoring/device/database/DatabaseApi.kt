/*
 * Declares the storage operations on playbacks, playback events, records and logs. Each one wraps
 * its outcome in a Result, so callers handle failure through that value. Most reads are suspend
 * calls, while the observe, log insert, timestamp and delete-by-id calls are plain functions.
 */
package cz.talsator.monitoring.device.database

import cz.talsator.monitoring.device.database.entities.PlaybackEntity
import cz.talsator.monitoring.device.database.entities.PlaybackEventEntity
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.Record

interface DatabaseApi {
    /**
     * observePlaybacks returns a non-null list inside its Result, while observePlaybackEvents
     * allows a null list, so the two need different handling.
     */
    fun observePlaybacks(): Result<List<PlaybackEntity>>
    fun observePlaybackEvents(): Result<List<PlaybackEventEntity>?>
    fun insertLog(log: Log): Result<Unit>
    fun getLogTimestamps(limit: Int): Result<List<Long>>
    fun deleteLogsByIds(ids: List<Long>): Result<Unit>
    suspend fun getLatestPlayback(): Result<PlaybackEntity?>
    suspend fun getPlaybackByUuid(uuid: String): Result<PlaybackEntity?>
    suspend fun getPlaybacksBySubject(subjectId: String): Result<List<PlaybackEntity>>
    suspend fun getPendingRecords(): Result<List<Record>>
    suspend fun updatePlayback(entity: PlaybackEntity): Result<Unit>
    suspend fun getRecordsSnapshot(): Result<List<Record>?>
    suspend fun getAllRecords(): Result<List<Record>?>
    /**
     * Both the list and its elements are nullable, so callers check for null at two levels.
     */
    suspend fun getPlaybacksBefore(subjectId: String, before: Long): Result<List<PlaybackEntity?>?>
    suspend fun deletePlaybackByUuid(uuid: String): Result<Unit>
    suspend fun deleteAllPlaybacks(): Result<Unit>
    suspend fun insertPlaybackEvent(entity: PlaybackEventEntity): Result<Unit>
    suspend fun getPlaybackEventsBySubject(subjectId: String): Result<List<PlaybackEventEntity>>
    suspend fun deletePlaybackEventsBefore(subjectId: String, before: Long): Result<Unit>
    suspend fun deleteAllRecords(): Result<Unit>
    suspend fun getAllLogs(): Result<List<Log>>
    suspend fun deleteRecordsInRange(subjectId: String, after: Long, before: Long): Result<Unit>
}
