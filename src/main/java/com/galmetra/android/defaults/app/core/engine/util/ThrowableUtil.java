/*
 * Turns any failure into the AppErrorInfo that the older screens show.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.lib.base.net.exception.ApiException;
import com.galmetra.lib.base.net.exception.ExceptionHandle;

public final class ThrowableUtil {

    private ThrowableUtil() {
    }

    /** The code and user text of a failed request. */
    public static AppErrorInfo throwableToAppErrorInfo(Throwable e) {
        // Only an ApiException carries its own code and anything else gets -1; the text comes from
        // ExceptionHandle in both cases.
        int code = e instanceof ApiException ? ((ApiException) e).getCode() : -1;
        return new AppErrorInfo(code, ExceptionHandle.INSTANCE.handleMessage(e));
    }
}
