/*
 * The feedback calls presenters make on their view: loading and toasts.
 */
package com.galmetra.lib.base.base

interface IBaseView {
    fun showLoading()
    fun dismissLoading()
    fun showToast(msg: String?)
}
