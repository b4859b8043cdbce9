package com.galmetra.android.defaults.els.util

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.galmetra.lib.base.bean.FaceRecognitionType
import com.galmetra.lib.base.utils.FaceVerificationUtils
import regulator.RegulatorSdk

/** The regulator's checks of the user's identity. */
object RegulatoryUtil {

    /** Checks the user at the regulator [governmentCode]: [onSuccess] gets the ticket, [onFail] runs when it fails or is given up. */
    fun start(idCardType: String, userName: String, idCard: String, context: Context, governmentCode: String,
              onSuccess: (String) -> Unit, onFail: () -> Unit) {
        RegulatorSdk.verify(context, governmentCode, idCardType, userName, idCard) { ticket ->
            if (ticket.isNullOrEmpty()) onFail() else onSuccess(ticket)
        }
    }

    /** Takes the face picture a regulatory check sends: [onResult] gets success and the picture (Base64). */
    fun recordRegulatory(onResult: (Boolean, String?) -> Unit) {
        val activity = ActivityUtils.getTopActivity() ?: return onResult(false, null)
        FaceVerificationUtils.callFace(activity, FaceRecognitionType.FaceOnlyTakePic, onResult)
    }
}
