/*
 * Posts one exam record to the BDC save endpoint, with a BDCExamDataBean serialized as the JSON
 * body.
 */
package com.galmetra.biz.exam.api

import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 描述：答题记录上报（BDC）；recordType 为 snapshot（暂存）或 release（提交）
 */
interface BDCApiService {

    @POST("bdc/saveExamData.do")
    fun saveExamData(@Body body: BDCExamDataBean): Observable<BaseResponse<Boolean>>

    /**
     * examInfo is serialized in whatever shape the caller passes.
     */
    data class BDCExamDataBean(val examId: String, val recordType: String, val examInfo: Any)
}
