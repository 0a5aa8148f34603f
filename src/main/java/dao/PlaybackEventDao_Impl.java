/*
 * Persists PlaybackEvent rows in the playbackEvent table and reads a subject's events back through
 * a Room database. Writes go through an insert-or-replace adapter or shared delete statements,
 * each run in its own transaction that rolls back if the statement throws. Events of a subject can
 * be removed by an end-time cutoff or by a start/end window, and both use a strict upper bound on
 * endMillis. Reads map rows to PlaybackEvent by column name, ordered by startMillis, and every DAO
 * method first checks it is not inside a suspending transaction.
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.PlaybackEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaybackEventDao_Impl implements PlaybackEventDao {
    private final RoomDatabase database;
    /**
     * Writes events with INSERT OR REPLACE, so inserting an event whose key matches a stored one
     * overwrites that row.
     */
    private final EntityInsertionAdapter<PlaybackEvent> insertionAdapterOfPlaybackEvent;
    private final SharedSQLiteStatement deleteByUuidStatement;
    private final SharedSQLiteStatement deleteBySubjectStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Two placeholders, subject and end cutoff, bound by deleteBySubjectEndingBefore.
     */
    private final SharedSQLiteStatement deleteBySubjectEndingBeforeStatement;
    /**
     * Three placeholders in order: subject, lower bound on startMillis, strict upper bound on
     * endMillis.
     */
    private final SharedSQLiteStatement deleteBySubjectInRangeStatement;

    public PlaybackEventDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        insertionAdapterOfPlaybackEvent = new EntityInsertionAdapter<PlaybackEvent>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // The five placeholders are filled by position in bind below, so this column order
                // and the bind indices must stay in step.
                return "INSERT OR REPLACE INTO `playbackEvent` (`uuid`,`subjectId`,`startMillis`,`endMillis`,`eventType`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull PlaybackEvent event) {
                // Indices 1 to 5 follow the column list: uuid, subjectId, startMillis, endMillis,
                // eventType.
                statement.bindString(1, event.getUuid());
                statement.bindString(2, event.getSubjectId());
                statement.bindLong(3, event.getStartMillis());
                statement.bindLong(4, event.getEndMillis());
                statement.bindString(5, event.getEventType());
            }
        };
        deleteByUuidStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playbackEvent WHERE uuid = ?";
            }
        };
        deleteBySubjectStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playbackEvent WHERE subjectId = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playbackEvent";
            }
        };
        deleteBySubjectEndingBeforeStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playbackEvent WHERE subjectId = ? AND endMillis < ?";
            }
        };
        deleteBySubjectInRangeStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playbackEvent WHERE subjectId = ? AND startMillis >= ? AND endMillis < ?";
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column is a String or a long.
        return Collections.emptyList();
    }

    @Override
    public List<PlaybackEvent> getBySubject(String subjectId) {
        // One argument slot for the subject; an unknown subject yields an empty list, and rows
        // come earliest start first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM playbackEvent WHERE subjectId = ? ORDER BY startMillis",
                1);
        query.bindString(1, subjectId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<PlaybackEvent> list;
        try {
            // Column positions are resolved by name before the loop; a missing column throws
            // before any row is read.
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int subjectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subjectId");
            int startMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMillis");
            int endMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMillis");
            int eventTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventType");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(uuidIndex);
                String subject = cursor.getString(subjectIdIndex);
                long startMillis = cursor.getLong(startMillisIndex);
                long endMillis = cursor.getLong(endMillisIndex);
                String eventType = cursor.getString(eventTypeIndex);
                list.add(new PlaybackEvent(uuid, subject, startMillis, endMillis, eventType));
            }
        } finally {
            // Closing the cursor and releasing the pooled query happen even if mapping throws.
            cursor.close();
            query.release();
        }
        return list;
    }

    // Deletes events of the subject starting at or after startMillis and ending before endMillis
    @Override
    public void deleteBySubjectInRange(String subjectId, long startMillis, long endMillis) {
        // Example with startMillis 100 and endMillis 200: an event spanning 100 to 199 is deleted,
        // one spanning 100 to 200 stays because the upper bound is strict, and one spanning 50 to
        // 150 stays because it starts too early.
        database.assertNotSuspendingTransaction();
        // Acquired and bound before the try; the outer finally returns the statement to its shared
        // slot whether or not the delete succeeds.
        SupportSQLiteStatement statement = deleteBySubjectInRangeStatement.acquire();
        statement.bindString(1, subjectId);
        statement.bindLong(2, startMillis);
        statement.bindLong(3, endMillis);
        try {
            // A throwing delete skips setTransactionSuccessful, so endTransaction rolls it back.
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteBySubjectInRangeStatement.release(statement);
        }
    }

    @Override
    public void insert(PlaybackEvent event) {
        database.assertNotSuspendingTransaction();
        // The insert commits only if the adapter returns normally; otherwise endTransaction rolls
        // it back.
        database.beginTransaction();
        try {
            insertionAdapterOfPlaybackEvent.insert(event);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBySubjectEndingBefore(String subjectId, long endBeforeMillis) {
        // With endBeforeMillis 1000, the subject's events ending at 999 are removed and those
        // ending at exactly 1000 remain; other subjects' rows are untouched.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteBySubjectEndingBeforeStatement.acquire();
        statement.bindString(1, subjectId);
        statement.bindLong(2, endBeforeMillis);
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Returns the shared statement for reuse even when the transaction throws.
            deleteBySubjectEndingBeforeStatement.release(statement);
        }
    }
}
