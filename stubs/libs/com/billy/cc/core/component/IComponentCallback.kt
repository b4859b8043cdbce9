/*
 * Stand-in for the CC component bus (not served by any registry here): the result callback.
 */
package com.billy.cc.core.component

fun interface IComponentCallback {
    fun onResult(cc: CC, result: CCResult)
}
