/*
 * Declares the two sides of an exam bridge. The presenter uploads exam answers, caches them
 * locally and restores them, and fetches invigilation and score data. It reports back to the view
 * through these callbacks.
 */
package com.galmetra.biz.exam.mvp.contract

import com.galmetra.biz.exam.mvp.model.bean.ExamInvigilateInfoBean
import com.galmetra.biz.exam.mvp.model.bean.ExamScoreInfoBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.dao.ExamAnswerStorageBean

interface ExamJSBridgeContract {

    interface View : IBaseView {

        /**
         * Called only when the score request succeeds; a failure is shown as a toast.
         */
        fun getExamScoreWhenSubmitSuccessResult(infoBean: ExamScoreInfoBean)

        /**
         * Called only on success; a failed request is ignored and no callback follows.
         */
        fun getExamInvigilateInfoResult(infoBean: ExamInvigilateInfoBean)

        /**
         * Receives the server's bizResult after a successful upload, even when that result is
         * false.
         */
        fun submitExamAnswerResult(result: Boolean)

        /**
         * Called on upload error with the same examId and examInfo given to submitExamAnswer,
         * after a toast is shown and loading is dismissed.
         */
        fun submitExamAnswerFailed(examId: String, examInfo: Any)
    }

    interface Presenter : IPresenter<View> {
        fun getExamScoreWhenSubmitSuccess(resultId: String)

        fun getExamInvigilateInfo(examId: String)

        // 上传试卷答案
        fun submitExamAnswer(examId: String, examInfo: Any)

        // 本地保存试卷答案
        fun holdExamAnswerLocal(examId: String, examInfo: Any)

        // 服务器保存试卷答案
        fun holdExamAnswerRemote(examId: String)

        // 获取本地保存的试卷
        fun getLocalExamAnswer(examId: String, callback: (ExamAnswerStorageBean?) -> Unit)

        // 删除试卷答案
        fun deleteExamAnswerLocal(examId: String)
    }
}
