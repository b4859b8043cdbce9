package com.galmetra.lib.base.utils

import android.app.Activity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult

object CCUtils {
    /**
     * Answers a call whose context must be an activity: when it is not, the call gets an error
     * result and true is returned.
     */
    fun checkContextInstanceOfActivity(cc: CC): Boolean {
        if (cc.context is Activity) return false
        CC.sendCCResult(cc.callId, CCResult.error("context is not an activity"))
        return true
    }
}
