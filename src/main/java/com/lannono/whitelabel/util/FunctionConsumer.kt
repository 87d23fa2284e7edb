package com.lannono.whitelabel.util

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to the [Consumer] callback interface.
 */
internal class FunctionConsumer(private val function: (Any?) -> Any) : Consumer<Any?> {

    override fun accept(t: Any?) {
        // The function's result is discarded; only its side effects matter.
        function.invoke(t)
    }
}
