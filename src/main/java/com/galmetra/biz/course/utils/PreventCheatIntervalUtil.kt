/*
 * Runs a periodic anti-cheat check while a course plays. A one-second RxJava ticker counts
 * unpaused seconds and, at a random second between two configured minute bounds, calls a callback.
 * That callback may show a swipe captcha popup and then a face photo check. showCheckOnly shows
 * the same captcha-then-face chain at once, with no timer. Both entry points share the cached
 * context, ticker and popups, and a call with a different context disposes and drops them.
 * pause/resume switch the ticker's pause flag, and destroy stops the ticker and releases the
 * context.
 */
package com.galmetra.biz.course.utils

import android.content.Context

import com.orhanobut.logger.Logger
import com.galmetra.biz.course.ui.popup.CourseFacePopup
import com.galmetra.biz.course.ui.popup.CourseSwipeCaptchaPopup
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.FaceRecognitionType
import com.galmetra.lib.base.utils.FaceVerificationUtils
import com.galmetra.lib.base.utils.PreventCheatIntervalBase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.random.Random

object PreventCheatIntervalUtil : PreventCheatIntervalBase {

    /**
     * The cached ticker; while it is non-null, a further start call restarts it instead of
     * building a second one.
     */
    private var intervalUtils: PreventCheatInterval? = null

    /**
     * The context the cached ticker and popups were built for, compared by equality at the start
     * of each entry point.
     */
    private var mContext: Context? = null

    /**
     * Created lazily and reused for as long as the context stays the same.
     */
    private var swipeCaptchaPopup: CourseSwipeCaptchaPopup? = null
    private var courseFacePopup: CourseFacePopup? = null

    /**
     * 单独弹框
     * 回调处理后，注意popup.dismiss()
     * @param context
     * @param onRespondMethod 是否弹框请求办法 返回true弹框
     * @param onSuccess 成功回调办法
     * @param onFailed 失败回调办法
     */
    override fun showCheckOnly(
        context: Context,
        onRespondMethod: (() -> Boolean)?,
        onSuccess: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        Logger.t("PreventCheatIntervalUtil").d("showCheckOnly" + "\ncontext = $context")

        // A new context stops and drops the cached timer and popups, so they are rebuilt for this
        // context.
        if (context != mContext) {
            intervalUtils?.disposable?.dispose()
            intervalUtils = null
            swipeCaptchaPopup = null
            courseFacePopup = null
            mContext = context
        }

        // The popup is built only when missing, so repeated calls with one context reuse a single
        // instance.
        if (swipeCaptchaPopup == null) {
            swipeCaptchaPopup = CourseSwipeCaptchaPopup(
                context = context,
                isOnlyResult = true
            )
        }
        // The popup appears only when the callback returns true, so a null callback means nothing
        // is shown. After a swipe success a face photo is taken and its result picks onSuccess or
        // onFailed. A swipe failure dismisses the popup before reporting failure.
        if (true == onRespondMethod?.invoke()) {
            swipeCaptchaPopup?.showPopupWindow(
                onSuccessMethod = {
                    FaceVerificationUtils.callFace(context, FaceRecognitionType.FaceOnlyTakePic) { isSuccess, _ ->
                        if (isSuccess) {
                            onSuccess?.invoke()
                        } else {
                            onFailed?.invoke()
                        }
                    }
                },
                onFailedMethod = {
                    swipeCaptchaPopup?.dismiss()
                    onFailed?.invoke()
                },
            )
        }
    }

