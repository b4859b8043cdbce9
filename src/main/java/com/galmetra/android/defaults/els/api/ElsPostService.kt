package com.galmetra.android.defaults.els.api

import com.galmetra.android.defaults.els.domain.CommitSelectiveBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The regulator's checks of a course. */
interface ElsPostService {
    @POST("els/commitSelectiveListLast.do")
    fun commitSelectiveListLast(@Body list: List<CommitSelectiveBean>): Observable<BaseResponse<CommitSelectResultBean>>

    /** [code]: 0 passed, 1 and 4 failed (retry), 2 failed and records deleted, 3 failed (over time). */
    data class CommitSelectResultBean(var code: Int = 0, var errorMsg: String? = null) {
        companion object {
            /** A check that could not be made counts as failed. */
            @JvmStatic
            fun defaultErrorBean() = CommitSelectResultBean(1)
        }
    }
}
