/*
 * Logs one fixed warning with a fixed tag through the shared logger whenever an Rx stream reports
 * an error, whatever the throwable is.
 */
package com.lannono.whitelabel.main

import com.lannono.util.DependencyProvider
import io.reactivex.functions.Consumer

internal class ErrorLogger : Consumer<Throwable> {
    
    companion object {
        val instance = ErrorLogger()
    }
    
    override fun accept(t: Throwable) {
        DependencyProvider.getInstance().logger.warn(
            "CURRENT_FRAGMENT_TAG",
            "Error retrieving boundAuthenticators"
        )
    }
}
