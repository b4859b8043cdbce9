/*
 * Relays an inner CC call's result to the outer call held in cc: a success is replaced by one
 * carrying faceSupplier, and a failure is passed on unchanged.
 */
package com.galmetra.biz.mine

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback

/**
 * 描述：人脸图片上传（biz_mine_provide）完成后，把结果回传给 mine_face_info_upload 的调用方；
 * 成功结果带上调用方给的 faceSupplier。
 */
class UploadFaceInfoCallback(private val faceSupplier: String?, private val cc: CC) : IComponentCallback {
    override fun onResult(cc: CC, result: CCResult) {
        CC.sendCCResult(this.cc.callId, if (result.isSuccess) CCResult.success("faceSupplier", faceSupplier) else result)
    }
}
