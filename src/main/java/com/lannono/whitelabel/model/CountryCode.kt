/*
 * Gson model of one country entry: the JSON keys additionalData, field and value fill the phone
 * prefix, country code and title.
 */
package com.lannono.whitelabel.model

import com.google.gson.annotations.SerializedName

data class CountryCode(
        @SerializedName("additionalData") val phonePrefix: String?,
        @SerializedName("field") val countryCode: String?,
        @SerializedName("value") val title: String?
)
