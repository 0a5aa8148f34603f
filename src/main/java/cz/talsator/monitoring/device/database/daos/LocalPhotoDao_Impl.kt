/*
 * Implements LocalPhotoDao over a RoomDatabase. Each call prepares its SQL on a connection handed
 * out by performBlocking, steps it, and closes the statement in a finally block, so the statement
 * is released even when a step throws. getAll turns each row into a LocalPhotoEntity, and
 * deleteAll empties the table.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import cz.talsator.monitoring.device.database.entities.LocalPhotoEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class LocalPhotoDao_Impl(
  __db: RoomDatabase,
) : LocalPhotoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLocalPhotoEntity: EntityInsertAdapter<LocalPhotoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLocalPhotoEntity = object : EntityInsertAdapter<LocalPhotoEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `local_photo` (`timestamp`,`title`,`subjectUuid`,`path`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalPhotoEntity) {
        statement.bindLong(1, entity.timestamp)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subjectUuid)
        statement.bindText(4, entity.path)
      }
    }
  }

  /**
   * false then true asks performBlocking for a writable connection inside a transaction; a single
   * step runs the whole DELETE, and on an empty table it simply removes nothing.
   */
  public override fun deleteAll() {
    val _sql: String = "DELETE FROM local_photo"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAll(): List<LocalPhotoEntity> {
    val _sql: String = "SELECT * FROM local_photo ORDER BY timestamp DESC"
    // The flags are reversed for this read: read-only, with no transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved by name once, before the loop, so SELECT * works whatever
        // order the table's columns are stored in.
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubjectUuid: Int = getColumnIndexOrThrow(_stmt, "subjectUuid")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _result: MutableList<LocalPhotoEntity> = mutableListOf()
        // Each step advances one row, newest timestamp first; on an empty table the loop never
        // runs and an empty list comes back.
        while (_stmt.step()) {
          val _item: LocalPhotoEntity
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubjectUuid: String
          _tmpSubjectUuid = _stmt.getText(_columnIndexOfSubjectUuid)
          val _tmpPath: String
          _tmpPath = _stmt.getText(_columnIndexOfPath)
          _item = LocalPhotoEntity(_tmpTimestamp,_tmpTitle,_tmpSubjectUuid,_tmpPath)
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
