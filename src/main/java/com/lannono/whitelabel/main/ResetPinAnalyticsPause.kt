package com.lannono.whitelabel.main

import com.microsoft.appcenter.analytics.Analytics

/**
 * Subscribe callback for resetPin; the disposable argument is not used.
 */
object ResetPinAnalyticsPause : h.a.u.d_2<h.a.s.b> {
    override fun c(disposable: h.a.s.b) {
        Analytics.L()
    }
}
