package com.brarato.neem.network;

import android.os.Handler;
import android.os.Looper;

import com.brarato.neem.preferences.PreferenceHelper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the API client on BASE_URL; calls fail with NoConnectivityException while offline, and
 * their callbacks run on the main thread.
 */
public class APIUtils {

    /**
     * The server's address; the stand-in server in stubs/ listens on this machine.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * One client shared by every Retrofit instance, so they share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    // Checked before each request; the exception reaches the call's onFailure like
                    // any IOException.
                    if (!NetworkUtils.isNetworkAvailable(PreferenceHelper.context)) {
                        throw new NoConnectivityException();
                    }
                    return chain.proceed(chain.request());
                }
            })
            .build();

    /**
     * Posts callbacks to the main looper so they can update views directly.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * Reads BASE_URL on each call, so a change affects only interfaces built afterwards. Retrofit
     * needs the base URL to end with a slash.
     */
    public static APIInterface getAPIInterface() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(CLIENT)
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(APIInterface.class);
    }
}
