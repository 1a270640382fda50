/*
 * Runs the SQL for the debug event table: insert, count, oldest-first reads and two kinds of
 * delete, each as a suspend call through CoroutinesRoom. Writes run inside a transaction. Reads
 * pass a cancellation signal, so a cancelled coroutine can stop its query. Event bodies go through
 * one converter instance, turned into text when bound and back into events when read, so both
 * directions share one format.
 */
package com.dormevan.spidersense.data.storageManager.internal;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dormevan.spidersense.data.storageManager.entities.CompleteDebugEventEntity;
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * The {@link EventDao} that Room's annotation processor generates, written in the form it has.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CompleteDebugEventEntity> __insertionAdapterOfCompleteDebugEventEntity;

  private final CompleteDebugEventConverters __completeDebugEventConverters = new CompleteDebugEventConverters();

  // One compiled delete statement, reused; acquire and release around each use let the calls share
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

  public EventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompleteDebugEventEntity = new EntityInsertionAdapter<CompleteDebugEventEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE: an event whose id is already stored is skipped, and the existing row stays
        // unchanged.
        return "INSERT OR IGNORE INTO `spidersense_complete_debug_events` (`id`,`storedAt`,`completeDebugEventData`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CompleteDebugEventEntity entity) {
        // Indices 1 to 3 follow the column order of the INSERT above, so changing one means
        // changing the other.
        statement.bindString(1, entity.getId());
        statement.bindDouble(2, entity.getStoredAt());
        // The whole event body is stored as the converter's text in a single column.
        statement.bindString(3, __completeDebugEventConverters.fromEvent(entity.getCompleteDebugEventData()));
      }
    };
    this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The subquery picks the eventsNum rows with the smallest storedAt. With stored times 1.0,
        // 2.0 and 3.0 and eventsNum 2, the first two rows are deleted. In SQLite a negative limit
        // means no limit.
        return "\n"
                + "        DELETE FROM spidersense_complete_debug_events WHERE id IN (\n"
                + "            SELECT id from spidersense_complete_debug_events ORDER BY storedAt LIMIT ?\n"
                + "        )\n"
                + "        ";
      }
    };
  }

  @Override
  public Object insert(final CompleteDebugEventEntity event, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row id, or -1 when OR IGNORE skipped a duplicate id.
          final Long _result = __insertionAdapterOfCompleteDebugEventEntity.insertAndReturnId(event);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteOldest(final long eventsNum, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The count is bound before the transaction begins; the release in the outer finally
        // returns the statement even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
        _stmt.bindLong(1, eventsNum);
        try {
          __db.beginTransaction();
          try {
            // The number of rows removed, which is below eventsNum when fewer rows are stored.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteOldest.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object count(final Continuation<? super Long> $completion) {
    final String _sql = "SELECT count(*) from spidersense_complete_debug_events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks a read that needs no transaction; the signal lets cancellation interrupt the
    // query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // count(*) returns one row even on an empty table, so the 0 fallback only guards the
          // cursor.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getLong(0);
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object is pooled, so it is released together with the cursor once read.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object selectBatch(final long batchSize,
      final Continuation<? super List<CompleteDebugEventEntity>> $completion) {
    // Oldest by storage time first; rows with equal storedAt have no fixed order among them.
    final String _sql = "SELECT * from spidersense_complete_debug_events ORDER BY storedAt LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, batchSize);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CompleteDebugEventEntity>>() {
      @Override
      @NonNull
      public List<CompleteDebugEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStoredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "storedAt");
          final int _cursorIndexOfCompleteDebugEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "completeDebugEventData");
          final List<CompleteDebugEventEntity> _result = new ArrayList<CompleteDebugEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpId = _cursor.getString(_cursorIndexOfId);
            final double _tmpStoredAt = _cursor.getDouble(_cursorIndexOfStoredAt);
            final CompleteDebugEvent _tmpCompleteDebugEventData =
                __completeDebugEventConverters.toEvent(_cursor.getString(_cursorIndexOfCompleteDebugEventData));
            // A stored body that the converter maps to null fails the whole batch instead of being
            // skipped.
            if (_tmpCompleteDebugEventData == null) {
              throw new IllegalStateException("Expected NON-NULL 'com.dormevan.spidersense.domain.entities.CompleteDebugEvent', but it was NULL.");
            }
            _result.add(new CompleteDebugEventEntity(_tmpId, _tmpStoredAt, _tmpCompleteDebugEventData));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByIds(final Collection<String> eventIds,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The SQL is built on each call because the IN list needs one placeholder per id, so three
        // ids give IN (?,?,?); the statement is therefore compiled here rather than shared.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM spidersense_complete_debug_events WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, eventIds.size());
        _stringBuilder.append(")");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        // Ids are bound in the collection's iteration order, starting at 1 to match the
        // placeholders.
        for (String _item : eventIds) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // Returns how many rows matched; ids that are not in the table are ignored.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty, because this class creates its converters directly and the database supplies none.
    return Collections.emptyList();
  }
}
