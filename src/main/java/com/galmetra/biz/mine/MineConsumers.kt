/*
 * RxJava consumers that pass a request's outcome to the waiting CC call. On success they send a
 * keyed value; on failure they send the message that ExceptionHandle makes from the error. Each
 * holds the CC whose callId it answers, so one instance answers that one call.
 */
package com.galmetra.biz.mine

import android.content.Context
import android.widget.Toast
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.utils.ResUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * 描述：组件请求的结果回传给调用方
 */

/** 用户欧币数：结果带 coinAmount（未知时为 0） */
class TbcCoinSuccessConsumer(private val cc: CC) : Consumer<UserStatisticsBean> {
    override fun accept(bean: UserStatisticsBean) {
        CC.sendCCResult(cc.callId, CCResult.success("coinAmount", bean.coinAmount ?: 0))
    }
}

/** 请求失败：错误结果带给用户看的原因 */
class TbcCoinErrorConsumer(private val cc: CC) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        CC.sendCCResult(cc.callId, CCResult.error(ExceptionHandle.handleMessage(e)))
    }
}

/** 签到成功：提示连续签到天数，结果带 continuousDays */
class AutoSignInSuccessConsumer(private val cc: CC, private val context: Context) : Consumer<SignInInfoBean> {
    override fun accept(bean: SignInInfoBean) {
        // The toast uses the Context passed in and is shown before the result is sent.
        Toast.makeText(context, ResUtils.getString(R.string.biz_mine_sign_in_success, bean.continuousDays),
                Toast.LENGTH_SHORT).show()
        // The caller receives the same day count that the toast showed.
        CC.sendCCResult(cc.callId, CCResult.success("continuousDays", bean.continuousDays))
    }
}

/** 签到失败：错误结果带给用户看的原因 */
class AutoSignInErrorConsumer(private val cc: CC) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        CC.sendCCResult(cc.callId, CCResult.error(ExceptionHandle.handleMessage(e)))
    }
}
