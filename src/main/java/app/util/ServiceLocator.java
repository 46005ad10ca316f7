/*
 * Builds one shared Retrofit client lazily from AppLog.baseUrl and hands it to every screen.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLocator {
    // Cleared when the base URL changes, so the next getClient() builds on the new one.
    public static Retrofit instance;

    /**
     * The base URL is read only when the client is built, and Retrofit refuses one without a
     * trailing slash.
     */
    public static Retrofit getClient() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(AppLog.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return instance;
    }
}
