/*
 * Implements the exam bridge presenter by pairing a network model with a Room answer store.
 * Answers are serialized to JSON with Gson and stored by exam id. holdExamAnswerRemote reloads
 * that JSON, saves it to the server and clears the local row only when bizResult is true. Both
 * upload paths also send a copy to the BDC service, tagged snapshot or release. Database work runs
 * in separate GlobalScope coroutines, so local writes, reads and deletes finish asynchronously
 * with no ordering between calls. Network subscriptions are registered through addSubscription.
 */
package com.galmetra.biz.exam.mvp.presenter

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.galmetra.biz.exam.api.BDCApiService
import com.galmetra.biz.exam.mvp.contract.ExamJSBridgeContract
import com.galmetra.biz.exam.mvp.model.ExamJSBridgeModel
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.dao.ExamAnswerStorageBean
import com.galmetra.lib.base.dao.ExamRoomDatabase
import com.galmetra.lib.base.net.exception.ExceptionHandle

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ExamJSBridgePresenter : BasePresenter<ExamJSBridgeContract.View>(), ExamJSBridgeContract.Presenter {

    val examJSBridgeModel by lazy { ExamJSBridgeModel() }

    val db by lazy {
        ExamRoomDatabase.build(Utils.getApp()).examAnswerStorageDao()
    }

    override fun getLocalExamAnswer(examId: String, callback: (ExamAnswerStorageBean?) -> Unit) {
        GlobalScope.launch {
            val result = db.queryExamAnswerStorageById(examId)
            // Runs on the coroutine's background thread, not the main thread. The callback
            // receives null when nothing is stored for examId.
            callback.invoke(result)
        }

    }

    // 本地保存试卷答案
    override fun holdExamAnswerLocal(examId: String, examInfo: Any) {
        GlobalScope.launch {
            val examAnswer = GsonUtils.toJson(examInfo)
            val examAnswerStorageBean = ExamAnswerStorageBean(examId, examAnswer)
            db.insertReplaceExamAnswerStorage(examAnswerStorageBean)
        }
    }

    // 删除试卷答案
    override fun deleteExamAnswerLocal(examId: String) {
        GlobalScope.launch {
            db.deleteExamAnswerStorageById(examId)
        }
    }

    override fun holdExamAnswerRemote(examId: String) {
        GlobalScope.launch {
            db.queryExamAnswerStorageById(examId)?.let {
                val examInfo = GsonUtils.fromJson(it.examAnswer, Any::class.java)
                // Gson returns null for stored JSON such as the literal null, and in that case
                // nothing is uploaded.
                if (examInfo != null) {
                    val disposable = examJSBridgeModel.saveMyExam(examInfo)
                        .subscribe {
                            // A response with bizResult false keeps the local copy so a later call
                            // can retry the upload.
                            if (it.bizResult) {
                                deleteExamAnswerLocal(examId)
                            }
                        }
                    addSubscription(disposable)
                    // Sent regardless of the saveMyExam outcome, tagged snapshot, whereas final
                    // submission uses release.
                    saveExamData2BDC(examId, examInfo, "snapshot")
                }
            }
        }
    }

    override fun submitExamAnswer(examId: String, examInfo: Any) {
        val disposable = examJSBridgeModel.submitExam(examInfo)
            .doOnSubscribe { mRootView?.showLoading() }
            .subscribe({
                // The local copy is cleared on any successful response, even when bizResult is
                // false.
                deleteExamAnswerLocal(examId)
                mRootView?.submitExamAnswerResult(it.bizResult)
            }, {
                mRootView?.showToast(ExceptionHandle.handleMessage(it))
                mRootView?.dismissLoading()
                mRootView?.submitExamAnswerFailed(examId, examInfo)
            })
        addSubscription(disposable)
        saveExamData2BDC(
            examId,
            examInfo,
            "release"
        )
    }

    fun saveExamData2BDC(examId: String, examInfo: Any, recordType: String) {
        val examBean = BDCApiService.BDCExamDataBean(examId, recordType, examInfo)
        val disposable = examJSBridgeModel.saveExamData2BDC(examBean)
            .subscribe()
        addSubscription(disposable)
    }

    override fun getExamInvigilateInfo(examId: String) {
        val disposable = examJSBridgeModel.invigilateInfo(examId)
            .subscribe({
                mRootView?.getExamInvigilateInfoResult(it.bizResult)
            }, { })

        addSubscription(disposable)
    }

    override fun getExamScoreWhenSubmitSuccess(resultId: String) {
        val disposable = examJSBridgeModel.viewSubmitExamScore(resultId)
            .doFinally {
                mRootView?.dismissLoading()
            }
            .subscribe({
                mRootView?.getExamScoreWhenSubmitSuccessResult(it.bizResult)
            }, { mRootView?.showToast(ExceptionHandle.handleMessage(it)) })

        addSubscription(disposable)
    }
}
