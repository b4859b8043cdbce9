/*
 * Declares the exam endpoints. Save and submit post the page's answer info as the whole body,
 * while invigilation info and score lookup post a one-key map.
 */
package com.galmetra.biz.exam.api

import com.galmetra.biz.exam.mvp.model.bean.ExamInvigilateInfoBean
import com.galmetra.biz.exam.mvp.model.bean.ExamScoreInfoBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 描述：考试答题 API 服务；examInfo 为试卷页面给出的答题信息（含 examId）
 */
interface ExamApiService {

    @POST("exam/saveMyExam.do")
    fun saveMyExam(@Body examInfo: Any): Observable<BaseResponse<Boolean>>

    @POST("exam/submitExam.do")
    fun submitExam(@Body examInfo: Any): Observable<BaseResponse<Boolean>>

    @POST("exam/getInvigilateInfo.do")
    fun invigilateInfo(@Body body: Map<String, String>): Observable<BaseResponse<ExamInvigilateInfoBean>>

    @POST("exam/viewSubmitExamScore.do")
    fun viewSubmitExamScore(@Body body: Map<String, String>): Observable<BaseResponse<ExamScoreInfoBean>>
}
