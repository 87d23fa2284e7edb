/*
 * Completion action for the reset-PIN request that deliberately does nothing.
 */
package com.lannono.whitelabel.main

object ResetPinNoOp : io.reactivex.functions.Action {
    override fun run() {}
}
