/*
 * Exposes the mine module to other modules through the CC framework: onCall maps each action name
 * to a handler, and results go back as a CCResult for the call id. A true return tells CC that the
 * result comes later, while a false return follows a result already sent. Requests go through
 * MineIndexModel or MineUserInfoModel, and face upload is forwarded to the biz_mine_provide
 * component.
 */
package com.galmetra.biz.mine

import android.content.Context

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.mine.mvp.model.MineIndexModel
import com.galmetra.biz.mine.mvp.model.MineUserInfoModel
import com.galmetra.biz.mine.ui.MineIndexFragment
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.galmetra.lib.base.utils.CCUtils

/**
 * 描述：“我的”模块对外提供的接口
 */
class BizMineComponent : IComponent {

    /**
     * Callers reach this component by this name.
     */
    override fun getName(): String = "biz_mine"

    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        val context = cc.context
        when (actionName) {
            "mine_face_info_upload" -> {//设备识别信息上传
                uploadFaceInfo(cc)
                // Returning true tells CC that the result for this call id is sent later, not by
                // onCall itself.
                return true
            }
            "mine_auto_sign_in" -> {//自动签到
                autoSignIn(cc, context)
                return true
            }
            "mine_user_tbc_coin_count" -> {//获取用户信息(添加欧币使用）
                getUserStatisticsInfo4TbcCoin(cc)
                return true
            }
            "mine_update_user_info" -> {
                updateUserInfo(cc)
                // Success has already been sent before the request finishes, so false is returned.
                return false
            }
            "mine_new_instance_mine_index_fragment" -> {
                // Each call creates a new fragment and returns it as an unkeyed result.
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(MineIndexFragment()))
                return false
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
    }

    /**
     * 设备识别信息上传
     *
     * @param cc IComponent.onCall 附带的参数
     */
    private fun uploadFaceInfo(cc: CC) {
        val faceSupplier = cc.getParamItem<String>("faceSupplier")
        val imgPath = cc.getParamItem<String>("imgPath")
        // The image path goes as the unkeyed parameter, and faceSupplier and cc travel with the
        // callback.
        CC.obtainBuilder("biz_mine_provide")
                .setActionName("mine_face_info_upload_provide")
                .setParamWithNoKey(imgPath)
                .build()
                .callAsync(UploadFaceInfoCallback(faceSupplier, cc))
    }

    /**
     * 获取用户信息 （添加欧币使用）
     */
    private fun getUserStatisticsInfo4TbcCoin(cc: CC) {
        // With no user info or userId, no request is made and an error result is sent.
        val userId = GlobalData.getInstance().userInfo?.userId
        userId?.let {
            // The model has already applied ioToMain, and handleResult unwraps the BaseResponse so
            // the consumers receive the statistics data itself.
            MineIndexModel()
                    .getUserStatisticsInfo(it)//请求个人统计数据
                    .compose(SchedulerUtils.ioToMain())
                    .compose(ResponseUtils.handleResult())
                    .subscribe(TbcCoinSuccessConsumer(cc), TbcCoinErrorConsumer(cc))
        } ?: CC.sendCCResult(cc.callId, CCResult.error("no user"))
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfo(cc: CC) {
        // Fire-and-forget: success is sent right after subscribing, whatever the request later
        // returns.
        MineUserInfoModel().getUserBaseInfo().subscribe(UpdateUserInfoConsumer)
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    /**
     * 自动签到
     */
    private fun autoSignIn(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        MineIndexModel()
                .saveSign()
                .subscribe(AutoSignInSuccessConsumer(cc, context), AutoSignInErrorConsumer(cc))
    }
}
