/*
 * Requests the storage permission group through the utilcode PermissionUtils and forwards the
 * granted or denied result to caller lambdas, which default to doing nothing.
 */
package com.galmetra.lib.base.utils

import com.blankj.utilcode.constant.PermissionConstants

object PermissionUtils {
    /** Asks for the storage permissions; runs [grantedAction] or [deniedAction] with the answer. */
    fun requestStorage(grantedAction: () -> Unit = {}, deniedAction: () -> Unit = {}) {
        // Fully qualified because this object has the same name as the library class.
        com.blankj.utilcode.util.PermissionUtils.permission(PermissionConstants.STORAGE)
                .callback(object : com.blankj.utilcode.util.PermissionUtils.SimpleCallback {
                    override fun onGranted() = grantedAction()
                    override fun onDenied() = deniedAction()
                })
                .request()
    }
}
