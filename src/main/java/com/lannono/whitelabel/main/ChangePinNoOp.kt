package com.lannono.whitelabel.main

/**
 * Does nothing; the changePin success message comes from RequestCompletedEvent instead.
 */
object ChangePinNoOp : h.a.u.a {
    override fun run() {}
}
