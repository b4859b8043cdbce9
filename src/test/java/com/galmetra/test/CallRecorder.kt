package com.galmetra.test

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

/** Test-only CC components: record the calls the app makes to components this app lacks. */
open class CallRecorder(private val name: String) : IComponent {
    override fun getName() = name

    override fun onCall(cc: CC): Boolean {
        calls += cc
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }

    companion object {
        val calls = mutableListOf<CC>()
    }
}

class BizTaskRecorder : CallRecorder("biz_task")

class CourseProviderRecorder : CallRecorder("biz_course_provider")
