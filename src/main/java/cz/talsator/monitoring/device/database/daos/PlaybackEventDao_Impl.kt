/*
 * Runs the playbackEvent queries against a RoomDatabase, each through performBlocking. insert and
 * both deletes run as not read-only and in a transaction, while getBySubjectId runs read-only.
 * insert binds an entity's five fields through an adapter created once in init. The deletes and
 * the select prepare their own SQL, bind parameters by position and close the statement with use.
 * Rows are read back by looking up column indexes by name and building one PlaybackEventEntity for
 * each step.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cz.talsator.monitoring.device.database.entities.PlaybackEventEntity
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
public class PlaybackEventDao_Impl(
  __db: RoomDatabase,
) : PlaybackEventDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlaybackEventEntity: EntityInsertAdapter<PlaybackEventEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPlaybackEventEntity = object : EntityInsertAdapter<PlaybackEventEntity>()
        {
      // With OR REPLACE, a row that clashes with an existing one on a unique or primary key
      // replaces it instead of raising a constraint error.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `playbackEvent` (`uuid`,`subjectId`,`startMillis`,`endMillis`,`eventType`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaybackEventEntity) {
        statement.bindText(1, entity.uuid)
        statement.bindText(2, entity.subjectId)
        statement.bindLong(3, entity.startMillis)
        statement.bindLong(4, entity.endMillis)
        statement.bindText(5, entity.eventType)
      }
    }
  }

  public override fun insert(entity: PlaybackEventEntity): Unit = performBlocking(__db, false, true) {
      _connection ->
    __insertAdapterOfPlaybackEventEntity.insert(_connection, entity)
  }

  /**
   * Deletes only events that lie fully inside the window. With after = 100 and before = 500, an
   * event from 100 to 499 is removed. An event from 100 to 500 stays because it does not end
   * before 500, and one from 99 to 200 stays because it starts before 100.
   */
  public override fun deleteBetween(
    subjectId: String,
    after: Long,
    before: Long,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM playbackEvent WHERE subjectId = ? AND startMillis >= ? AND endMillis < ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, subjectId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, after)
      _argIndex = 3
      _stmt.bindLong(_argIndex, before)
      // One step runs the DELETE. The statement returns no rows, so its result is not read.
      _stmt.step()
    }
  }

  /**
   * The comparison is strictly less-than: with before = 1000, an event ending at 999 is removed
   * and one ending at 1000 is kept. Events of other subjects are never touched.
   */
  public override fun deleteEndedBefore(subjectId: String, before: Long): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM playbackEvent WHERE subjectId = ? AND endMillis < ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, subjectId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, before)
      _stmt.step()
    }
  }

  public override fun getBySubjectId(subjectId: String): List<PlaybackEventEntity> =
      performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM playbackEvent WHERE subjectId = ? ORDER BY startMillis"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, subjectId)
      // Indexes are found by name in the SELECT * result, so a missing eventType or other column
      // throws before any row is read.
      val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
      val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
      val _columnIndexOfStartMillis: Int = getColumnIndexOrThrow(_stmt, "startMillis")
      val _columnIndexOfEndMillis: Int = getColumnIndexOrThrow(_stmt, "endMillis")
      val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
      val _result: MutableList<PlaybackEventEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: PlaybackEventEntity
        val _tmpUuid: String
        _tmpUuid = _stmt.getText(_columnIndexOfUuid)
        val _tmpSubjectId: String
        _tmpSubjectId = _stmt.getText(_columnIndexOfSubjectId)
        val _tmpStartMillis: Long
        _tmpStartMillis = _stmt.getLong(_columnIndexOfStartMillis)
        val _tmpEndMillis: Long
        _tmpEndMillis = _stmt.getLong(_columnIndexOfEndMillis)
        val _tmpEventType: String
        _tmpEventType = _stmt.getText(_columnIndexOfEventType)
        // The constructor arguments follow the order uuid, subjectId, startMillis, endMillis,
        // eventType.
        _item = PlaybackEventEntity(_tmpUuid,_tmpSubjectId,_tmpStartMillis,_tmpEndMillis,_tmpEventType)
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
