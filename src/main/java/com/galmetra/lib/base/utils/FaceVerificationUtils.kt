package com.galmetra.lib.base.utils

import android.content.Context
import android.util.Base64
import com.galmetra.lib.base.bean.FaceRecognitionType
import facecapture.FaceCapture

/** Face capture through the device. */
object FaceVerificationUtils {

    /** Captures the face for [type]; [callback] gets success and the picture as Base64. */
    @JvmStatic
    fun callFace(context: Context, type: FaceRecognitionType, callback: (Boolean, String?) -> Unit) {
        FaceCapture.capture(context) { image ->
            if (image == null) callback(false, null) else callback(true, Base64.encodeToString(image, Base64.NO_WRAP))
        }
    }
}
