package com.galmetra.lib.base.bean

import androidx.fragment.app.Fragment

/** One tab of the main screen. */
class TabInfoBean(
        val tabType: TabType,
        val tabText: String,
        val normalIcon: Int,
        val selectIcon: Int,
        val fragment: Fragment?
) {
    enum class TabType { TASK, DISCOVER, MINE }
}
