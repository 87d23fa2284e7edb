/*
 * Wraps a no-argument Kotlin function as a Runnable so it can be posted to a Handler.
 */
package com.lannono.whitelabel.ui.widget

internal class Function0Runnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
