package com.galmetra.android.defaults.live.api;

import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.domain.VHallDetailInfo;
import com.galmetra.android.defaults.live.domain.VHallUser;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The live service (through ServiceManager: each method's type is the envelope's bizResult). */
public interface VHallLiveService {

    /** Stores the user's profile for the live rooms. */
    @POST("vhall/updateUser.do")
    Observable<Void> updateUser(@Body VHallUser user, @Query("corpCode") String corpCode);

    /** One page of the activities of status LIVING, WAIT or FINISH, in sort order 0 (time) or 1 (popularity). */
    @GET("vhall/findActivityList.do")
    Observable<List<VHallActivityInfo>> findActivityList(@Query("status") String status, @Query("order") int order,
                                                         @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /** Activities whose name or anchor holds the keyword. */
    @GET("vhall/searchActivity.do")
    Observable<List<VHallActivityInfo>> searchActivity(@Query("keyword") String keyword);

    /** The most watched activities. */
    @GET("vhall/findHotActivityList.do")
    Observable<List<VHallActivityInfo>> findHotActivityList();

    @GET("vhall/getNameById.do")
    Observable<VHallDetailInfo> getNameById(@Query("pageCode") String pageCode, @Query("id") String id);

    @POST("vhall/watchLiveRecord.do")
    Observable<Boolean> watchLiveRecord(@Query("activityId") String activityId, @Query("watchId") String watchId,
                                        @Query("userId") String userId);

    @GET("vhall/getAccessToken.do")
    Observable<String> getAccessTokenStr(@Query("roomId") String roomId, @Query("asKey") String asKey,
                                         @Query("userId") String userId);

    @POST("vhall/startActivity.do")
    Observable<Boolean> startActivity(@Query("roomId") String roomId, @Query("asKey") String asKey,
                                      @Query("userId") String userId);

    @GET("vhall/checkTotalConcurrent.do")
    Observable<Boolean> checkTotalConcurrent(@Query("activityId") String activityId, @Query("userId") String userId);

    /** The user's coin balance. */
    @GET("vhall/getCoinAmount.do")
    Observable<Integer> getCoinAmount();

    /** Pays for and reserves an activity; no payload on success, a message otherwise. */
    @POST("vhall/saveActivityReserve.do")
    Observable<String> saveActivityReserve(@Query("userId") String userId);

    /** The full activity, looked up by its activity id or room id. */
    @GET("vhall/getOpenVHallActivity.do")
    Observable<VHallActivityInfo> getOpenVHallActivity(@Query("activityId") String activityId, @Query("userId") String userId);

    @GET("vhall/checkUserSign.do")
    Observable<Boolean> checkUserSign(@Query("userId") String userId);

    @POST("vhall/beforeSign.do")
    Observable<Boolean> beforeSign(@Query("userId") String userId);
}
