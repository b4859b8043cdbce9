/*
 * Hosts the exam web page in a bridge web view and connects its js calls to the presenter.
 * initView reads type, id and title from the intent, takes the paper held under a weak-data key,
 * and registers every handler before loading exam.html, so the page's first calls find a handler.
 * Each handler parses the call's data as JSON, passes examId and examInfo to the presenter, and
 * answers the page. Results that arrive later are pushed back through toPage under fixed handler
 * names. The submit handler stores resultId first, so a successful submit can go on to fetch the
 * score.
 */
package com.galmetra.biz.exam.ui

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.android.harvest.R
import com.galmetra.biz.exam.mvp.contract.ExamJSBridgeContract
import com.galmetra.biz.exam.mvp.model.bean.ExamInvigilateInfoBean
import com.galmetra.biz.exam.mvp.model.bean.ExamScoreInfoBean
import com.galmetra.biz.exam.mvp.presenter.ExamJSBridgePresenter
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.constant.ExamBizConstant
import com.galmetra.lib.base.utils.WebUrlUtils
import com.galmetra.lib.base.utils.getWeakData
import com.galmetra.lib.jsbridge.CallBackFunction
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.biz_exam_js_bridge_activity.*

/**
 * 描述：答题页面：在 BridgeWebView 中打开试卷页面。页面通过 js 方法读取试卷、本地/服务器保存答案、
 * 交卷、读取监考设置；交卷结果、成绩、监考设置和交卷失败时的答案再由同名 handler 交回页面
 */
class ExamJSBridgeActivity : BaseMvpActivity<ExamJSBridgePresenter>(), ExamJSBridgeContract.View {

    /** 交卷后查询成绩用的答题记录 id（页面答题信息中的 resultId） */
    private var submitResultId: String? = null

    override fun layoutId() = R.layout.biz_exam_js_bridge_activity

    override fun createPresenter() = ExamJSBridgePresenter()

    override fun initView() {
        // Without a type extra the page opens as EXER_START. A missing id stays null and appears
        // as id=null in the url.
        val type = intent.getIntExtra("exer_jsbridge_intent_data_type", ExamBizConstant.ExerJSBridgeType.EXER_START.value)
        val id = intent.getStringExtra("exer_jsbridge_intent_data_exer_id")
        setActTitle(intent.getStringExtra("exer_jsbridge_intent_data_exer_title"))
        setLeftViewShowAndListener()
        val paper = getWeakData<Any>("exam_or_exer_paper_info_data")
        handle("jsGetExamPaperInfo") { _, f -> f.onCallBack(GsonUtils.toJson(mapOf("type" to type, "id" to id, "paper" to paper))) }
        handle("jsGetLocalExamAnswer") { json, f ->
            mPresenter.getLocalExamAnswer(json.str("examId")) { runOnUiThread { f.onCallBack(it?.examAnswer) } }
        }
        // The page is answered with null at once and is not told whether the hold worked.
        handle("jsHoldExamAnswerLocal") { json, f -> mPresenter.holdExamAnswerLocal(json.str("examId"), json.info()); f.onCallBack(null) }
        handle("jsHoldExamAnswerRemote") { json, f -> mPresenter.holdExamAnswerRemote(json.str("examId")); f.onCallBack(null) }
        handle("jsDeleteExamAnswerLocal") { json, f -> mPresenter.deleteExamAnswerLocal(json.str("examId")); f.onCallBack(null) }
        handle("jsSubmitExamAnswer") { json, f ->
            submitResultId = json.info().let { if (it is JsonObject && it.has("resultId")) it.get("resultId").asString else null }
            mPresenter.submitExamAnswer(json.str("examId"), json.info())
            f.onCallBack(null)
        }
        handle("jsGetExamInvigilateInfo") { json, f -> mPresenter.getExamInvigilateInfo(json.str("examId")); f.onCallBack(null) }
        bridgeWebViewExam.loadUrl(WebUrlUtils.webBaseUrl() + "exam.html?type=$type&id=$id")
    }

    private fun handle(name: String, block: (JsonObject, CallBackFunction) -> Unit) {
        // Null data is parsed as an empty object, so str yields an empty examId and info yields an
        // empty object.
        bridgeWebViewExam.registerHandler(name) { data, f -> block(GsonUtils.fromJson(data ?: "{}", JsonObject::class.java), f) }
    }

    private fun JsonObject.str(key: String): String = get(key)?.asString ?: ""

    private fun JsonObject.info(): Any = get("examInfo") ?: JsonObject()

    // The page's reply to these pushes is not listened for.
    private fun toPage(name: String, data: Any) = bridgeWebViewExam.callHandler(name, GsonUtils.toJson(data), null)

    override fun getExamScoreWhenSubmitSuccessResult(infoBean: ExamScoreInfoBean) {
        showToast("交卷成功，得分：${infoBean.score}/${infoBean.totalScore}")
        toPage("examScoreResult", infoBean)
    }

    override fun getExamInvigilateInfoResult(infoBean: ExamInvigilateInfoBean) {
        toPage("examInvigilateInfoResult", infoBean)
    }

    override fun submitExamAnswerResult(result: Boolean) {
        toPage("submitExamAnswerResult", result)
        val resultId = submitResultId
        // Needs both a successful submit and a resultId from the submit call. Only this path
        // leaves the loading indicator up while the score is fetched.
        if (result && resultId != null) {
            mPresenter.getExamScoreWhenSubmitSuccess(resultId)
        } else {
            dismissLoading()
            showToast(if (result) "交卷成功" else "交卷失败，请重试")
        }
    }

    override fun submitExamAnswerFailed(examId: String, examInfo: Any) {
        toPage("submitExamAnswerFailed", mapOf("examId" to examId, "examInfo" to examInfo))
    }

    override fun onDestroy() {
        // The web view is destroyed before the base activity's own teardown runs.
        bridgeWebViewExam.destroy()
        super.onDestroy()
    }
}
