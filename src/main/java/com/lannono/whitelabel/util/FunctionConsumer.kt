package com.lannono.whitelabel.util

import h.a.u.d_2

/**
 * Adapts a Kotlin function to the [d_2] callback interface.
 */
internal class FunctionConsumer(private val function: (Any?) -> Any) : d_2<Any?> {

    override fun c(t: Any?) {
        // The function's result is discarded; only its side effects matter.
        function.invoke(t)
    }
}
