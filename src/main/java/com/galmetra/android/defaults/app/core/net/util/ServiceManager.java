/*
 * Builds one Retrofit per base URL on first use and reuses it, so a changed base URL setting gets
 * its own instance while the old one stays cached. Responses pass through the envelope converter
 * first, which parses BaseResponse around the declared type, throws ApiException unless it is a
 * success, and returns bizResult. The envelope factory claims every response type, so the Gson
 * factory after it serves only request bodies. The RxJava 1 call adapter delivers a thrown
 * ApiException as an error.
 */
package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.net.BaseResponse;
import com.galmetra.lib.base.net.HttpClient;
import com.galmetra.lib.base.net.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The older screens' Retrofit services (RxJava 1), on the same base URL setting and client as
 * RetrofitManager. A service method declares its payload type: the envelope is unwrapped here and
 * a resultCode other than success arrives as an {@link ApiException}.
 */
public final class ServiceManager {

    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> T getService(Class<T> service) {
        String baseUrl = UrlConstant.INSTANCE.getBASE_URL();
        Retrofit retrofit = RETROFITS.get(baseUrl);
        // The get and the put are separate steps, so two threads may each build an instance for
        // the same URL; the later put stays in the map, and both instances behave alike.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(HttpClient.INSTANCE.getOkHttpClient())
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    /** Reads {resultCode, resultMessage, bizResult} and hands on bizResult. */
    private static final class EnvelopeConverterFactory extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // The adapter for BaseResponse of the declared type is made once, when Retrofit asks
            // for the converter, not for each response.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.getParameterized(BaseResponse.class, type));
            return body -> {
                try {
                    BaseResponse<?> response = (BaseResponse<?>) adapter.fromJson(body.charStream());
                    // A non-success envelope becomes an ApiException with the backend's code and
                    // message, thrown inside the converter.
                    if (!response.isSuccess()) {
                        throw new ApiException(response.getResultCode(), response.getResultMessage());
                    }
                    return response.getBizResult();
                } finally {
                    // The body is closed on success and on failure, parse errors included.
                    body.close();
                }
            };
        }
    }
}
