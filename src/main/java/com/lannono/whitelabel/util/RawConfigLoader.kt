/*
 * Opens a raw resource and parses its JSON into an AppConfig with Gson.
 */
package com.lannono.whitelabel.util

import android.content.Context
import com.lannono.whitelabel.model.AppConfig
import com.google.gson.Gson
import java.io.InputStreamReader

class RawConfigLoader(private val appContext: Context) {

    fun loadConfiguration(resource: Int): AppConfig {
        // use closes the stream even if parsing throws, and the return leaves from inside the
        // block.
        appContext.resources.openRawResource(resource).use { inputStream ->
            val reader = InputStreamReader(inputStream)
            return Gson().fromJson(reader, AppConfig::class.java)
        }
    }

}
