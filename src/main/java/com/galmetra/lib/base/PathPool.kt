package com.galmetra.lib.base

/** ARouter paths of the app's screens. */
object PathPool {
    /** Writing a colleague-circle post. */
    const val PATH_WRITE_COMMUNITY = "/community/write"
}
