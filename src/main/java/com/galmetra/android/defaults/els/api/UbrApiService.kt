/*
 * Two learner-behaviour calls with replies wrapped in BaseResponse. The heartbeat sends only the
 * course id, as a query parameter. The log upload sends a list of study logs as the request body.
 */
package com.galmetra.android.defaults.els.api

import com.galmetra.android.defaults.els.util.StudyLogBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The learner-behaviour service. */
interface UbrApiService {
    /** The learner is still studying the course. */
    @POST("ubr/heartBeat.do")
    fun ubrHeartBeat(@Query("courseId") courseId: String): Observable<BaseResponse<Any>>

    /**
     * The whole list goes in one body, and StudyLogUtils removes that many stored logs only when
     * the reply is a success.
     */
    @POST("ubr/saveStudyLogs.do")
    fun saveStudyLogs(@Body logs: List<StudyLogBean>): Observable<BaseResponse<Any>>
}
