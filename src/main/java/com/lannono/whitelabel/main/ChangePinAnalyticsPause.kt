/*
 * Pauses App Center Analytics as soon as the change-PIN request is subscribed to.
 */
package com.lannono.whitelabel.main

import com.microsoft.appcenter.analytics.Analytics

object ChangePinAnalyticsPause : io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    override fun accept(disposable: io.reactivex.disposables.Disposable) {
        Analytics.pause()
    }
}
