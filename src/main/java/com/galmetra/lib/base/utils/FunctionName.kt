package com.galmetra.lib.base.utils

/** Names of the functions a corporation can release (AppBaseInfoBean.functions). */
object FunctionName {
    const val LEARNING_FILE = "LEARNING_FILE"
    const val ONLINE_SERVICE = "ONLINE_SERVICE"
    const val TBC_COIN = "TBC_COIN"
    const val TBC_COIN_REWARD = "TBC_COIN_REWARD"
    const val COMMUNITY = "COMMUNITY"
    const val ENABLE_NEW_QA = "ENABLE_NEW_QA"
    const val ENABLE_CREATE_LIVE = "ENABLE_CREATE_LIVE"
}
