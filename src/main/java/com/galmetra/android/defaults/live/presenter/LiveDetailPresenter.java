/*
 * Connects LiveDetailView to LiveDetailModel by starting requests and turning each outcome into
 * view calls. Guest data is subscribed inside the model and comes back through
 * loadGuestDataSuccess or loadGuestDataFailed. Every other request is subscribed here to an
 * Observable from the model, and saveTicket calls ElsService directly. Each request kind stores
 * its subscription in a fixed slot of the inherited mSubscription array, indices 0 through 9.
 * Repeating a request replaces only that slot's reference. The view is attached in the
 * constructor, so mView is set before any request method runs.
 */
package com.galmetra.android.defaults.live.presenter;

import android.content.Context;

import com.galmetra.android.defaults.app.business.base.BaseMVPPresenter;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.domain.VHallDetailInfo;
import com.galmetra.android.defaults.live.model.LiveDetailModel;
import com.galmetra.android.defaults.live.view.LiveDetailView;
import com.galmetra.lib.base.utils.LoadingUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.functions.Action0;

public class LiveDetailPresenter extends BaseMVPPresenter<LiveDetailView, LiveDetailModel> {
    public LiveDetailPresenter(LiveDetailView view) {
        attachView(view);
    }

    protected LiveDetailModel initModel() {
        // Passes this presenter so the model can call back into loadGuestDataSuccess and
        // loadGuestDataFailed.
        return new LiveDetailModel(this);
    }

    public void loadGuestData(String pageCode,String id) {
        // The progress shown here is hidden only by the two callbacks below. Both are invoked by
        // the model.
        mView.showProgress();
        mModel.loadGuestData(pageCode,id);
    }

    public void loadGuestDataSuccess(VHallDetailInfo result) {
        mView.hideProgress();
        mView.showGuest(result);
    }

    public void loadGuestDataFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void getAccessTokenStr(String roomId, String asKey, String userId){
        // The model has already applied applySchedulersAndHandleError, and applySchedulers is
        // applied again here. On success, the token string is handed straight to startLive.
        mSubscription[0] = mModel.getAccessTokenStr(roomId,asKey, userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(String result) {
                        mView.startLive(result);
                    }
                });
    }

    public void watchLiveRecord(String activityId, String watchId,String userId){
        // Only a failure reaches the view; the Boolean result is ignored.
        mSubscription[1] = mModel.watchLiveRecord(activityId,watchId,userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(Boolean result) {
                    }
                });
    }

    public void startActivity(String roomId, String asKey, String userId){
        // Like watchLiveRecord, only errors are surfaced, and the Boolean result is discarded.
        mSubscription[2] = mModel.startActivity(roomId,asKey,userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(Boolean result) {
                    }
                });
    }

    public void checkTotalConcurrent(String activityId, String userId){
        mSubscription[3] = mModel.checkTotalConcurrent(activityId,userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is passed to the view as true, exactly as if the server
                        // had answered true.
                        mView.checkTotalConcurrent(true);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        mView.checkTotalConcurrent(result);
                    }
                });
    }

    public void getCoinAmount(){
        // Uses slot 8, out of order with the neighbouring slots. Errors are dropped without any
        // view call, so the view hears nothing on failure.
        mSubscription[8] = mModel.getCoinAmount().compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer result) {
                        mView.getCoinAmount(result);
                    }
                });
    }

    public void saveActivityReserve(String userId){
        mSubscription[4] = mModel.saveActivityReserve(userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reports a pay status of false.
                        mView.getPayStatus(false);
                    }

                    @Override
                    public void onNext(String result) {
                        // The mapping is inverted relative to the data: any non-null string
                        // reports false, and only a null result reports true.
                        if(result != null){
                            mView.getPayStatus(false);
                        } else {
                            mView.getPayStatus(true);
                        }
                    }
                });
    }

    public void getOpenVHallActivity(String activityId,String userId){
        mSubscription[5] = mModel.getOpenVHallActivity(activityId,userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<VHallActivityInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(VHallActivityInfo result) {
                        // A null activity is ignored, and the view gets no call.
                        if(result != null){
                            mView.setOpenVHallActivity(result);
                        }
                    }
                });
    }

    public void getCheckUserSign(String userId){
        mSubscription[6] = mModel.getCheckUserSign(userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // A null Boolean produces no view call, so the view is only told true or
                        // false.
                        if(result != null){
                            mView.getCheckUserSignResult(result);

                        }
                    }
                });
    }

    public void getBeforeSign(String userId, Context context){
        // The loading dialog opens before subscribing and is closed in onError and onNext, but not
        // in onCompleted.
        LoadingUtils.INSTANCE.showLoading(context,false);
        mSubscription[7] = mModel.getBeforeSign(userId).compose(RxJavaUtil.applySchedulers())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed before the error message is shown, so the two do
                        // not overlap.
                        LoadingUtils.INSTANCE.dismissLoading();
                        mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // The dismiss comes before the null check, so a null result still closes
                        // the dialog.
                        LoadingUtils.INSTANCE.dismissLoading();
                        if(result != null){
                            mView.getBeforeSignResult(result);
                        }
                    }
                });
    }

    /**
     * Saves a ticket and runs action once for each item emitted. A failure shows its error
     * message, and action does not run.
     */
    public void saveTicket(String courseCode,String ticketNo,Action0 action){
        // Builds the request body by hand: course code and ticket number as given, and ticketType
        // always sent as 1.
        Map<String, Object> params = new HashMap<>();
        params.put("courseCode", courseCode);
        params.put("ticketNo", ticketNo);
        params.put("ticketType", 1);
        // Bypasses the model and calls ElsService directly. Handling is composed once with
        // applySchedulersAndHandleError, and the subscription is stored in slot 9.
        mSubscription[9] = ServiceManager.getService(ElsService.class)
                .saveTicket(params)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(Object result) {
                        // The emitted value is ignored; only the fact that an item arrived
                        // triggers the action.
                        action.call();
                    }
                });
    }
}
