package com.lannono.whitelabel.util

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Locale

class CountryDetector {
    /**
     * Returns the SIM country code in upper case, or the configured locale's country when the SIM has none.
     */
    fun detectCountry(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val resources = context.resources
        val simCountryIso: String = tm.simCountryIso
        // An empty SIM country falls back to the configuration locale, and with no locale the
        // result is an empty string.
        return if (TextUtils.isEmpty(simCountryIso)) {
            val locale: Locale? = resources.configuration.locale
            locale?.country ?: ""
        } else {
            // Only the SIM value is upper-cased; the locale country is returned as given.
            simCountryIso.uppercase()
        }
    }
}
