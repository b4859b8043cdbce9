/*
 * Runs timed checks during course video playback. startProgressListener hooks the player's
 * per-second progress and sends a heartbeat at start and on every whole minute. When the current
 * second is a key in the rule map, it calls onProgressCheckRegulatory, which shows a check,
 * records face data through RegulatoryUtil and hands it to commitSelective. commitSelective
 * uploads two records and returns the server's result code to the listener. On code 0 the listener
 * removes that second's rule and calls the success callback; any other code shows a dialog to
 * retry or leave. The rule map is shared mutable state across these calls, and saveTicket is a
 * separate request unrelated to that flow.
 */
package com.galmetra.android.defaults.els.util

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.orhanobut.logger.Logger
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil
import com.galmetra.android.defaults.app.core.net.util.ServiceManager
import com.galmetra.android.defaults.els.api.ElsPostService
import com.galmetra.android.defaults.els.api.ElsService
import com.galmetra.android.defaults.els.api.UbrApiService
import com.galmetra.android.defaults.els.domain.CommitSelectiveBean
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.bean.EventFinishCourseAct
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.galmetra.lib.base.utils.LoadingUtils
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.StringFormatUtils
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import rx.Observer
import rx.functions.Action0

object ElsRegulatoryRecordUtils {

    /**
     * Created on first use and reused for every heartbeat; unlike the other services here, it is
     * built against UrlConstant.BASE_URL.
     */
    private val ubrApiService by lazy {
        RetrofitManager.createApiService(UrlConstant.BASE_URL, UbrApiService::class.java)
    }

