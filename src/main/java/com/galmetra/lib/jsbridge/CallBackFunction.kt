package com.galmetra.lib.jsbridge

/** Receives the other side's answer to a bridge call. */
fun interface CallBackFunction {
    fun onCallBack(data: String?)
}
