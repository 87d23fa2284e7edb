/*
 * Empties every shared-preferences file found in the shared_prefs directory beside filesDir, on
 * the io scheduler once subscribed. Names lose ".xml", so consent_prefs.xml is cleared as
 * consent_prefs, and the files themselves stay on disk.
 */
package com.lannono.whitelabel.util

import android.content.Context
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File

class PreferenceCleaner(val context: Context) {
    fun clearAllPreferences(): Completable {
        return Completable.fromAction {
            // Clear every shared preferences file
            val filesDir: File? = context.filesDir
            val dir = File(filesDir?.parentFile, "shared_prefs")
            dir.list()?.forEach { file ->
                context.getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
            }
        }.subscribeOn(Schedulers.io())
    }
}
