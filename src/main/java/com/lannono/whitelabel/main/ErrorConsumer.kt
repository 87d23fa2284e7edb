package com.lannono.whitelabel.main

/**
 * Wraps a Kotlin lambda as io.reactivex.functions.Consumer, passing each throwable through unchanged.
 */
class ErrorConsumer(private val callback: (Throwable) -> Unit) : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        callback(throwable)
    }
}
