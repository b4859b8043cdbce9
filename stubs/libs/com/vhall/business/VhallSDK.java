/*
 * Stand-in for the VHall live SDK (not served by any registry here), written from this app's
 * callers: login only. It signs the user in at the backend stand-in (path vhall/login.do on the
 * app's base URL setting) and answers on the main thread.
 */
package com.vhall.business;

import android.os.Handler;
import android.os.Looper;

import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.net.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vhall.business.data.UserInfo;
import com.vhall.business.data.source.UserInfoDataSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class VhallSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VhallSDK() {
    }

    public static void login(String username, String userpass, UserInfoDataSource.UserInfoCallback callback) {
        HttpUrl url = HttpUrl.get(UrlConstant.INSTANCE.getBASE_URL()).newBuilder("vhall/login.do")
                .addQueryParameter("userId", username)
                .addQueryParameter("password", userpass)
                .build();
        HttpClient.INSTANCE.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
                int code = envelope.get("resultCode").getAsInt();
                if (code != 0) {
                    String reason = envelope.get("resultMessage").getAsString();
                    MAIN.post(() -> callback.onError(code, reason));
                    return;
                }
                UserInfo info = new UserInfo();
                info.user_id = envelope.getAsJsonObject("bizResult").get("user_id").getAsString();
                MAIN.post(() -> callback.onSuccess(info));
            }
        });
    }
}
