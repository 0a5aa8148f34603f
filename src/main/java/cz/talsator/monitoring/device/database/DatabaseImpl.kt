/*
 * Implements AppLogRepository on a Room database of six entity tables, built once per instance
 * under the name "app_logs_db". Most methods make a single DAO call and catch any exception into
 * Result.failure, so callers get a Result instead of a thrown error. Record and log reads convert
 * entities through the app.converters extension functions, while consent and subject-record
 * methods pass entities through unchanged. The non-suspend methods run their DAO calls on the
 * caller's thread; because the builder does not allow main-thread queries, calling them from the
 * main thread ends in a failure Result.
 */
package cz.talsator.monitoring.device.database

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.converters.toFileRecord
import app.converters.toLog
import app.converters.toLogEntry
import app.converters.toMediaRecord
import app.converters.toNotificationRecord
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.Record
import cz.talsator.monitoring.device.database.daos.PlaybackDao
import cz.talsator.monitoring.device.database.daos.LocalVideoDao
import cz.talsator.monitoring.device.database.daos.LocalPhotoDao
import cz.talsator.monitoring.device.database.daos.PlaybackEventDao
import cz.talsator.monitoring.device.database.daos.LogDao
import cz.talsator.monitoring.device.database.daos.RemoteVideoDao
import cz.talsator.monitoring.device.database.entities.LocalPhotoEntity
import cz.talsator.monitoring.device.database.entities.LocalVideoEntity
import cz.talsator.monitoring.device.database.entities.LogEntity
import cz.talsator.monitoring.device.database.entities.PlaybackEntity
import cz.talsator.monitoring.device.database.entities.PlaybackEventEntity
import cz.talsator.monitoring.device.database.entities.RemoteVideoEntity

internal class DatabaseImpl(
  app: Application,
) : AppLogRepository {

  /**
   * When a version change has no migration, Room drops and rebuilds every table at version 15, so
   * stored logs, records and consents are lost.
   */
  private val database = Room.databaseBuilder(app, AppLogDatabase::class.java, "app_logs_db")
      .fallbackToDestructiveMigration(true)
      .build()

  override suspend fun loadFileRecords(): Result<List<Record>> = try {
    // File records come from localPhotoDao; an empty table gives a successful empty list.
    Result.success(database.localPhotoDao.getAll().map { it.toFileRecord() })
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun loadMediaRecords(): Result<List<Record>> = try {
    // Media records come from the LocalVideoDao rows.
    Result.success(database.localMediaDao.getAll().map { it.toMediaRecord() })
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun loadNotificationRecords(): Result<List<Record>> = try {
    // Notification records come from the RemoteVideoDao exposed as playbackEventDao, not from
    // PlaybackEventDao.
    Result.success(database.playbackEventDao.getAll().map { it.toNotificationRecord() })
  } catch (e: Exception) {
    Result.failure(e)
  }

  override fun insertLog(log: Log): Result<Long> = try {
    // Returns the Long that the DAO's insert reports for the converted entry.
    Result.success(database.logDao.insert(log.toLogEntry()))
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun getLogs(): Result<List<Log>> = try {
    Result.success(database.logDao.getAll().map { it.toLog() })
  } catch (e: Exception) {
    Result.failure(e)
  }

  override fun getLogsLimited(limit: Int): Result<List<Long>> = try {
    Result.success(database.logDao.getLogTimestamps(limit))
  } catch (e: Exception) {
    Result.failure(e)
  }

  override fun getLogCount(): Result<Int> = try {
    Result.success(database.logDao.count())
  } catch (e: Exception) {
    Result.failure(e)
  }

  override fun deleteLogsByIds(ids: List<Long>): Result<Int> = try {
    Result.success(database.logDao.deleteByIds(ids))
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun clearLogs(): Result<Unit> = try {
    database.logDao.deleteAll()
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun insertConsent(entity: PlaybackEntity): Result<Unit> = try {
    // The consent methods all go through consentDao, typed PlaybackDao, and store PlaybackEntity
    // rows.
    database.consentDao.insert(entity)
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun getLatestConsent(): Result<PlaybackEntity?> = try {
    // A successful Result can still hold null when the DAO finds no consent row.
    Result.success(database.consentDao.getLatest())
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun getConsentByUuid(uuid: String): Result<PlaybackEntity?> = try {
    Result.success(database.consentDao.getByUuid(uuid))
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun getConsentsBySubject(subjectId: String): Result<List<PlaybackEntity>> = try {
    Result.success(database.consentDao.getBySubjectId(subjectId))
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun getConsentsBefore(subjectId: String, before: Long): Result<List<PlaybackEntity>> = try {
    Result.success(database.consentDao.getBySubjectBefore(subjectId, before))
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun deleteConsentByUuid(uuid: String): Result<Unit> = try {
    database.consentDao.deleteByUuid(uuid)
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun getSubjectRecords(subjectId: String): Result<List<PlaybackEventEntity>> = try {
    Result.success(database.subjectDao.getBySubjectId(subjectId))
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun deleteSubjectRecordsBefore(subjectId: String, before: Long): Result<Unit> = try {
    // The before bound is applied by the DAO's deleteEndedBefore query.
    database.subjectDao.deleteEndedBefore(subjectId, before)
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun deleteRecordsInRange(subjectId: String, after: Long, before: Long): Result<Unit> = try {
    database.subjectDao.deleteBetween(subjectId, after, before)
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun updateSubjectRecord(entity: PlaybackEventEntity): Result<Unit> = try {
    // Writes through the DAO's insert rather than an update, so the stored row depends on how that
    // insert handles an existing key.
    database.subjectDao.insert(entity)
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  override suspend fun clearAllRecords(): Result<Unit> = try {
    // Empties the three tables behind the load*Records methods and keeps logs, consents and
    // subject records. The deletes are separate calls, so a failure partway returns failure with
    // the earlier tables already cleared.
    database.playbackEventDao.deleteAll()
    database.localMediaDao.deleteAll()
    database.localPhotoDao.deleteAll()
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  override fun clearDatabase(): Result<Unit> = try {
    // Empties every entity table, including logs and consents. Room rejects this call on the main
    // thread, and that surfaces here as a failure Result.
    database.clearAllTables()
    Result.success(Unit)
  } catch (e: Exception) {
    Result.failure(e)
  }

  @Database(
    entities = [
      LocalPhotoEntity::class,
      LocalVideoEntity::class,
      RemoteVideoEntity::class,
      PlaybackEventEntity::class,
      PlaybackEntity::class,
      LogEntity::class,
    ],
    version = 15,
  )
  /**
   * Room generates the implementation, and each abstract val becomes a DAO bound to this database.
   */
  abstract class AppLogDatabase : RoomDatabase() {
    abstract val localPhotoDao: LocalPhotoDao
    /**
     * Named localMediaDao but typed LocalVideoDao.
     */
    abstract val localMediaDao: LocalVideoDao
    /**
     * Named playbackEventDao but typed RemoteVideoDao; loadNotificationRecords and clearAllRecords
     * use it.
     */
    abstract val playbackEventDao: RemoteVideoDao
    /**
     * Named subjectDao but typed PlaybackEventDao; the subject-record methods above all go through
     * it.
     */
    abstract val subjectDao: PlaybackEventDao
    abstract val consentDao: PlaybackDao
    abstract val logDao: LogDao
  }
}
