package com.galmetra.android.defaults.app.business.constants;

import android.net.Uri;

import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.utils.TbcSPUtils;

/** The app's environment. */
public final class AppEnvConstants {

    /** Host (and port) of the web pages that shared links open: the "host" setting, else the base URL's. */
    public static String host = TbcSPUtils.getSP().getString("host",
            Uri.parse(UrlConstant.INSTANCE.getBASE_URL()).getEncodedAuthority());

    private AppEnvConstants() {
    }
}
