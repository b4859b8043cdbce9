/*
 * Sign-in stand-in (the sign-in service is not rebuilt here): the "child_provide" component opens
 * SignInActivity for "child_intent_login_provide"; other actions are unsupported.
 */
package com.galmetra.stub.signin

import android.app.Activity
import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

class SignInComponent : IComponent {
    override fun getName() = "child_provide"

    override fun onCall(cc: CC): Boolean {
        if (cc.actionName != "child_intent_login_provide") {
            CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            return false
        }
        cc.context.startActivity(Intent(cc.context, SignInActivity::class.java).apply {
            if (cc.context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }
}