    /**
     * 开始倒计时
     */
    override fun startPreventCheatCountdown(
        context: Context,
        onRespondMethod: (() -> Boolean)?,
        onSuccess: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        Logger.t("PreventCheatIntervalUtil").d("startPreventCheatCountdown\ncontext = $context")

        // Same reset as in showCheckOnly, so a ticker bound to an old context stops before
        // anything else runs.
        if (context != mContext) {
            intervalUtils?.disposable?.dispose()
            intervalUtils = null
            swipeCaptchaPopup = null
            courseFacePopup = null
            mContext = context
        }

        val courseSystemSetting = GlobalData.getInstance().appBaseInfo.courseSystemSetting
        // A missing setting or a checkType of 0 turns the countdown off, and any ticker already
        // running keeps its state.
        if (null == courseSystemSetting || 0 == courseSystemSetting.checkType) {
            return
        }

        // The settings are in minutes and are turned into seconds here; for example, 5 and 10 give
        // 300 and 600.
        val min = courseSystemSetting.preventCheatTime * 60L
        val max = courseSystemSetting.preventCheatTimeTo * 60L
        // A minimum below one second or an inverted range leaves without starting a ticker.
        if (1L > min || max < min) {
            return
        }

        if (null == intervalUtils) {
            intervalUtils =
                PreventCheatInterval(
                    minSecond = min,
                    maxSecond = max,
                    onRespondMethod = {
                        if (null == swipeCaptchaPopup) {
                            // This lambda captures the context of the call that built the ticker,
                            // which matches mContext because a context change clears the ticker.
                            swipeCaptchaPopup = CourseSwipeCaptchaPopup(
                                context = context,
                                isOnlyResult = true,
                            )
                        }

                        if (true == onRespondMethod?.invoke()) {
                            swipeCaptchaPopup?.showPopupWindow(
                                onSuccessMethod = {
                                    FaceVerificationUtils.callFace(
                                        context,
                                        FaceRecognitionType.FaceOnlyTakePic
                                    ) { isSuccess, _ ->
                                        if (isSuccess) {
                                            onSuccess?.invoke()
                                        } else {
                                            onFailed?.invoke()
                                        }
                                    }
                                },
                                onFailedMethod = {
                                    swipeCaptchaPopup?.dismiss()
                                    onFailed?.invoke()
                                },
                            )
                        }
                    },

                )
        } else {
            // The existing ticker keeps the bounds it was built with; it only gets a new random
            // target and a zero count.
            intervalUtils?.reStart()
        }
    }

    /**
     * 销毁
     */
    override fun destroy() {
        // The subscription is disposed and the ticker dropped, so a later start builds a fresh one
        // from the current settings.
        intervalUtils?.disposable?.dispose()
        intervalUtils?.disposable = null
        intervalUtils = null

        swipeCaptchaPopup = null
        courseFacePopup = null

        mContext = null
    }

    /**
     * Only counting stops; the elapsed count is kept, so resume continues from the same second.
     */
    override fun pause() {
        intervalUtils?.isPause = true
    }

    override fun resume() {
        intervalUtils?.isPause = false
    }

    /**
     * Counts seconds and fires onRespondMethod once per cycle, at a random target second within
     * the bounds.
     */
    private class PreventCheatInterval(
        private val minSecond: Long,
        private val maxSecond: Long,
        private val onRespondMethod: (() -> Unit)? = null,
    ) {

        /**
         * Target second for the first cycle, drawn from [minSecond, maxSecond).
         */
        private var respondIntervalCount = randomLong(minSecond, maxSecond)
        private var currentIntervalCount = 0L
        var isPause = false
        var disposable: Disposable? = null


        init {
            reStart()
        }

        fun reStart() {
            // The previous subscription is disposed so that only one ticker counts at a time.
            disposable?.dispose()
            respondIntervalCount = randomLong(minSecond, maxSecond)
            currentIntervalCount = 0


            // Clears the pause left behind after a previous check fired.
            isPause = false
            disposable = null
            // Ticks are produced on the computation scheduler but handled on the main thread, so
            // the callback can show popups.
            disposable = Observable
                .interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!isPause) {
                        currentIntervalCount++
                        if (currentIntervalCount == respondIntervalCount) {
                            //需要触发防作弊
                            onRespondMethod?.invoke()
                            // Counting stops after the check fires and starts again only on resume
                            // or reStart. With a target of 420, tick 420 fires the check and
                            // pauses.
                            isPause = true
                        }
                        // Reaching maxSecond starts a new cycle with a new target. When min equals
                        // max, the target equals maxSecond, so one tick fires the check, pauses
                        // and resets the count to 0.
                        if (currentIntervalCount == maxSecond) {
                            respondIntervalCount = randomLong(minSecond, maxSecond)
                            currentIntervalCount = 0
                        }

                        Logger.t("PreventCheatInterval").d(
                            "--- interval ---" +
                                    "\nrespondIntervalCount = $respondIntervalCount" +
                                    "\ncurrentIntervalCount = $currentIntervalCount"
                        )
                    }
                }
        }

        // Random value in [from, until); returns from when both bounds are equal
        private fun randomLong(from: Long, until: Long): Long {
            return if (from != until) Random.nextLong(from, until) else from
        }
    }


}
