package com.galmetra.android.defaults.app.business.base;

import rx.Subscription;

/**
 * Presenter base of the older screens: the view, the model made by {@link #initModel()}, and
 * subscription slots that a presenter fills by index; all are released on detach.
 */
public abstract class BaseMVPPresenter<V, M extends BaseMVPModel> {

    protected V mView;
    protected M mModel;
    protected Subscription[] mSubscription = new Subscription[10];

    protected abstract M initModel();

    public void attachView(V view) {
        mView = view;
        mModel = initModel();
    }

    public void detachView() {
        for (int i = 0; i < mSubscription.length; i++) {
            if (mSubscription[i] != null && !mSubscription[i].isUnsubscribed()) {
                mSubscription[i].unsubscribe();
            }
            mSubscription[i] = null;
        }
        if (mModel != null) {
            mModel.detachModel();
        }
        mView = null;
    }
}
