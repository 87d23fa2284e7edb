package com.lannono.whitelabel.main

/**
 * Exact, case-sensitive match; an empty list gives false.
 */
object PinAuthenticatorFilter : h.a.u.f_2<List<String>, Boolean> {
    override fun a(t: List<String>): Boolean {
        return t.contains("CALLSIGN-APP-PIN")
    }
}
