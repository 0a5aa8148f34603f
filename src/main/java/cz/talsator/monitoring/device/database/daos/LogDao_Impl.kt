/*
 * Implements LogDao over a RoomDatabase: inserts, counts, reads and deletes rows of the log table,
 * each through performBlocking with a statement that is closed in finally. getLogTimestamps and
 * deleteByIds fit together because deletion matches on timestamp. A caller can read a batch of
 * timestamps and then remove the rows holding them.
 */
package cz.talsator.monitoring.device.database.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getTotalChangedRows
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import cz.talsator.monitoring.device.database.entities.LogEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class LogDao_Impl(
  __db: RoomDatabase,
) : LogDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLogEntity: EntityInsertAdapter<LogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLogEntity = object : EntityInsertAdapter<LogEntity>() {
      // OR REPLACE means a row that clashes on a unique key is replaced instead of failing the
      // insert.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `log` (`timestamp`,`type`,`location`,`tag`,`message`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LogEntity) {
        statement.bindLong(1, entity.timestamp)
        // type is an Int; it is widened to Long for the integer column here and narrowed back with
        // toInt in getAll.
        statement.bindLong(2, entity.type.toLong())
        statement.bindText(3, entity.location)
        statement.bindText(4, entity.tag)
        statement.bindText(5, entity.message)
      }
    }
  }

  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM log"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<LogEntity> {
    val _sql: String = "SELECT * FROM log"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfTag: Int = getColumnIndexOrThrow(_stmt, "tag")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _result: MutableList<LogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LogEntity
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpType: Int
          _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
          val _tmpLocation: String
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          val _tmpTag: String
          _tmpTag = _stmt.getText(_columnIndexOfTag)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          _item = LogEntity(_tmpTimestamp,_tmpType,_tmpLocation,_tmpTag,_tmpMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM log"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always yields exactly one row, so the 0 branch is only a fallback; toInt
        // narrows the Long count.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLogTimestamps(limit: Int): List<Long> {
    // There is no ORDER BY, so which rows fill the limit is left to SQLite. A limit of 0 returns
    // nothing, and SQLite treats a negative limit as no limit.
    val _sql: String = "SELECT timestamp FROM log LIMIT ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite numbers parameters from 1, so the single placeholder is bound at index 1.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByIds(ids: List<Long>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The ids are matched against timestamp, not a separate id column, so every log row that
    // shares a listed timestamp is removed.
    _stringBuilder.append("delete from log where timestamp in (")
    // There is one placeholder per id. For ids = [100, 200] the SQL becomes delete from log where
    // timestamp in (?,?), and the loop binds 100 to index 1 and 200 to index 2. An empty list
    // gives in (), which SQLite accepts and which matches no row.
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        // The method's Int result is whatever getTotalChangedRows returns for this connection
        // after the step.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insert(entity: LogEntity): Long {
    // The returned Long is the value the insert adapter's d call yields for this entity, run on a
    // writable connection inside a transaction.
    val _result: Long = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfLogEntity.insertAndReturnId(_connection, entity)
    }
    return _result
  }

  public companion object {
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
