/*
 * Gson wrapper holding the list read from the JSON key countries, or null.
 */
package com.lannono.whitelabel.model

import com.google.gson.annotations.SerializedName

data class CountryCodes(
        @SerializedName("countries") val countryCodes: ArrayList<CountryCode>?
)
