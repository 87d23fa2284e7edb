package com.lannono.whitelabel.main

import com.microsoft.appcenter.analytics.Analytics

/**
 * Subscribe callback for changePin; the disposable argument is not used.
 */
object ChangePinAnalyticsPause : h.a.u.d_2<h.a.s.b> {
    override fun c(disposable: h.a.s.b) {
        Analytics.L()
    }
}
