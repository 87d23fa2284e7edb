/*
 * Completion action for the change-PIN request that deliberately does nothing.
 */
package com.lannono.whitelabel.main

object ChangePinNoOp : io.reactivex.functions.Action {
    override fun run() {}
}
