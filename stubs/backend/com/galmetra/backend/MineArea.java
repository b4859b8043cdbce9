/*
 * Backend stand-in, "mine" area: the signed-in user, statistics, sign-in, face detect, the
 * online service link and the app's settings (seed/mine.json).
 */
package com.galmetra.backend;

import com.google.gson.JsonObject;

public final class MineArea implements Backend.Area {

    @Override
    public void register(Backend backend) {
        JsonObject seed = Backend.seed("mine.json");
        JsonObject user = seed.getAsJsonObject("user");
        backend.route("user/get.do", r -> user);
        backend.route("mobile/getAppBaseInfo.do", r -> seed.get("appBaseInfo"));
        backend.route("user/getUserStatisticsNew.do", r -> {
            if (!user.get("userId").getAsString().equals(r.param("userId"))) {
                throw new Backend.Failure(1, "用户不存在");
            }
            return seed.get("statistics");
        });
        backend.route("is/saveSign.do", r -> {
            JsonObject sign = new JsonObject();
            int days = seed.get("signDays").getAsInt() + 1;
            seed.addProperty("signDays", days);
            sign.addProperty("continuousDays", days);
            sign.addProperty("signed", true);
            return sign;
        });
        backend.route("face/saveFaceDetect.do", r -> {
            String faceUrl = r.param("faceUrl");
            if (faceUrl == null || faceUrl.isEmpty()) throw new Backend.Failure(1, "缺少人脸图片");
            user.addProperty("faceUrl", faceUrl);
            return true;
        });
        backend.route("mobile/getAdaptedLink.do", r -> seed.get("onlineServiceLink"));
    }
}
