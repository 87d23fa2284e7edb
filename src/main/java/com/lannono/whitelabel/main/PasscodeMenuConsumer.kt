/*
 * Hides the passcode navigation item whenever a bound-authenticators list lacks
 * "CALLSIGN-APP-PIN"; nothing here ever makes the item visible again.
 */
package com.lannono.whitelabel.main

import android.view.Menu
import com.lannono.whitelabel.ViewIds
import io.reactivex.functions.Consumer

internal class PasscodeMenuConsumer(private val menu: Menu) : Consumer<List<String>> {
    
    override fun accept(boundAuthenticators: List<String>) {
        if (! boundAuthenticators.contains("CALLSIGN-APP-PIN")) {
            val passcodeMenuItem = menu.findItem(ViewIds.navigation_passcode)
            passcodeMenuItem.isVisible = false
        }
    }
}
