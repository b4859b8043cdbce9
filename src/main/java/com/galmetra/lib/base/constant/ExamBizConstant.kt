package com.galmetra.lib.base.constant

object ExamBizConstant {
    /** What the exam answering screen is opened for. */
    enum class ExerJSBridgeType(val value: Int) {
        /** 开始答题 */
        EXER_START(1)
    }
}