    /**
     * @param ruleTimeTypeFormatMap 监管配置，key-时间秒，value-规则
     * @param courseId 课程ID
     * @param courseCode 课程Code
     * @param onSuccessMethod 成功后回调
     * @param onRespondMethod 点击验证方法
     */
    @JvmStatic
    fun startProgressListener(
            playerView: AliyunVodPlayerView,
            ruleTimeTypeFormatMap: MutableMap<Int, Int>,
            courseId: String,
            courseCode: String,
            onSuccessMethod: () -> Unit,
            onRespondMethod: (() -> Boolean)? = null,
    ) {
        // Logs the whole rule map as JSON, e.g. {"300":1} means rule 1 is checked at second 300.
        Logger.d("ruleTimeTypeFormatMap - ${GsonUtils.toJson(ruleTimeTypeFormatMap)}")
        //开启心跳
        ubrHeartBeat(courseId)
        // Replaces any listener set earlier on this player view; the anonymous object keeps
        // lastSecond for this listener only.
        playerView.setOnPlayProgressChangeListener(object :
                AliyunVodPlayerView.OnPlayProgressChangeListener {
            //上一次走的秒数 避免回调调用多次
            var lastSecond: Int = -1

            // A getter, so each read builds a new lambda; it is passed into the retry buttons so a
            // retried check's result comes back through the same handling. Code 0 is success;
            // every other code opens a non-cancelable dialog whose content depends on the code.
            val regulatoryListener: ((ElsPostService.CommitSelectResultBean) -> Unit) get() = { resultBean ->
                when (resultBean.code) {
                    //验证成功
                    0 -> {
                        // Removes the rule for the second that triggered the check, so reaching
                        // that second again, e.g. after seeking back, won't prompt again;
                        // lastSecond is read when the result arrives.
                        ruleTimeTypeFormatMap.remove(lastSecond)
                        StudyLogUtils.saveStudyLog("PREVENT_CHEAT_VERIFY_SUCCESS")
                        onSuccessMethod()
                    }
                    else -> {
                        // With cancelable(false) the user must pick a button; back presses and
                        // outside taps won't dismiss it.
                        MaterialDialog(playerView.context).show {
                            title(R.string.regulatory_check_failed_title)
                            cancelable(false)
                            when (resultBean.code) {
                                //验证失败
                                1 -> {
                                    message(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_message, R.color.gray_3))
                                    positiveButton(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_re_check, R.color.blue_remind)) {
                                        // If lastSecond has no rule left in the map, the button
                                        // just closes the dialog and no new check starts.
                                        ruleTimeTypeFormatMap[lastSecond]?.let {
                                            onProgressCheckRegulatory(playerView, onRespondMethod, courseId, courseCode, it, regulatoryListener)
                                        }
                                    }
                                    negativeButton(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_exit_learn, R.color.red_remind)) {
                                        StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT")
                                        // Posts the finish event without a flag, unlike code 2,
                                        // which passes true.
                                        EventBus.getDefault().post(EventFinishCourseAct())
                                    }
                                }
                                //验证失败 且删除课程记录
                                2 -> {
                                    message(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_message, R.color.gray_3))
                                    // Only an acknowledge button, so no retry is offered;
                                    // commitSelective has already started deleting the local and
                                    // server records before this dialog appears.
                                    negativeButton(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_i_know, R.color.red_remind)) {
                                        StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT")
                                        // true marks the finish event for the case where the study
                                        // records were deleted.
                                        EventBus.getDefault().post(EventFinishCourseAct(true))
                                    }
                                }
                                //验证失败 且不删除课程记录
                                3 -> {
                                    // Same exit as code 1, but with a timeout message and no
                                    // retry.
                                    message(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_message_overtime, R.color.gray_3))
                                    negativeButton(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_error_i_know, R.color.red_remind)) {
                                        StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT")
                                        EventBus.getDefault().post(EventFinishCourseAct())
                                    }
                                }
                                4 -> {
                                    // Shows the server's errorMsg text, colored with a resolved
                                    // color int rather than a resource id as in the other
                                    // branches.
                                    message(text = StringFormatUtils.formatColorCharSequence(resultBean.errorMsg, ResUtils.getColor(R.color.gray_3)))
                                    positiveButton(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_re_check, R.color.blue_remind)) {
                                        ruleTimeTypeFormatMap[lastSecond]?.let {
                                            onProgressCheckRegulatory(playerView, onRespondMethod, courseId, courseCode, it, regulatoryListener)
                                        }
                                    }
                                    negativeButton(text = StringFormatUtils.formatColorCharSequence(R.string.regulatory_check_failed_exit_learn, R.color.red_remind)) {
                                        StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT")
                                        EventBus.getDefault().post(EventFinishCourseAct())
                                    }
                                }
                                else -> {
                                    // Any other code logs out and finishes at once, without adding
                                    // a message or buttons to the dialog.
                                    StudyLogUtils.saveStudyLog("PREVENT_CHEAT_LOGOUT")
                                    EventBus.getDefault().post(EventFinishCourseAct())
                                }
                            }
                        }
                    }
                }
            }

            override fun onProgressChange(currentSecond: Int) {
                Logger.d("currentSecond  -  $currentSecond")
                // The player can report the same second more than once; repeats are dropped so
                // heartbeats and checks fire once per second value.
                if (lastSecond == currentSecond) {
                    return
                }
                lastSecond = currentSecond
                // Seconds 0, 60, 120 and so on each send a heartbeat; since one was already sent
                // at start, second 0 produces a second heartbeat.
                if (currentSecond % 60 == 0) {
                    //每分钟发送一次心跳
                    ubrHeartBeat(courseId)
                }
                // Exceptions from starting a check are printed and swallowed, so the progress
                // callback keeps running.
                try {
                    ruleTimeTypeFormatMap[lastSecond]?.let {
                        onProgressCheckRegulatory(playerView, onRespondMethod, courseId, courseCode, it, regulatoryListener)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 课程播放到采集点位置  开启规则验证
     *
     * @param ruleType 开启规则类型
     */
    fun onProgressCheckRegulatory(
            playerView: AliyunVodPlayerView,
            onRespondMethod: (() -> Boolean)? = null,
            courseId: String,
            courseCode: String,
            ruleType: Int,
            onCommitSelectiveResult: ((ElsPostService.CommitSelectResultBean) -> Unit)?,
    ) {
        // The first lambda goes on to face recording and upload, and the trailing lambda reports
        // the default error bean, so each path given here ends in onCommitSelectiveResult when it
        // is not null.
        PreventCheatIntervalUtil.getUtil().showCheckOnly(playerView.context, onRespondMethod, {
            // Success with null or empty data counts as failure, so commitSelective is never
            // called without an image.
            RegulatoryUtil.recordRegulatory { success, data ->
                if (success && !data.isNullOrEmpty()) {
                    commitSelective(courseId, courseCode, ruleType, data, onCommitSelectiveResult)
                } else {
                    onCommitSelectiveResult?.invoke(ElsPostService.CommitSelectResultBean.defaultErrorBean())
                }
            }
        }) {
            onCommitSelectiveResult?.invoke(ElsPostService.CommitSelectResultBean.defaultErrorBean())
        }
    }

    /**
     * action runs only when the service emits a value; completion and errors are ignored here, and
     * ticketType is fixed at 2 for every call.
     */
    @JvmStatic
    fun saveTicket(courseCode: String, ticketNo: String, action: Action0) {
        ServiceManager.getService(ElsService::class.java).saveTicket(hashMapOf<String, Any>().apply {
            put("courseCode", courseCode)
            put("ticketNo", ticketNo)
            put("ticketType", 2)
        }).compose(RxJavaUtil.applySchedulersAndHandleError()).subscribe(object : Observer<Any> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Any?) {
                action.call()
            }

        })
    }

    /**
     * 上传验证信息
     */
    fun commitSelective(
            courseId: String,
            courseCode: String,
            ruleType: Int?,
            faceImage: String?,
            onCommitSelectiveResult: ((ElsPostService.CommitSelectResultBean) -> Unit)?,
    ) {
        // One timestamp shared by both records keeps their relative order fixed.
        val nowTime = System.currentTimeMillis()
        // Two records go up in one call: the first with ruleType 2, selectJudge 1 and no image,
        // the second with ruleType 1 and the face image. Random.nextLong(5, 20) picks 5 to 19
        // inclusive, so with nowTime 1000 the first ruleTime is 981 to 995, always earlier than
        // the second.
        val commitList = arrayListOf(
            CommitSelectiveBean(
                courseCode = courseCode,
                rule = ruleType,
                ruleType = 2,
                ruleTime = nowTime - Random.nextLong(5, 20),
                base64 = null,
                selectJudge = 1
            ),
            CommitSelectiveBean(
                courseCode = courseCode,
                rule = ruleType,
                ruleType = 1,
                ruleTime = nowTime,
                base64 = faceImage,
                selectJudge = null
            )
        )
        // Builds a new ElsPostService on each call; the loading dialog is shown on the top
        // activity when subscribed and dismissed in doFinally once the stream ends.
        RetrofitManager.createApiService(ElsPostService::class.java)
            .commitSelectiveListLast(commitList)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { LoadingUtils.showLoading(ActivityUtils.getTopActivity()) }
            .doFinally { LoadingUtils.dismissLoading() }
            .compose(ResponseUtils.handleResult())
            .subscribe({
                //验证失败删除课程记录
                if (it.code == 2) {
                    // For code 2, local and server study records are deleted before the listener
                    // shows its dialog.
                    deleteCourseStudyRecord(courseId, courseCode)
                }
                // Network errors and errors raised by handleResult go to the error lambda, which
                // reports the default error bean instead.
                onCommitSelectiveResult?.invoke(it)
            }) { onCommitSelectiveResult?.invoke(ElsPostService.CommitSelectResultBean.defaultErrorBean()) }
    }

    /**
     * The local deletion runs first and synchronously; the server call is asynchronous and its
     * result is ignored.
     */
    private fun deleteCourseStudyRecord(courseId: String, courseCode: String) {
        try {
            //首先删除本地数据
            ElsCourseLocalDataSource.deleteElsCourseInfo(courseId)
            //删除服务器端记录 （异步执行）
            ServiceManager.getService(ElsService::class.java).deleteCourseStudyRecordByCourseCode(courseCode).compose(RxJavaUtil.applySchedulersAndHandleError()).subscribe()
        } catch (e: Exception) {
            // An exception from either step is printed and swallowed, so the caller still invokes
            // the result callback.
            e.printStackTrace()
        }
    }

    /**
     * Results and errors are both dropped, and a failed heartbeat is not retried.
     */
    private fun ubrHeartBeat(courseId: String) {
        ubrApiService.ubrHeartBeat(courseId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({}, {})
    }

}
