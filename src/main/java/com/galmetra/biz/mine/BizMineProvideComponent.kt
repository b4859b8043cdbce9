/*
 * Serves the biz_mine_provide component's three actions: saving a user given as JSON, opening the
 * online-service web page, and uploading a face picture path to the backend. The first two finish
 * at once and report success. The upload answers later from its request's callbacks, which is why
 * only that branch returns true. Any other action name gets the unsupported-action error.
 */
package com.galmetra.biz.mine

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitUtils
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

/**
 * 描述：“我的”模块由应用提供的操作（biz_mine_provide）。只有此处有实现的操作，其余回复不支持。
 */
class BizMineProvideComponent : IComponent {

    override fun getName(): String = "biz_mine_provide"

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "mine_update_user_info_provide" -> {//保存用户信息（JSON）
                // Replaces the current user; GlobalData's setter also writes it to preferences.
                GlobalData.getInstance().userInfo =
                        GsonUtils.fromJson(cc.getParamItemWithNoKey<String>(), UserInfoBean::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            "provide_action_mine_open_online_service" -> {//在线客服
                cc.context.intent2TbcWeb(cc.context.getString(R.string.biz_mine_online_service),
                        cc.getParamItemWithNoKey<String>())
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            "mine_face_info_upload_provide" -> {//人脸图片上传
                // The result is sent from uploadFace's subscriber, so CC must keep waiting for it.
                uploadFace(cc)
                return true
            }
            else -> CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        }
        return false
    }

    private fun uploadFace(cc: CC) {
        // A missing path is not rejected; it is sent as an empty faceUrl.
        val imgPath = cc.getParamItemWithNoKey<String>() ?: ""
        RetrofitUtils.getInstance().create(MineApiService::class.java)
                .saveFaceDetect(mapOf("faceUrl" to imgPath))
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
                .subscribe({
                    // On success the stored user's faceUrl is updated in place and saved again
                    // through the setter; if there is no stored user, it stays null.
                    GlobalData.getInstance().userInfo = GlobalData.getInstance().userInfo?.apply { faceUrl = imgPath }
                    CC.sendCCResult(cc.callId, CCResult.success())
                }, {
                    CC.sendCCResult(cc.callId, CCResult.error(ExceptionHandle.handleMessage(it)))
                })
    }
}
