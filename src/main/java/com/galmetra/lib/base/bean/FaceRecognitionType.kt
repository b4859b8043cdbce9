package com.galmetra.lib.base.bean

/** What a face capture is for. */
enum class FaceRecognitionType {
    /** Only take a picture (course anti-cheat). */
    FaceOnlyTakePic,

    /** Live sign-in before the live starts. */
    FaceRecognitionPCLiveSign
}
