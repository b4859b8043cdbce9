/*
 * Runs the live-streaming service calls for the live detail screen and looks up VHallLiveService
 * through ServiceManager on every call. Guest data is the only request this class subscribes to
 * itself: it keeps the subscription in the inherited mSubscription and reports the outcome through
 * the presenter given to the constructor. Every other method returns an Observable already
 * composed with applySchedulersAndHandleError. The caller subscribes to it and holds the
 * subscription.
 */
package com.galmetra.android.defaults.live.model;

import com.galmetra.android.defaults.app.business.base.BaseMVPModel;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.domain.VHallDetailInfo;
import com.galmetra.android.defaults.live.presenter.LiveDetailPresenter;

import rx.Observable;
import rx.Observer;

public class LiveDetailModel extends BaseMVPModel {
    /**
     * Receives the guest-data callbacks. It is set once in the constructor, and loadGuestData
     * dereferences it without a null check.
     */
    private LiveDetailPresenter mLiveDetailPresenter;

    public LiveDetailModel(LiveDetailPresenter liveDetailPresenter) {
        mLiveDetailPresenter = liveDetailPresenter;
    }

    /**
     * Only delegates to the base class and adds no cleanup of its own.
     */
    protected void detachModel() {
        super.detachModel();
    }

    public void loadGuestData(String pageCode,String id) {
        // Each call overwrites mSubscription, so the field only refers to the most recent
        // guest-data request.
        mSubscription = ServiceManager.getService(VHallLiveService.class)
                .getNameById(pageCode,id)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(new Observer<VHallDetailInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is converted to AppErrorInfo before the presenter is
                        // called, so the presenter only ever sees the app's error type.
                        mLiveDetailPresenter.loadGuestDataFailed(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(VHallDetailInfo info) {
                        // A null item leads to no presenter callback at all, and onCompleted does
                        // nothing either.
                        if (info != null) {
                            mLiveDetailPresenter.loadGuestDataSuccess(info);
                        }
                    }
                });
    }

    /**
     * Like the methods below it, this only builds and composes the call; no subscription is stored
     * in this class.
     */
    public Observable<Boolean> watchLiveRecord(String activityId, String watchId,String userId){
        return ServiceManager.getService(VHallLiveService.class)
                .watchLiveRecord(activityId,watchId,userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<String> getAccessTokenStr(String roomId, String asKey, String userId) {
        return ServiceManager.getService(VHallLiveService.class)
                .getAccessTokenStr(roomId, asKey, userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<Boolean> startActivity(String roomId, String asKey, String userId) {
        return ServiceManager.getService(VHallLiveService.class)
                .startActivity(roomId, asKey, userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<Boolean> checkTotalConcurrent(String activityId, String userId) {
        return ServiceManager.getService(VHallLiveService.class)
                .checkTotalConcurrent(activityId, userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    /**
     * Takes no arguments, so the service call carries no user or activity identifier.
     */
    public Observable<Integer> getCoinAmount() {
        return ServiceManager.getService(VHallLiveService.class)
                .getCoinAmount()
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }


    public Observable<String> saveActivityReserve(String userId){
        return ServiceManager.getService(VHallLiveService.class)
                .saveActivityReserve(userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<VHallActivityInfo> getOpenVHallActivity(String activityId, String userId){
        return ServiceManager.getService(VHallLiveService.class)
                .getOpenVHallActivity(activityId,userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<Boolean> getCheckUserSign(String userId){
        return ServiceManager.getService(VHallLiveService.class)
                .checkUserSign(userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }

    public Observable<Boolean> getBeforeSign(String userId){
        return ServiceManager.getService(VHallLiveService.class)
                .beforeSign(userId)
                .compose(RxJavaUtil.applySchedulersAndHandleError());
    }
}
