/*
 * Turns an organisation name and a timestamp in seconds into detail-screen text, falling back to
 * the app name or an empty string.
 */
package com.lannono.whitelabel.activityItems

import android.content.Context
import android.text.format.DateUtils

object DetailTextFormatter {
  fun resolveDisplayName(
    organisationDisplayName: String,
    appName: String
  ): String =
      if (organisationDisplayName.isBlank() || organisationDisplayName.startsWith("org")) {
        appName
      } else {
        organisationDisplayName
      }

  fun formatDate(
    context: Context,
    timeInSeconds: Long,
    flags: Int = DateUtils.FORMAT_SHOW_TIME
  ): String {
    // Seconds become milliseconds; a value of zero or less, e.g. 0, gives "".
    val timeInMillis = timeInSeconds * 1000
    return if (timeInMillis <= 0) {
      ""
    } else {
      DateUtils.formatDateTime(context, timeInMillis, flags)
    }
  }
}
