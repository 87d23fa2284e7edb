/*
 * Provides the Room database that owns the single activity_item table. The open helper creates the
 * schema at version 2, validates an existing table against the expected columns and index, and
 * runs registered callbacks on create, open and destructive migration. clearAllTables empties the
 * table, and activityItemDao lazily builds one shared ActivityItemDaoImpl. The invalidation
 * tracker watches activity_item so that paging sources reading it are notified of changes.
 */
package com.lannono.sdk.activityitems.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ActivityItemsDatabase_Impl extends ActivityItemsDatabase {
  /**
   * volatile makes a DAO published by one thread fully visible to threads that take the unlocked
   * fast path in activityItemDao.
   */
  private volatile ActivityItemDao activityItemDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are mapped, so only direct changes to activity_item are tracked.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "activity_item");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 2; the two strings passed after it are the identity
    // hashes Room checks when the database is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // transactionId is the primary key, which makes the DAO's INSERT OR REPLACE act on one row
        // per transaction id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `activity_item` (`transactionId` TEXT NOT NULL, `result` TEXT NOT NULL, `completedTimestamp` INTEGER NOT NULL, `organisationId` TEXT NOT NULL, `organisationDisplayName` TEXT NOT NULL, `activityType` TEXT NOT NULL, `activityDetails` TEXT NOT NULL, PRIMARY KEY(`transactionId`))");
        // The index on completedTimestamp serves the DAO's descending sort by that column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_item_completedTimestamp` ON `activity_item` (`completedTimestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here matches the first hash handed to RoomOpenHelper, and Room
        // compares the two on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f595a1802db227bc8c9b8a8a709462e2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // During a destructive migration the table is dropped before callbacks are told, so they
        // see the database without it.
        _db.execSQL("DROP TABLE IF EXISTS `activity_item`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialised before user callbacks
        // run, so observers work from their first notification.
        mDatabase = _db;
        ActivityItemsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's full-text sync triggers are removed before migration steps run, although this
        // schema declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column is NOT NULL; transactionId alone has primary key position 1, and
        // every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsActivityItem = new HashMap<String, TableInfo.Column>(7);
        _columnsActivityItem.put("transactionId", new TableInfo.Column("transactionId", "TEXT", true, 1, null, 1));
        _columnsActivityItem.put("result", new TableInfo.Column("result", "TEXT", true, 0, null, 1));
        _columnsActivityItem.put("completedTimestamp", new TableInfo.Column("completedTimestamp", "INTEGER", true, 0, null, 1));
        _columnsActivityItem.put("organisationId", new TableInfo.Column("organisationId", "TEXT", true, 0, null, 1));
        _columnsActivityItem.put("organisationDisplayName", new TableInfo.Column("organisationDisplayName", "TEXT", true, 0, null, 1));
        _columnsActivityItem.put("activityType", new TableInfo.Column("activityType", "TEXT", true, 0, null, 1));
        _columnsActivityItem.put("activityDetails", new TableInfo.Column("activityDetails", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityItem = new HashSet<TableInfo.Index>(1);
        _indicesActivityItem.add(new TableInfo.Index("index_activity_item_completedTimestamp", false, Arrays.asList("completedTimestamp")));
        final TableInfo _infoActivityItem = new TableInfo("activity_item", _columnsActivityItem, _foreignKeysActivityItem, _indicesActivityItem);
        final TableInfo _existingActivityItem = TableInfo.read(_db, "activity_item");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // shows the expected and the found table side by side.
        if (!_infoActivityItem.equals(_existingActivityItem)) {
          return new RoomOpenHelper.ValidationResult(false, "activity_item(com.lannono.sdk.activityitems.model.LocalActivityItem).\n"
                  + " Expected:\n" + _infoActivityItem + "\n"
                  + " Found:\n" + _existingActivityItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f595a1802db227bc8c9b8a8a709462e2", "48c603546c66ca63f2ba177490d1bd82");
    // The helper takes its name and factory from the configuration and routes open events through
    // the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread; rows are deleted in a transaction, and then the write-ahead
    // log is checkpointed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `activity_item`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ActivityItemDao activityItemDao() {
    // Double-checked locking builds at most one DAO, and later calls return it without taking the
    // lock.
    if (activityItemDao != null) {
      return activityItemDao;
    } else {
      synchronized(this) {
        if(activityItemDao == null) {
          activityItemDao = new ActivityItemDaoImpl(this);
        }
        return activityItemDao;
      }
    }
  }
}
