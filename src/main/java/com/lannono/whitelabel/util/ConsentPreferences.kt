/*
 * Persists two independent consent flags in a private preferences file. Both read false until set,
 * and the setters write asynchronously through apply().
 */
package com.lannono.whitelabel.util

import android.content.Context

class ConsentPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("consent_prefs", Context.MODE_PRIVATE)

    fun isGdprConsented(): Boolean = prefs.getBoolean("gdpr_consent", false)
    fun isLegalConsented(): Boolean = prefs.getBoolean("legal_consent", false)

    fun setGdprConsented(consented: Boolean) {
        prefs.edit().putBoolean("gdpr_consent", consented).apply()
    }

    fun setLegalConsented(consented: Boolean) {
        prefs.edit().putBoolean("legal_consent", consented).apply()
    }
}
