/*
 * Stores the service discovery name in shared preferences under one key; reading returns an empty
 * string, never null, when nothing is stored.
 */
package com.lannono.whitelabel.settings

import android.content.SharedPreferences

private const val KEY_SERVICE_NAME = "SDN"

class ServiceDiscoveryStore(private val prefs: SharedPreferences) {

    fun getServiceDiscoveryName(): String {
        return prefs.getString(KEY_SERVICE_NAME, "") ?: ""
    }

    fun setServiceDiscoveryName(serviceDiscoveryName: String) {
        prefs.edit().putString(
                KEY_SERVICE_NAME, serviceDiscoveryName
        ).apply()
    }
}
