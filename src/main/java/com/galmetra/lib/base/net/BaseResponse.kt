package com.galmetra.lib.base.net

/**
 * The envelope of every backend answer: resultCode 0 is success, bizResult the payload.
 */
class BaseResponse<T>(
        val resultCode: Int = SUCCESS,
        val resultMessage: String? = null,
        val bizResult: T
) {
    val isSuccess: Boolean get() = resultCode == SUCCESS

    companion object {
        const val SUCCESS = 0
        /** The user's session ended (signed in elsewhere or expired). */
        const val USER_OFFLINE = 401
    }
}
