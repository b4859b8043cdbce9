/*
 * Animation hooks the course list requests call: refresh starts on page 1, and both animations end
 * on failure.
 */
package com.galmetra.biz.course.mvp.contract

/** 课程列表的刷新/加载更多动画 */
interface RefreshAnimateView {
    fun runRefreshAnimate()
    fun finishRefreshAnimate()
    fun finishLoadMoreAnimate()
}
