package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.lib.base.net.exception.ApiException;
import com.galmetra.lib.base.net.exception.ExceptionHandle;

import retrofit2.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Transformers of the older screens' requests (RxJava 1). */
public final class RxJavaUtil {

    private RxJavaUtil() {
    }

    /** Works on the IO pool, delivers on the main thread. */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** As {@link #applySchedulers()}; any failure arrives as an ApiException with the text to show. */
    public static <T> Observable.Transformer<T, T> applySchedulersAndHandleError() {
        return upstream -> upstream
                .onErrorResumeNext(e -> Observable.<T>error(toApiException(e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Throwable toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return e;
        }
        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
        return new ApiException(code, ExceptionHandle.INSTANCE.handleMessage(e));
    }
}
