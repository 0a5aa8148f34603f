/*
 * Stores and reads rows of the playback table through a Room database: an insert-or-replace
 * adapter writes a Playback, a shared statement deletes one row by uuid, and four queries read
 * rows back. Each write runs in its own transaction, which commits only if the statement returns
 * without throwing. Each read maps cursor rows to Playback objects by column name and closes the
 * cursor and returns the pooled query in finally blocks. The list reads and getOldest order rows
 * by startMillis, so the earliest start comes first. Every DAO method first checks that it is not
 * called inside a suspending transaction.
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

import entity.Playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one RoomDatabase plus the adapter and statements built in the constructor, which are
 * reused on every call rather than rebuilt, so an instance lives alongside its database.
 */
public final class PlaybackDao_Impl implements PlaybackDao {
    private final RoomDatabase database;
    /**
     * Binds a Playback to an INSERT OR REPLACE statement, so storing a row whose key collides with
     * an existing row overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter<Playback> insertionAdapterOfPlayback;
    /**
     * Shared compiled DELETE-by-uuid statement; each use acquires it, binds it and releases it so
     * the same statement is handed out again on the next call.
     */
    private final SharedSQLiteStatement deleteByUuidStatement;
    private final SharedSQLiteStatement deleteBySubjectStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public PlaybackDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        insertionAdapterOfPlayback = new EntityInsertionAdapter<Playback>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // The six placeholders are filled by position in bind below, so this column order
                // and the bind indices must change together.
                return "INSERT OR REPLACE INTO `playback` (`uuid`,`subjectId`,`startMillis`,`endMillis`,`videoPath`,`thumbnailPath`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull Playback playback) {
                // Indices 1 to 6 follow the column list above: uuid, subjectId, startMillis,
                // endMillis, videoPath, thumbnailPath, bound as strings or longs.
                statement.bindString(1, playback.getUuid());
                statement.bindString(2, playback.getSubjectId());
                statement.bindLong(3, playback.getStartMillis());
                statement.bindLong(4, playback.getEndMillis());
                statement.bindString(5, playback.getVideoPath());
                statement.bindString(6, playback.getThumbnailPath());
            }
        };
        deleteByUuidStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playback WHERE uuid = ?";
            }
        };
        deleteBySubjectStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playback WHERE subjectId = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM playback";
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because every column maps directly to a String or a long, so no type converter is
        // involved.
        return Collections.emptyList();
    }

    @Override
    public List<Playback> getBySubject(String subjectId) {
        // Pooled query with exactly one argument slot, matching its single placeholder; it must be
        // released after use, which the finally block does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM playback WHERE subjectId = ? ORDER BY startMillis", 1);
        query.bindString(1, subjectId);
        // Checks before blocking work that the caller is not inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // false skips copying the cursor and null passes no cancellation signal, so the cursor
        // stays live on the database until it is closed below.
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<Playback> list;
        try {
            // Indices are resolved by name once before the loop, so SELECT * with any column order
            // maps correctly, and a missing column throws before any row is read.
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int subjectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subjectId");
            int startMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMillis");
            int endMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMillis");
            int videoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPath");
            int thumbnailPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailPath");
            // Presized to the row count; a subject with no rows yields an empty list, not null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(uuidIndex);
                String subject = cursor.getString(subjectIdIndex);
                long startMillis = cursor.getLong(startMillisIndex);
                long endMillis = cursor.getLong(endMillisIndex);
                String videoPath = cursor.getString(videoPathIndex);
                String thumbnailPath = cursor.getString(thumbnailPathIndex);
                // Rows arrive in ascending startMillis; rows with equal start times come in
                // whatever order SQLite returns.
                list.add(new Playback(uuid, subject, startMillis, endMillis, videoPath, thumbnailPath));
            }
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the query returned to the
            // pool on every path.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void deleteByUuid(String uuid) {
        database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the try; the outer finally returns it to the
        // shared slot whether or not the delete succeeds.
        SupportSQLiteStatement statement = deleteByUuidStatement.acquire();
        statement.bindString(1, uuid);
        try {
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the delete back; a uuid with no matching row deletes nothing
            // and raises no error.
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteByUuidStatement.release(statement);
        }
    }

    @Override
    public Playback getOldest() {
        // No arguments to bind; ordering by startMillis then LIMIT 1 picks the earliest start,
        // e.g. rows starting at 500 and 300 return the 300 one.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM playback ORDER BY startMillis  LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        Playback playback = null;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int subjectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subjectId");
            int startMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMillis");
            int endMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMillis");
            int videoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPath");
            int thumbnailPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailPath");
            // moveToFirst is false on an empty table, which leaves playback null as the result.
            if (cursor.moveToFirst()) {
                String uuid = cursor.getString(uuidIndex);
                String subject = cursor.getString(subjectIdIndex);
                long startMillis = cursor.getLong(startMillisIndex);
                long endMillis = cursor.getLong(endMillisIndex);
                String videoPath = cursor.getString(videoPathIndex);
                String thumbnailPath = cursor.getString(thumbnailPathIndex);
                playback = new Playback(uuid, subject, startMillis, endMillis, videoPath, thumbnailPath);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return playback;
    }

    @Override
    public void insert(Playback playback) {
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the adapter's insert returns, otherwise
        // endTransaction rolls the write back.
        database.beginTransaction();
        try {
            insertionAdapterOfPlayback.insert(playback);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Playback getByUuid(String uuid) {
        // Matches on uuid alone; the result is null when nothing matches, and only the first row
        // is read if several would.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM playback WHERE uuid = ?", 1);
        query.bindString(1, uuid);
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        Playback playback = null;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int subjectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subjectId");
            int startMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMillis");
            int endMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMillis");
            int videoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPath");
            int thumbnailPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailPath");
            if (cursor.moveToFirst()) {
                String rowUuid = cursor.getString(uuidIndex);
                String subject = cursor.getString(subjectIdIndex);
                long startMillis = cursor.getLong(startMillisIndex);
                long endMillis = cursor.getLong(endMillisIndex);
                String videoPath = cursor.getString(videoPathIndex);
                String thumbnailPath = cursor.getString(thumbnailPathIndex);
                playback = new Playback(rowUuid, subject, startMillis, endMillis, videoPath, thumbnailPath);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return playback;
    }

    @Override
    public List<Playback> getBySubjectEndingBefore(String subjectId, long endBeforeMillis) {
        // endMillis < ? is strict: with endBeforeMillis 1000, a playback ending at 999 is returned
        // and one ending at exactly 1000 is not; matches are ordered by startMillis.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM playback WHERE subjectId = ? AND endMillis < ? ORDER BY startMillis",
                2);
        query.bindString(1, subjectId);
        // Slot 2 takes the cutoff as a long; the count of 2 given to acquire must equal the number
        // of placeholders.
        query.bindLong(2, endBeforeMillis);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<Playback> list;
        try {
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int subjectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subjectId");
            int startMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startMillis");
            int endMillisIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endMillis");
            int videoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoPath");
            int thumbnailPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailPath");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(uuidIndex);
                String subject = cursor.getString(subjectIdIndex);
                long startMillis = cursor.getLong(startMillisIndex);
                long endMillis = cursor.getLong(endMillisIndex);
                String videoPath = cursor.getString(videoPathIndex);
                String thumbnailPath = cursor.getString(thumbnailPathIndex);
                list.add(new Playback(uuid, subject, startMillis, endMillis, videoPath, thumbnailPath));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }
}
