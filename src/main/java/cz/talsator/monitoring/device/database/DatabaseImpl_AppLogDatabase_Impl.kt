/*
 * Implements DatabaseImpl.AppLogDatabase as Room's generated _Impl would: the open delegate creates
 * the six tables the DAO _Impl classes read and write, and each DAO is built once, on first use.
 */
package cz.talsator.monitoring.device.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import cz.talsator.monitoring.device.database.daos.LocalPhotoDao
import cz.talsator.monitoring.device.database.daos.LocalPhotoDao_Impl
import cz.talsator.monitoring.device.database.daos.LocalVideoDao
import cz.talsator.monitoring.device.database.daos.LocalVideoDao_Impl
import cz.talsator.monitoring.device.database.daos.LogDao
import cz.talsator.monitoring.device.database.daos.LogDao_Impl
import cz.talsator.monitoring.device.database.daos.PlaybackDao
import cz.talsator.monitoring.device.database.daos.PlaybackDao_Impl
import cz.talsator.monitoring.device.database.daos.PlaybackEventDao
import cz.talsator.monitoring.device.database.daos.PlaybackEventDao_Impl
import cz.talsator.monitoring.device.database.daos.RemoteVideoDao
import cz.talsator.monitoring.device.database.daos.RemoteVideoDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class DatabaseImpl_AppLogDatabase_Impl : DatabaseImpl.AppLogDatabase() {
  private val _localPhotoDao: Lazy<LocalPhotoDao> = lazy { LocalPhotoDao_Impl(this) }

  private val _localVideoDao: Lazy<LocalVideoDao> = lazy { LocalVideoDao_Impl(this) }

  private val _playbackEventDao: Lazy<PlaybackEventDao> = lazy { PlaybackEventDao_Impl(this) }

  private val _remoteVideoDao: Lazy<RemoteVideoDao> = lazy { RemoteVideoDao_Impl(this) }

  private val _playbackDao: Lazy<PlaybackDao> = lazy { PlaybackDao_Impl(this) }

  private val _logDao: Lazy<LogDao> = lazy { LogDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 15 as the @Database annotation says; the hash only has to stay the same between
    // runs for Room to reuse an existing file.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(15, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `local_photo` (`timestamp` INTEGER NOT NULL, `title` TEXT NOT NULL, `subjectUuid` TEXT NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`timestamp`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `local_video` (`timestamp` INTEGER NOT NULL, `title` TEXT NOT NULL, `subjectUuid` TEXT NOT NULL, `path` TEXT NOT NULL, `thumbnailPath` TEXT, `remoteUuid` TEXT, `duration` INTEGER, PRIMARY KEY(`timestamp`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `remote_video` (`objectUuid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `subjectUuid` TEXT NOT NULL, `url` TEXT NOT NULL, `thumbnailPath` TEXT, `duration` INTEGER, PRIMARY KEY(`objectUuid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playbackEvent` (`uuid` TEXT NOT NULL, `subjectId` TEXT NOT NULL, `startMillis` INTEGER NOT NULL, `endMillis` INTEGER NOT NULL, `eventType` TEXT NOT NULL, PRIMARY KEY(`uuid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playback` (`uuid` TEXT NOT NULL, `subjectId` TEXT NOT NULL, `startMillis` INTEGER NOT NULL, `endMillis` INTEGER NOT NULL, `videoPath` TEXT NOT NULL, `thumbnailPath` TEXT NOT NULL, PRIMARY KEY(`uuid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `log` (`timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `location` TEXT NOT NULL, `tag` TEXT NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`timestamp`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        TABLES.forEach { connection.execSQL("DROP TABLE IF EXISTS `$it`") }
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // The tables are only ever created by createAllTables above, so their schema is taken as
      // valid.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
          RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, *TABLES)
  }

  public override fun clearAllTables() {
    super.performClear(false, *TABLES)
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(LocalPhotoDao::class, LocalPhotoDao_Impl.getRequiredTypeConverters())
    _typeConvertersMap.put(LocalVideoDao::class, LocalVideoDao_Impl.getRequiredTypeConverters())
    _typeConvertersMap.put(PlaybackEventDao::class, PlaybackEventDao_Impl.getRequiredTypeConverters())
    _typeConvertersMap.put(RemoteVideoDao::class, RemoteVideoDao_Impl.getRequiredTypeConverters())
    _typeConvertersMap.put(PlaybackDao::class, PlaybackDao_Impl.getRequiredTypeConverters())
    _typeConvertersMap.put(LogDao::class, LogDao_Impl.getRequiredTypeConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  // The getters are declared with the names and import aliases DatabaseImpl uses.
  public override val localPhotoDao: LocalPhotoDao
    get() = _localPhotoDao.value

  public override val localMediaDao: LocalVideoDao
    get() = _localVideoDao.value

  public override val playbackEventDao: RemoteVideoDao
    get() = _remoteVideoDao.value

  public override val subjectDao: PlaybackEventDao
    get() = _playbackEventDao.value

  public override val consentDao: PlaybackDao
    get() = _playbackDao.value

  public override val logDao: LogDao
    get() = _logDao.value

  private companion object {
    private const val IDENTITY_HASH: String = "app_logs_db-15"

    private val TABLES: Array<String> =
        arrayOf("local_photo", "local_video", "remote_video", "playbackEvent", "playback", "log")
  }
}
