/*
 * Reads and clears remote_video rows through a RoomDatabase using performBlocking: deleteAll runs
 * as a transactional write and getAll as a read-only query. Two adapters are built once in init.
 * One is an INSERT OR REPLACE for RemoteVideoEntity. The other is an UPDATE OR ABORT that writes a
 * RemoteVideoUpdate's thumbnail path and duration to the row with the same objectUuid.
 * thumbnailPath and duration may be null, so both adapters bind SQL NULL for them and getAll
 * checks isNull before reading them.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cz.talsator.monitoring.device.database.entities.RemoteVideoEntity
import cz.talsator.monitoring.device.database.entities.RemoteVideoUpdate
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
public class RemoteVideoDao_Impl(
  __db: RoomDatabase,
) : RemoteVideoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRemoteVideoEntity: EntityInsertAdapter<RemoteVideoEntity>
  private val __updateAdapterOfRemoteVideoUpdate: EntityDeleteOrUpdateAdapter<RemoteVideoUpdate>
  init {
    this.__db = __db
    this.__insertAdapterOfRemoteVideoEntity = object : EntityInsertAdapter<RemoteVideoEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `remote_video` (`objectUuid`,`timestamp`,`subjectUuid`,`url`,`thumbnailPath`,`duration`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RemoteVideoEntity) {
        statement.bindText(1, entity.objectUuid)
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, entity.subjectUuid)
        statement.bindText(4, entity.url)
        // A null thumbnail path is bound as SQL NULL on its own branch, because bindText takes
        // only a non-null String. duration is handled the same way with bindLong.
        val _tmpThumbnailPath: String? = entity.thumbnailPath
        if (_tmpThumbnailPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpThumbnailPath)
        }
        val _tmpDuration: Long? = entity.duration
        if (_tmpDuration == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpDuration)
        }
      }
    }
    this.__updateAdapterOfRemoteVideoUpdate = object : EntityDeleteOrUpdateAdapter<RemoteVideoUpdate>() {
      // objectUuid is bound both as the new value and in the WHERE clause, so the key is written
      // back unchanged. OR ABORT makes a constraint failure undo this statement and raise an
      // error.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `remote_video` SET `objectUuid` = ?,`thumbnailPath` = ?,`duration` = ? WHERE `objectUuid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RemoteVideoUpdate) {
        statement.bindText(1, entity.objectUuid)
        val _tmpThumbnailPath: String? = entity.thumbnailPath
        if (_tmpThumbnailPath == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpThumbnailPath)
        }
        val _tmpDuration: Long? = entity.duration
        if (_tmpDuration == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDuration)
        }
        // Position 4 is the WHERE key. It is the same objectUuid bound at position 1, so the row
        // keeps its key.
        statement.bindText(4, entity.objectUuid)
      }
    }
  }

  /**
   * Deletes every row with no condition. An already empty table stays as it is.
   */
  public override fun deleteAll(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM remote_video"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Read-only. Rows come with the largest timestamp first, and an empty table gives an empty list.
   */
  public override fun getAll(): List<RemoteVideoEntity> = performBlocking(__db, true, false) { _connection
      ->
    val _sql: String = "SELECT * FROM remote_video  ORDER BY timestamp DESC"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfObjectUuid: Int = getColumnIndexOrThrow(_stmt, "objectUuid")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfSubjectUuid: Int = getColumnIndexOrThrow(_stmt, "subjectUuid")
      val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
      val _columnIndexOfThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailPath")
      val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
      val _result: MutableList<RemoteVideoEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: RemoteVideoEntity
        val _tmpObjectUuid: String
        _tmpObjectUuid = _stmt.getText(_columnIndexOfObjectUuid)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpSubjectUuid: String
        _tmpSubjectUuid = _stmt.getText(_columnIndexOfSubjectUuid)
        val _tmpUrl: String
        _tmpUrl = _stmt.getText(_columnIndexOfUrl)
        // isNull is checked first so that a NULL stored value comes back as null, not as a text
        // value.
        val _tmpThumbnailPath: String?
        if (_stmt.isNull(_columnIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null
        } else {
          _tmpThumbnailPath = _stmt.getText(_columnIndexOfThumbnailPath)
        }
        // SQLite reads a NULL integer as 0, so without the isNull check a missing duration would
        // come back as 0 instead of null.
        val _tmpDuration: Long?
        if (_stmt.isNull(_columnIndexOfDuration)) {
          _tmpDuration = null
        } else {
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
        }
        // The arguments follow the constructor order: objectUuid, timestamp, subjectUuid, url,
        // thumbnailPath, duration.
        _item = RemoteVideoEntity(_tmpObjectUuid,_tmpTimestamp,_tmpSubjectUuid,_tmpUrl,_tmpThumbnailPath,_tmpDuration)
        _result.add(_item)
      }
      _result
    }
  }

  public companion object {
    /**
     * The empty list means no type converter classes are needed.
     */
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
