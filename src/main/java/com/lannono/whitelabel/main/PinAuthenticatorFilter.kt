/*
 * Maps a list of authenticator names to whether "CALLSIGN-APP-PIN" is present.
 */
package com.lannono.whitelabel.main

object PinAuthenticatorFilter : io.reactivex.functions.Function<List<String>, Boolean> {
    override fun apply(t: List<String>): Boolean {
        return t.contains("CALLSIGN-APP-PIN")
    }
}
