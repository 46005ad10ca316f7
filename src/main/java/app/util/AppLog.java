/*
 * Holds process-wide statics read by other classes: baseUrl feeds ServiceLocator when it builds
 * its client, authKey goes with every API call, and isOnline is rewritten by CheckConnectivity.
 * isOnline(Context) asks the system directly instead of reading that flag.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.settings.AppPrefs;

/**
 * App-wide values (the web API's address and key, the last known connectivity) and small helpers
 * for logging and opening links.
 */
public class AppLog {
    // The built-in default; MyApplication.loadBaseUrl replaces it once remote config answers.
    public static String baseUrl = "http://api-host.example/projects/api/";
    public static String authKey = "diy-projects-demo-key";
    public static boolean isOnline = true;

    public static boolean isOnline(Context context) {
        return new ConnectivityChecker(context).isConnected();
    }

    public static void log(String level, String tag, String msg) {
        // A null level throws NullPointerException, as any switch on a null String does; any level
        // other than e or i logs at debug.
        switch (level) {
            case "e":
                Log.e(tag, msg);
                break;
            case "i":
                Log.i(tag, msg);
                break;
            default:
                Log.d(tag, msg);
        }
    }

    public static void debug(String msg) {
        Log.d("AppLog", msg);
    }

    public static String getAuthToken(Context context) {
        return new AppPrefs(context).getToken();
    }

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
