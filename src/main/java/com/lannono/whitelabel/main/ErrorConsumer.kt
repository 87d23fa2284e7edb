package com.lannono.whitelabel.main

/**
 * Wraps a Kotlin lambda as h.a.u.d_2, passing each throwable through unchanged.
 */
class ErrorConsumer(private val callback: (Throwable) -> Unit) : h.a.u.d_2<Throwable> {
    override fun c(throwable: Throwable) {
        callback(throwable)
    }
}
