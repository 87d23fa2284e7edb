/*
 * Stores activity items in the activity_item table through Room. Inserts bind each
 * LocalActivityItem field to one column, with the details map turned into text by MapJsonCodec,
 * and reads decode that text back into a map. The paging factory hands out LimitOffsetDataSource
 * instances over one sorted query, so reads come in pages. Insert and delete each run inside a
 * database transaction.
 */
package com.lannono.sdk.activityitems.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lannono.sdk.activityitems.model.LocalActivityItem;
import com.lannono.sdk.activityitems.paging.MapJsonCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ActivityItemDaoImpl implements ActivityItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalActivityItem> __insertionAdapterOfLocalActivityItem;

  /**
   * One codec instance serves both directions: encode while binding inserts, decode while
   * converting query rows.
   */
  private final MapJsonCodec __converter = new MapJsonCodec();

  /**
   * A single compiled DELETE statement is reused, so every acquire() must be paired with a
   * release().
   */
  private final SharedSQLiteStatement __deleteAdapter;

  public ActivityItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalActivityItem = new EntityInsertionAdapter<LocalActivityItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE together with the transactionId primary key means inserting an item whose id
        // is already stored overwrites that row instead of adding a second one.
        return "INSERT OR REPLACE INTO `activity_item` (`transactionId`,`result`,`completedTimestamp`,`organisationId`,`organisationDisplayName`,`activityType`,`activityDetails`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalActivityItem value) {
        // Placeholders 1 to 7 follow the column order in the INSERT text, and any null object
        // field is bound as SQL NULL.
        if (value.getTransactionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransactionId());
        }
        if (value.getResult() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResult());
        }
        // The timestamp is a primitive long, so it has no null case and is always bound.
        stmt.bindLong(3, value.getCompletedTimestamp());
        if (value.getOrganisationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrganisationId());
        }
        if (value.getOrganisationDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrganisationDisplayName());
        }
        if (value.getActivityType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActivityType());
        }
        // The details map is stored as one text column, and a null encoding result is bound as
        // NULL.
        final String _tmp = __converter.encode(value.getActivityDetails());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
      }
    };
    this.__deleteAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM activity_item";
        return _query;
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, LocalActivityItem> getActivityItemsFactory() {
    final String _sql = "SELECT * FROM activity_item ORDER BY completedTimestamp DESC";
    // The query takes no arguments, and it is acquired once and shared by every data source this
    // factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, LocalActivityItem>() {
      @Override
      public LimitOffsetDataSource<LocalActivityItem> create() {
        // Each data source pages the query with LIMIT/OFFSET, runs outside a transaction, and
        // watches activity_item, so a table change invalidates it and the pager builds a fresh
        // source.
        return new LimitOffsetDataSource<LocalActivityItem>(__db, _statement, false, "activity_item") {
          @Override
          protected List<LocalActivityItem> convertRows(Cursor cursor) {
            // Columns are looked up by name because the query uses SELECT *; a missing column
            // throws rather than reading the wrong index.
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "transactionId");
            final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(cursor, "result");
            final int _cursorIndexOfCompletedTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "completedTimestamp");
            final int _cursorIndexOfOrganisationId = CursorUtil.getColumnIndexOrThrow(cursor, "organisationId");
            final int _cursorIndexOfOrganisationDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "organisationDisplayName");
            final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(cursor, "activityType");
            final int _cursorIndexOfActivityDetails = CursorUtil.getColumnIndexOrThrow(cursor, "activityDetails");
            // The list is presized to the cursor's row count, which is at most one page.
            final List<LocalActivityItem> _result = new ArrayList<LocalActivityItem>(cursor.getCount());
            while(cursor.moveToNext()) {
              final String _tmpTransactionId;
              _tmpTransactionId = cursor.getString(_cursorIndexOfTransactionId);
              final String _tmpResult;
              _tmpResult = cursor.getString(_cursorIndexOfResult);
              final long _tmpCompletedTimestamp;
              _tmpCompletedTimestamp = cursor.getLong(_cursorIndexOfCompletedTimestamp);
              final String _tmpOrganisationId;
              _tmpOrganisationId = cursor.getString(_cursorIndexOfOrganisationId);
              final String _tmpOrganisationDisplayName;
              _tmpOrganisationDisplayName = cursor.getString(_cursorIndexOfOrganisationDisplayName);
              final String _tmpActivityType;
              _tmpActivityType = cursor.getString(_cursorIndexOfActivityType);
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfActivityDetails);
              final HashMap<String, String> _tmpActivityDetails;
              // The stored JSON text goes back through the same codec to rebuild the details
              // HashMap.
              _tmpActivityDetails = __converter.decode(_tmp);
              _result.add(new LocalActivityItem(_tmpTransactionId,_tmpResult,_tmpCompletedTimestamp,_tmpOrganisationId,_tmpOrganisationDisplayName,_tmpActivityType,_tmpActivityDetails));
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public void insertActivityItems(List<LocalActivityItem> localActivityItems) {
    // The whole list is inserted in one transaction. For example, if the second of three items
    // fails, endTransaction runs without the success mark and all three are rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalActivityItem.insert(localActivityItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllActivityItems() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it
    // returns to the adapter even when the delete throws.
    final SupportSQLiteStatement _stmt = __deleteAdapter.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapter.release(_stmt);
    }
  }
}
