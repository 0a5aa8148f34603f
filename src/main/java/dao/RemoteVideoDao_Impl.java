/*
 * Keeps remote video records in the remote_video table of a Room database. Rows are written with
 * an insert-or-replace adapter, the whole table can be cleared in one transaction, and getAll maps
 * every row back to a RemoteVideo. thumbnailPath and duration are the nullable columns, so writes
 * bind SQL NULL for them and reads test isNull before reading, while objectUuid, subjectUuid and
 * url are bound as plain strings. Shared statements and pooled queries are returned in finally
 * blocks so they can be reused after a failure.
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.RemoteVideo;
import app.entities.RemoteVideoUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RemoteVideoDao_Impl implements RemoteVideoDao {
    private final RoomDatabase database;
    /**
     * INSERT OR REPLACE adapter: storing a video whose key matches an existing row replaces that
     * whole row, including its nullable fields.
     */
    private final EntityInsertionAdapter<RemoteVideo> insertionAdapterOfRemoteVideo;
    private final EntityDeletionOrUpdateAdapter<RemoteVideoUpdate> updateAdapterOfRemoteVideo;
    private final SharedSQLiteStatement deleteBySubjectStatement;
    private final SharedSQLiteStatement deleteByObjectUuidStatement;
    /**
     * Has no placeholders, so nothing is bound before it runs.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public RemoteVideoDao_Impl(@NonNull RoomDatabase database) {
        this.database = database;
        insertionAdapterOfRemoteVideo = new EntityInsertionAdapter<RemoteVideo>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // Six placeholders filled by position in bind below: objectUuid, timestamp,
                // subjectUuid, url, thumbnailPath, duration.
                return "INSERT OR REPLACE INTO `remote_video` (`objectUuid`,`timestamp`,`subjectUuid`,`url`,`thumbnailPath`,`duration`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull RemoteVideo video) {
                statement.bindString(1, video.getObjectUuid());
                statement.bindLong(2, video.getTimestamp());
                statement.bindString(3, video.getSubjectUuid());
                statement.bindString(4, video.getUrl());
                // A null thumbnailPath is bound as SQL NULL, so getAll's isNull check reads it
                // back as null.
                if (video.getThumbnailPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, video.getThumbnailPath());
                }
                // duration is a boxed Long; checking for null first avoids unboxing null into
                // bindLong's long parameter, which would throw NullPointerException.
                if (video.getDuration() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, video.getDuration());
                }
            }
        };
        updateAdapterOfRemoteVideo = new EntityDeletionOrUpdateAdapter<RemoteVideoUpdate>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `remote_video` SET `objectUuid` = ?,`thumbnailPath` = ?,`duration` = ? WHERE `objectUuid` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, @NonNull RemoteVideoUpdate update) {
                statement.bindString(1, update.getObjectUuid());
                if (update.getThumbnailPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, update.getThumbnailPath());
                }
                if (update.getDuration() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, update.getDuration());
                }
                statement.bindString(4, update.getObjectUuid());
            }
        };
        deleteBySubjectStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM remote_video WHERE subjectUuid = ?";
            }
        };
        deleteByObjectUuidStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM remote_video WHERE objectUuid = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM remote_video";
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty: the nullable duration is stored through bindLong as an integer, so no converter
        // is needed.
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        // Clears every row in one transaction; if the delete throws, setTransactionSuccessful is
        // skipped and the table is left as it was.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Returns the shared statement to its slot whether or not the delete succeeded.
            deleteAllStatement.release(statement);
        }
    }

    // Returns all remote videos, newest first
    @Override
    public List<RemoteVideo> getAll() {
        // Zero bind arguments; rows sharing a timestamp come back in an order SQLite leaves
        // unfixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM remote_video  ORDER BY timestamp DESC", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<RemoteVideo> list;
        try {
            // Indices are resolved by name so SELECT * column order does not matter; a missing
            // column throws before any row is mapped.
            int objectUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "objectUuid");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int subjectUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subjectUuid");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int thumbnailPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailPath");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            // Presized to the row count; an empty table gives an empty list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String objectUuid = cursor.getString(objectUuidIndex);
                long timestamp = cursor.getLong(timestampIndex);
                String subjectUuid = cursor.getString(subjectUuidIndex);
                String url = cursor.getString(urlIndex);
                // isNull keeps SQL NULL apart from real values: without it getLong would yield 0
                // for a missing duration, which looks the same as a stored zero.
                String thumbnailPath = cursor.isNull(thumbnailPathIndex) ? null : cursor.getString(thumbnailPathIndex);
                Long duration = cursor.isNull(durationIndex) ? null : Long.valueOf(cursor.getLong(durationIndex));
                // Constructor arguments follow the table's column order, ending with the two
                // possibly-null fields.
                list.add(new RemoteVideo(objectUuid, timestamp, subjectUuid, url, thumbnailPath, duration));
            }
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the query returned to the
            // pool.
            cursor.close();
            query.release();
        }
        return list;
    }
}
