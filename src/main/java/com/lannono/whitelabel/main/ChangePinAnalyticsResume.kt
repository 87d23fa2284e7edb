package com.lannono.whitelabel.main

import com.microsoft.appcenter.analytics.Analytics

/**
 * Stateless singleton whose action only calls Analytics.resume().
 */
object ChangePinAnalyticsResume : io.reactivex.functions.Action {
    override fun run() {
        Analytics.resume()
    }
}
