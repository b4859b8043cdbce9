/*
 * Backend stand-in, "index" area: the latest app version and the live watermark switch
 * (seed/index.json).
 */
package com.galmetra.backend;

import com.google.gson.JsonObject;

public final class IndexArea implements Backend.Area {

    @Override
    public void register(Backend backend) {
        JsonObject seed = Backend.seed("index.json");
        backend.route("live/canEnableWatermark.do", r -> seed.get("enableLiveWaterMark"));
        // The latest version of the asked app and terminal, or none.
        backend.route("mobile/getLatestAppVersion.do", r -> {
            JsonObject latest = seed.getAsJsonObject("latestVersion");
            boolean same = latest.get("appId").getAsString().equals(r.param("appId"))
                    && latest.get("terminal").getAsString().equals(r.param("terminal"));
            return same ? latest : null;
        });
    }
}
