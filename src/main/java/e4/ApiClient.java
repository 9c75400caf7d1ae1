/*
 * Builds lazily, on the first getInstance call, an OkHttp client that adds the saved token, plus
 * the Retrofit and ApiService on top of it. The getters hand these out, and reset() makes the next
 * call rebuild them with a freshly read base URL.
 */
package e4;

import android.os.Handler;
import android.os.Looper;

import com.calnelor.cloudgame.application.CloudGameApplication;

import java.io.IOException;

import cn.raldavik.cpc.R;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import util.PreferenceUtil;

/**
 * Holds the one Retrofit of the app. The base URL is R.string.api_base_url unless the system
 * property app.api.base is set. Callbacks run on the main thread.
 */
public class ApiClient {
    /**
     * Null until first use and after reset(); getInstance and reset both take the class lock.
     */
    private static ApiClient instance;

    private final Retrofit retrofit;
    private final ApiService service;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The base URL is read only here, so a change to app.api.base takes effect only after
        // reset() and the next getInstance().
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static ApiClient getClient() {
        return getInstance();
    }

    /** Drops the instance so the next call reads the base URL again. */
    public static synchronized void reset() {
        // Instances already handed out keep their old Retrofit and service.
        instance = null;
    }

    public static String baseUrl() {
        String url = System.getProperty("app.api.base");
        // An empty property counts as unset.
        if (url == null || url.isEmpty()) {
            url = CloudGameApplication.getContext().getString(R.string.api_base_url);
        }
        // Retrofit needs a base URL ending in a slash, so one is appended: a base of .../api
        // becomes .../api/.
        return url.endsWith("/") ? url : url + "/";
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getCall() {
        return retrofit;
    }

    public ApiService getService() {
        return service;
    }

    public ApiService getApiService() {
        return service;
    }

    /** Sends the stored login token with every request. */
    static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String token = PreferenceUtil.getString(CloudGameApplication.getContext(), "user_token", "");
            // Without a saved token the request goes out unchanged; header() replaces any token
            // header the request already had.
            if (token != null && !token.isEmpty()) {
                request = request.newBuilder().header("token", token).build();
            }
            return chain.proceed(request);
        }
    }
}
