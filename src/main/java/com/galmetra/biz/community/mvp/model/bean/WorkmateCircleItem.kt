/*
 * Post data class where every field has a default, so it can be built with no arguments and absent
 * values stay null. Readers must null-check them. In comments, commentIsMy defaults to false
 * instead.
 */
package com.galmetra.biz.community.mvp.model.bean

/** A post of the colleague circle; publishType NORMAL, MICRO_VIDEO or AUDIO_COURSE. */
data class WorkmateCircleItem(
        var messageId: String? = null,
        var userId: String? = null,
        var nickName: String? = null,
        var faceUrl: String? = null,
        var content: String? = null,
        var publishType: String? = null,
        var imgUrls: MutableList<String>? = null,
        var topicId: String? = null,
        var topicName: String? = null,
        var shareTitle: String? = null,
        var createTime: Long? = null,
        var comments: MutableList<ColleagueComment>? = null
) {
    /**
     * One comment on a post; commentIsMy tells whether it is the signed-in user's own.
     */
    data class ColleagueComment(
            var commentId: String? = null,
            var nickName: String? = null,
            var content: String? = null,
            var commentIsMy: Boolean = false
    )
}
