/*
 * Provides one shared Room database for the activities table, opened through SafeHelperFactory
 * with a password taken from internal crypto. getDatabase builds it on first use with
 * double-checked locking. destroyInstance only clears the cached reference, so the next
 * getDatabase call builds a new instance.
 */
package com.lannono.sdk.activityitems.dao

import android.content.Context
import android.text.Editable

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.sdk.activityitems.paging.MapJsonCodec
import com.lannono.util.DependencyProvider

import com.commonsware.cwac.saferoom.SafeHelperFactory

@Database(entities = [LocalActivityItem::class], version = 1, exportSchema = false)
@TypeConverters(MapJsonCodec::class)
abstract class ActivityItemsDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var instance: ActivityItemsDatabase? = null

        fun getDatabase(context: Context): ActivityItemsDatabase {
            return instance ?: synchronized(this) {
                // This is checked again under the lock so that two threads passing the first null
                // check together still build only one database.
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): ActivityItemsDatabase {
            // blockingGet holds the calling thread until the password Single emits, and throws if
            // that Single fails.
            val password = DependencyProvider.getInstance().internalCrypto.protectionPassword.blockingGet()
            val supportFactory = SafeHelperFactory.fromUser(Editable.Factory().newEditable(password))
            // The application context keeps the singleton from holding an Activity. Any version
            // change drops and recreates the tables instead of migrating them.
            return Room.databaseBuilder(context.applicationContext, ActivityItemsDatabase::class.java, "ProtectedActivityItems")
                    .fallbackToDestructiveMigration()
                    .openHelperFactory(supportFactory)
                    .build()
        }

        fun destroyInstance() {
            instance = null
        }
    }

    abstract fun activityItemDao(): ActivityItemDao
}
