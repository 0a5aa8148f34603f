/*
 * Declares storage operations for records, app logs, consent entries and subject records. Each
 * returns a Result, so failures come back as values rather than exceptions. The non-suspending log
 * methods block the calling thread. Used together, getLogCount, getLogsLimited and deleteLogsByIds
 * let a caller trim stored logs by fetching ids and then deleting them.
 */
package cz.talsator.monitoring.device.database

import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.Record
import cz.talsator.monitoring.device.database.entities.PlaybackEntity
import cz.talsator.monitoring.device.database.entities.PlaybackEventEntity

interface AppLogRepository {
  suspend fun loadFileRecords(): Result<List<Record>>
  suspend fun loadMediaRecords(): Result<List<Record>>
  suspend fun loadNotificationRecords(): Result<List<Record>>

  fun insertLog(log: Log): Result<Long>
  suspend fun getLogs(): Result<List<Log>>
  /**
   * Returns the timestamps (the ids deleteLogsByIds takes) of up to limit rows.
   */
  fun getLogsLimited(limit: Int): Result<List<Long>>
  fun getLogCount(): Result<Int>
  fun deleteLogsByIds(ids: List<Long>): Result<Int>
  suspend fun clearLogs(): Result<Unit>

  suspend fun insertConsent(entity: PlaybackEntity): Result<Unit>
  suspend fun getLatestConsent(): Result<PlaybackEntity?>
  suspend fun getConsentByUuid(uuid: String): Result<PlaybackEntity?>
  suspend fun getConsentsBySubject(subjectId: String): Result<List<PlaybackEntity>>
  suspend fun getConsentsBefore(subjectId: String, before: Long): Result<List<PlaybackEntity>>
  suspend fun deleteConsentByUuid(uuid: String): Result<Unit>

  suspend fun getSubjectRecords(subjectId: String): Result<List<PlaybackEventEntity>>
  suspend fun deleteSubjectRecordsBefore(subjectId: String, before: Long): Result<Unit>
  suspend fun deleteRecordsInRange(subjectId: String, after: Long, before: Long): Result<Unit>
  suspend fun updateSubjectRecord(entity: PlaybackEventEntity): Result<Unit>

  suspend fun clearAllRecords(): Result<Unit>
  fun clearDatabase(): Result<Unit>
}
