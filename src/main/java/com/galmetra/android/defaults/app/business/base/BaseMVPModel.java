package com.galmetra.android.defaults.app.business.base;

import rx.Subscription;

/** Model base of the older screens: the latest request it subscribed itself, ended on detach. */
public abstract class BaseMVPModel {

    protected Subscription mSubscription;

    protected void detachModel() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }
}
