package com.galmetra.android.defaults.els.api

import com.galmetra.android.defaults.els.domain.AliChapterInfo
import com.galmetra.android.defaults.els.domain.AliplayAuthInfo
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/** The course video's service (through ServiceManager); bodies carry courseId, sourceId, corpCode. */
@JvmSuppressWildcards
interface ElsAliService {
    @POST("els/getCourseChapters.do")
    fun getCourseChapters(@Body params: Map<String, Any?>): Observable<List<AliChapterInfo>>

    @POST("els/listStudyRecords.do")
    fun listStudyRecords(@Body params: Map<String, Any?>): Observable<List<AliplayRecordInfo>>

    @POST("els/getVideoPlayAuth.do")
    fun getVideoPlayAuth(@Query("resourceRelId") resourceRelId: String?): Observable<AliplayAuthInfo>

    /** Saves the position (s) of a resource; the server marks it finished at timeToFinish. */
    @POST("els/saveStudyRecord.do")
    fun saveStudyRecord(@Body params: Map<String, Any?>): Observable<Any>
}
