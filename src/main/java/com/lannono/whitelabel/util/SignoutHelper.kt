/*
 * Signs the user out by running three wipes in sequence on background threads: the activity items
 * database, all shared preferences and the SDK's data. It then reports the result on the main
 * thread. It observes its activity's lifecycle, so signOut starts only while the activity is at
 * least STARTED, and ON_STOP disposes the running chain so no callback fires afterwards. The
 * default success action restarts the app at the splash screen.
 */
package com.lannono.whitelabel.util

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.sqlite.db.SimpleSQLiteQuery
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.activityitems.dao.ActivityItemsDatabase
import com.lannono.sdk.common.domain.state.CallsignSdkState
import com.lannono.util.DependencyProvider
import com.lannono.util.Logger
import com.lannono.whitelabel.main.splash.SplashScreenActivity
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class SignoutHelper(
    private val callsignSdk: CallsignSdk,
    private val preferenceCleaner: PreferenceCleaner,
    parentActivity: AppCompatActivity,
    private val database: Lazy<ActivityItemsDatabase> = lazy { ActivityItemsDatabase.getDatabase(parentActivity.applicationContext) }
) : LifecycleObserver {
    private val appContext: Context = parentActivity.applicationContext
    private val lifecycle = parentActivity.lifecycle
    private val logger: Logger = DependencyProvider.getInstance().logger

    // Holds only the latest chain. A second signOut call replaces the reference, and dispose
    // cancels only that one.
    private var logoutOperation: Disposable? = null

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun dispose() {
        logoutOperation?.dispose()
    }

    fun signOut(
        onSuccess: () -> Unit = createSignOutAction(),
        onError: (Throwable) -> Unit) {

        // Below STARTED nothing runs, and neither onSuccess nor onError is called.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // andThen runs each step after the previous one completes. An error skips the
            // remaining steps, is logged by doOnError, and is then passed to onError.
            logoutOperation = clearDatabase() // Clear database first to make sure that the database is deleted
                .andThen(clearPreferences()) // Clear the preferences
                .andThen(wipeCallsignData()) // Wipe Callsign SDK data
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { error -> logger.error(TAG, "Error while logging the user out", error) }
                .subscribe(onSuccess, onError)
        }
    }

    private fun createSignOutAction(): () -> Unit {
        return {
            logger.info(TAG, "User has signed out")

            // Restart from the splash screen
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                val intent = Intent(appContext, SplashScreenActivity::class.java)
                // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
                // removes the existing task, so Back cannot return to signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                appContext.startActivity(intent, null)
            }
        }
    }

    private fun clearDatabase(): Completable {
        return Completable.fromAction {
            deleteDatabaseFiles(appContext)
            ActivityItemsDatabase.destroyInstance()
        }.subscribeOn(Schedulers.io())
    }
    private fun clearPreferences(): Completable {
        return preferenceCleaner.clearAllPreferences()
    }
    private fun deleteDatabaseFiles(context: Context) {
        val databasesDir = File(context.applicationInfo.dataDir.toString() + "/databases")
        val databaseFile = File(databasesDir, "ProtectedActivityItems")

        // Enable secure delete before clearing the activity items
        database.value.apply {
            // secure_delete makes SQLite overwrite deleted content with zeros, so the rows removed
            // next are not left readable in free pages. The cursor is consumed and closed by use.
            query(SimpleSQLiteQuery("PRAGMA secure_delete = TRUE")).use { it.moveToFirst() }
            activityItemDao().deleteAllActivityItems()
        }

        // A failed delete is only logged, so the chain still continues to the preferences.
        val deleted = databaseFile.delete()

        if (deleted) {
            logger.debug(TAG, "Database deleted")
        } else {
            logger.warn(TAG, "Failed to delete database")
        }

        val deletedJournalFile = File(databasesDir, "ProtectedActivityItems-journal")

        // The journal may not exist, and checking first avoids a warning for a file that was never
        // there.
        if (deletedJournalFile.exists()) {
            val deletedJournal = deletedJournalFile.delete()

            if (deletedJournal) {
                logger.debug(TAG, "Database journal deleted")
            } else {
                logger.warn(TAG, "Failed to delete database journal")
            }
        }
    }

    private fun wipeCallsignData(): Completable {
        return if (callsignSdk.state != CallsignSdkState.INITIALIZATION_REQUIRED) {
            callsignSdk.wipeData().subscribeOn(Schedulers.io())
        } else {
            // Nothing to wipe while the SDK has not been initialised
            Completable.complete()
        }
    }

    companion object {
        private val TAG = SignoutHelper::class.java.simpleName
    }
}
