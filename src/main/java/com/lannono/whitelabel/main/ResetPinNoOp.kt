package com.lannono.whitelabel.main

/**
 * Does nothing; the resetPin success message comes from RequestCompletedEvent instead.
 */
object ResetPinNoOp : h.a.u.a {
    override fun run() {}
}
