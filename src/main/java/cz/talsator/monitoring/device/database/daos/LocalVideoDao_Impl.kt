/*
 * Implements LocalVideoDao over a RoomDatabase. Each query runs through performBlocking on a
 * prepared statement that a finally block always closes. getAll maps rows into LocalVideoEntity
 * values, newest timestamp first, and treats thumbnailPath, remoteUuid and duration as optional
 * columns. deleteAll clears the table with one write.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cz.talsator.monitoring.device.database.entities.LocalVideoEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class LocalVideoDao_Impl(
  __db: RoomDatabase,
) : LocalVideoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLocalVideoEntity: EntityInsertAdapter<LocalVideoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLocalVideoEntity = object : EntityInsertAdapter<LocalVideoEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `local_video` (`timestamp`,`title`,`subjectUuid`,`path`,`thumbnailPath`,`remoteUuid`,`duration`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalVideoEntity) {
        statement.bindLong(1, entity.timestamp)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subjectUuid)
        statement.bindText(4, entity.path)
        val _tmpThumbnailPath: String? = entity.thumbnailPath
        if (_tmpThumbnailPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpThumbnailPath)
        }
        val _tmpRemoteUuid: String? = entity.remoteUuid
        if (_tmpRemoteUuid == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRemoteUuid)
        }
        val _tmpDuration: Long? = entity.duration
        if (_tmpDuration == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDuration)
        }
      }
    }
  }

  public override fun deleteAll() {
    val _sql: String = "DELETE FROM local_video"
    // false, true: a writable connection inside a transaction; one step executes the whole DELETE,
    // and an empty table just yields nothing to remove.
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAll(): List<LocalVideoEntity> {
    val _sql: String = "SELECT * FROM local_video ORDER BY timestamp DESC"
    // true, false: a read-only connection with no transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved by column name before stepping, so they hold for every row and do
        // not depend on the table's column order.
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubjectUuid: Int = getColumnIndexOrThrow(_stmt, "subjectUuid")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailPath")
        val _columnIndexOfRemoteUuid: Int = getColumnIndexOrThrow(_stmt, "remoteUuid")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<LocalVideoEntity> = mutableListOf()
        // step returns false once the rows run out; with no rows the result list stays empty.
        while (_stmt.step()) {
          val _item: LocalVideoEntity
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubjectUuid: String
          _tmpSubjectUuid = _stmt.getText(_columnIndexOfSubjectUuid)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          // Each nullable column is tested with isNull before it is read, so a stored NULL becomes
          // null instead of being read as a value. For example, a video saved without a thumbnail
          // comes back with thumbnailPath = null.
          val _tmpThumbnailPath: String?
          if (_stmt.isNull(_columnIndexOfThumbnailPath)) {
            _tmpThumbnailPath = null
          } else {
            _tmpThumbnailPath = _stmt.getText(_columnIndexOfThumbnailPath)
          }
          val _tmpRemoteUuid: String?
          if (_stmt.isNull(_columnIndexOfRemoteUuid)) {
            _tmpRemoteUuid = null
          } else {
            _tmpRemoteUuid = _stmt.getText(_columnIndexOfRemoteUuid)
          }
          // duration is read with getLong only when present, so a missing duration stays null
          // rather than turning into 0.
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          _item = LocalVideoEntity(_tmpTimestamp,_tmpTitle,_tmpSubjectUuid,_tmpPath,_tmpThumbnailPath,_tmpRemoteUuid,_tmpDuration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps straight to a Long or String.
     */
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
