/*
 * Wraps the exam and BDC endpoints, each doing its work on io with results on main. Submit,
 * invigilation info and score go through checked, which turns a failed response, or one with a
 * null bizResult, into an ApiException error. Save never errors: its bizResult is true only when
 * the call succeeded and the server returned true, and a network failure becomes a false response
 * with code -1. The BDC upload hides every error by completing empty.
 */
package com.galmetra.biz.exam.mvp.model

import com.galmetra.biz.exam.api.BDCApiService
import com.galmetra.biz.exam.api.ExamApiService
import com.galmetra.biz.exam.mvp.model.bean.ExamInvigilateInfoBean
import com.galmetra.biz.exam.mvp.model.bean.ExamScoreInfoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitUtils
import com.galmetra.lib.base.net.exception.ApiException
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer

/**
 * 描述：考试答题 Model；answers still come wrapped, and an answer the server refused arrives as
 * an error, except for the save, whose bizResult tells whether the server took it
 */
class ExamJSBridgeModel {

    private val apiService by lazy { RetrofitUtils.getInstance().create(ExamApiService::class.java) }
    private val bdcService by lazy { RetrofitUtils.getInstance().create(BDCApiService::class.java) }

    fun saveMyExam(examInfo: Any): Observable<BaseResponse<Boolean>> =
            apiService.saveMyExam(examInfo)
                    .map { BaseResponse(it.resultCode, it.resultMessage, it.isSuccess && true == (it as BaseResponse<*>).bizResult) }
                    .onErrorReturn { BaseResponse(-1, it.message, false) }
                    .compose(SchedulerUtils.ioToMain())

    fun submitExam(examInfo: Any): Observable<BaseResponse<Boolean>> =
            apiService.submitExam(examInfo).compose(checked()).compose(SchedulerUtils.ioToMain())

    fun saveExamData2BDC(bean: BDCApiService.BDCExamDataBean): Observable<BaseResponse<Boolean>> =
            bdcService.saveExamData(bean).onErrorResumeNext { Observable.empty() }.compose(SchedulerUtils.ioToMain())

    fun invigilateInfo(examId: String): Observable<BaseResponse<ExamInvigilateInfoBean>> =
            apiService.invigilateInfo(mapOf("examId" to examId)).compose(checked()).compose(SchedulerUtils.ioToMain())

    fun viewSubmitExamScore(resultId: String): Observable<BaseResponse<ExamScoreInfoBean>> =
            apiService.viewSubmitExamScore(mapOf("resultId" to resultId)).compose(checked()).compose(SchedulerUtils.ioToMain())

    /**
     * Passes a response on only if it succeeded and carries a bizResult. Otherwise it fails with
     * that response's code and message.
     */
    private fun <T> checked() = ObservableTransformer<BaseResponse<T>, BaseResponse<T>> { up ->
        up.flatMap { if (it.isSuccess && it.bizResult != null) Observable.just(it) else Observable.error(ApiException(it.resultCode, it.resultMessage)) }
    }
}
