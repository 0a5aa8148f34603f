/*
 * Stores and reads rows of the `playback` table through a RoomDatabase, running one SQL statement
 * per call. Every method passes its work to performBlocking. The writes, insert and deleteByUuid,
 * run as not read-only and inside a transaction; the reads run read-only with no transaction. The
 * insert adapter is built once in init and binds an entity's six fields in column order. Each read
 * prepares its own SELECT, finds every column index by name and turns each stepped row into a
 * PlaybackEntity, and use closes each prepared statement before the connection goes back.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cz.talsator.monitoring.device.database.entities.PlaybackEntity
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
public class PlaybackDao_Impl(
  __db: RoomDatabase,
) : PlaybackDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert call. Its bind positions 1 to 6 are matched to
   * the column list in createQuery by position, not by name, so the two must stay in the same
   * order.
   */
  private val __insertAdapterOfPlaybackEntity: EntityInsertAdapter<PlaybackEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPlaybackEntity = object : EntityInsertAdapter<PlaybackEntity>() {
      // With OR REPLACE, when a new row clashes with an existing one on a unique or primary key,
      // SQLite deletes the old row and writes the new one instead of raising a constraint error,
      // so insert also works as an overwrite.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `playback` (`uuid`,`subjectId`,`startMillis`,`endMillis`,`videoPath`,`thumbnailPath`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaybackEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.subjectId)
        statement.bindLong(3, entity.startMillis)
        statement.bindLong(4, entity.endMillis)
        statement.bindText(5, entity.videoPath)
        statement.bindText(6, entity.thumbnailPath)
      }
    }
  }

  /**
   * The flags mean not read-only and inside a transaction, so the insert either commits as one
   * unit or leaves the table unchanged.
   */
  public override fun insert(entity: PlaybackEntity): Unit = performBlocking(__db, false, true) { _connection 
      ->
    __insertAdapterOfPlaybackEntity.insert(_connection, entity)
  }

  public override fun deleteByUuid(uuid: String): Unit = performBlocking(__db, false, true) { _connection 
      ->
    val _sql: String = "DELETE FROM playback WHERE uuid = ?"
    // use closes the prepared statement even if step throws, so no open statement stays on the
    // connection after the block.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // SQLite parameter indexes start at 1, so the single ? takes index 1. A uuid that matches no
      // row deletes nothing and raises no error.
      _stmt.bindText(_argIndex, uuid)
      _stmt.step()
    }
  }

  /**
   * Read-only and not in a transaction. It returns one subject's rows in ascending startMillis
   * order, and an unknown subjectId gives an empty list rather than null.
   */
  public override fun getBySubjectId(subjectId: String): List<PlaybackEntity> =
      performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM playback WHERE subjectId = ? ORDER BY startMillis"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, subjectId)
      // Each index is looked up by name in the SELECT * result, so the order of columns in the
      // table does not matter. A renamed or missing column throws here, before any row is read.
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
      val _columnIndexOfStartMillis: Int = getColumnIndexOrThrow(_stmt, "startMillis")
      val _columnIndexOfEndMillis: Int = getColumnIndexOrThrow(_stmt, "endMillis")
      val _columnIndexOfVideoPath: Int = getColumnIndexOrThrow(_stmt, "videoPath")
      val _columnIndexOfThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailPath")
      val _result: MutableList<PlaybackEntity> = mutableListOf()
      // step returns true once for each row and false after the last one, so rows are added in the
      // order the ORDER BY gives.
      while (_stmt.step()) {
        val _item: PlaybackEntity
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpSubjectId: String
        _tmpSubjectId = _stmt.getText(_columnIndexOfSubjectId)
        val _tmpStartMillis: Long
        _tmpStartMillis = _stmt.getLong(_columnIndexOfStartMillis)
        val _tmpEndMillis: Long
        _tmpEndMillis = _stmt.getLong(_columnIndexOfEndMillis)
        val _tmpVideoPath: String
        _tmpVideoPath = _stmt.getText(_columnIndexOfVideoPath)
        val _tmpThumbnailPath: String
        _tmpThumbnailPath = _stmt.getText(_columnIndexOfThumbnailPath)
        // The arguments are positional and must follow the constructor order: uuid, subjectId,
        // startMillis, endMillis, videoPath, thumbnailPath.
        _item = PlaybackEntity(_tmpUuid,_tmpSubjectId,_tmpStartMillis,_tmpEndMillis,_tmpVideoPath,_tmpThumbnailPath)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * The return type is non-null, so a uuid with no row is an error rather than null. If several
   * rows match, only the first one stepped is read.
   */
  public override fun getByUuid(uuid: String): PlaybackEntity = performBlocking(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM playback WHERE uuid = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, uuid)
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
      val _columnIndexOfStartMillis: Int = getColumnIndexOrThrow(_stmt, "startMillis")
      val _columnIndexOfEndMillis: Int = getColumnIndexOrThrow(_stmt, "endMillis")
      val _columnIndexOfVideoPath: Int = getColumnIndexOrThrow(_stmt, "videoPath")
      val _columnIndexOfThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailPath")
      val _result: PlaybackEntity
      if (_stmt.step()) {
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpSubjectId: String
        _tmpSubjectId = _stmt.getText(_columnIndexOfSubjectId)
        val _tmpStartMillis: Long
        _tmpStartMillis = _stmt.getLong(_columnIndexOfStartMillis)
        val _tmpEndMillis: Long
        _tmpEndMillis = _stmt.getLong(_columnIndexOfEndMillis)
        val _tmpVideoPath: String
        _tmpVideoPath = _stmt.getText(_columnIndexOfVideoPath)
        val _tmpThumbnailPath: String
        _tmpThumbnailPath = _stmt.getText(_columnIndexOfThumbnailPath)
        _result = PlaybackEntity(_tmpUuid,_tmpSubjectId,_tmpStartMillis,_tmpEndMillis,_tmpVideoPath,_tmpThumbnailPath)
      } else {
        // error throws IllegalStateException, which passes out through performBlocking to the
        // caller.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type 'cz.talsator.monitoring.device.database.entities.PlaybackEntity'.")
      }
      _result
    }
  }

  /**
   * ORDER BY is ascending by default, so LIMIT 1 takes the row with the smallest startMillis: with
   * rows starting at 100 and 250, the row at 100 is returned. An empty table gives null.
   */
  public override fun getLatest(): PlaybackEntity? = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM playback ORDER BY startMillis  LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
      val _columnIndexOfStartMillis: Int = getColumnIndexOrThrow(_stmt, "startMillis")
      val _columnIndexOfEndMillis: Int = getColumnIndexOrThrow(_stmt, "endMillis")
      val _columnIndexOfVideoPath: Int = getColumnIndexOrThrow(_stmt, "videoPath")
      val _columnIndexOfThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailPath")
      val _result: PlaybackEntity?
      if (_stmt.step()) {
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpSubjectId: String
        _tmpSubjectId = _stmt.getText(_columnIndexOfSubjectId)
        val _tmpStartMillis: Long
        _tmpStartMillis = _stmt.getLong(_columnIndexOfStartMillis)
        val _tmpEndMillis: Long
        _tmpEndMillis = _stmt.getLong(_columnIndexOfEndMillis)
        val _tmpVideoPath: String
        _tmpVideoPath = _stmt.getText(_columnIndexOfVideoPath)
        val _tmpThumbnailPath: String
        _tmpThumbnailPath = _stmt.getText(_columnIndexOfThumbnailPath)
        _result = PlaybackEntity(_tmpUuid,_tmpSubjectId,_tmpStartMillis,_tmpEndMillis,_tmpVideoPath,_tmpThumbnailPath)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Only rows whose endMillis is strictly below before are kept. With before = 1000, a row ending
   * at 999 is returned and a row ending at 1000 is not. Results come in ascending startMillis
   * order.
   */
  public override fun getBySubjectBefore(subjectId: String, before: Long): List<PlaybackEntity> =
      performBlocking(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT * FROM playback WHERE subjectId = ? AND endMillis < ? ORDER BY startMillis"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, subjectId)
      // subjectId fills the first ? and before fills the second, which matches their order in the
      // SQL text.
      _argIndex = 2
      _stmt.bindLong(_argIndex, before)
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
      val _columnIndexOfStartMillis: Int = getColumnIndexOrThrow(_stmt, "startMillis")
      val _columnIndexOfEndMillis: Int = getColumnIndexOrThrow(_stmt, "endMillis")
      val _columnIndexOfVideoPath: Int = getColumnIndexOrThrow(_stmt, "videoPath")
      val _columnIndexOfThumbnailPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailPath")
      val _result: MutableList<PlaybackEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PlaybackEntity
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpSubjectId: String
        _tmpSubjectId = _stmt.getText(_columnIndexOfSubjectId)
        val _tmpStartMillis: Long
        _tmpStartMillis = _stmt.getLong(_columnIndexOfStartMillis)
        val _tmpEndMillis: Long
        _tmpEndMillis = _stmt.getLong(_columnIndexOfEndMillis)
        val _tmpVideoPath: String
        _tmpVideoPath = _stmt.getText(_columnIndexOfVideoPath)
        val _tmpThumbnailPath: String
        _tmpThumbnailPath = _stmt.getText(_columnIndexOfThumbnailPath)
        _item = PlaybackEntity(_tmpUuid,_tmpSubjectId,_tmpStartMillis,_tmpEndMillis,_tmpVideoPath,_tmpThumbnailPath)
        _result.add(_item)
      }
      _result
    }
  }

  public companion object {
    /**
     * The empty list means this DAO needs no type converter classes.
     */
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
