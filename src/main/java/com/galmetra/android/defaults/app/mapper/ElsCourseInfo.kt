package com.galmetra.android.defaults.app.mapper

import java.io.Serializable

/** A course as the course screens hand it on ("courseInfo" extra). */
data class ElsCourseInfo(
        var id: String? = null,
        var courseCode: String? = null,
        var courseName: String? = null,
        var sourceCourseId: String? = null,
        var createCorpCode: String? = null,
        var coverPath: String? = null,
        var defaultCover: Boolean? = null,
        /** The regulator's checks during the video. */
        var ruleList: List<RuleBean>? = null
) : Serializable {
    /** A check at [ruleTime] seconds of the video, of kind [ruleType]. */
    data class RuleBean(var ruleTime: Int = 0, var ruleType: Int = 0) : Serializable
}
