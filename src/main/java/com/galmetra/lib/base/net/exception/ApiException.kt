package com.galmetra.lib.base.net.exception

/** A backend answer whose resultCode is not success. */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
