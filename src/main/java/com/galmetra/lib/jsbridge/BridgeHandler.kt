package com.galmetra.lib.jsbridge

/** A native handler the page calls by name; [function] sends its answer back to the page. */
fun interface BridgeHandler {
    fun handler(data: String?, function: CallBackFunction)
}
