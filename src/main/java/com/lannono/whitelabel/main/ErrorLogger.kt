package com.lannono.whitelabel.main

import com.lannono.util.DependencyProvider
import h.a.u.d_2

internal class ErrorLogger : d_2<Throwable> {
    
    companion object {
        val instance = ErrorLogger()
    }
    
    /**
     * The throwable is dropped; only a fixed warning is written.
     */
    override fun c(t: Throwable) {
        DependencyProvider.getInstance().logger.warn(
            "CURRENT_FRAGMENT_TAG",
            "Error retrieving boundAuthenticators"
        )
    }
}
