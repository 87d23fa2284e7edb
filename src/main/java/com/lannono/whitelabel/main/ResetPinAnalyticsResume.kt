package com.lannono.whitelabel.main

import com.microsoft.appcenter.analytics.Analytics

/**
 * Stateless singleton whose action only calls Analytics.Q().
 */
object ResetPinAnalyticsResume : h.a.u.a {
    override fun run() {
        Analytics.Q()
    }
}
