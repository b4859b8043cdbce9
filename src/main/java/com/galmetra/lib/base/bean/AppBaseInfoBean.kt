package com.galmetra.lib.base.bean

/** The corporation's app settings from the backend: released functions, names, course settings. */
data class AppBaseInfoBean(
        var functions: List<String>? = null,
        var coinName: String? = null,
        var creditName: String? = null,
        var courseSystemSetting: CourseSystemSetting? = null
) {
    /** Anti-cheat settings: checkType 0 is off; the check comes between the two minutes. */
    data class CourseSystemSetting(
            var checkType: Int = 0,
            var preventCheatTime: Int = 0,
            var preventCheatTimeTo: Int = 0
    )
}
