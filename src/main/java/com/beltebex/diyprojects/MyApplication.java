/*
 * Sets up app-wide services when the process starts: the ad network chosen in AppPrefs, the
 * default Realm database, the Picasso image loader, a connectivity receiver and Firebase Remote
 * Config. Remote Config supplies the API base URL that loadBaseUrl writes into AppLog.baseUrl once
 * a fetch ends, whether it succeeded or not. The receiverRegistered flag keeps the connectivity
 * receiver from being registered twice, and onTerminate unregisters it. The static helpers expose
 * instance fields to the inner task and the fetch callback.
 */
package com.beltebex.diyprojects;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import androidx.multidex.MultiDex;

import com.appodeal.ads.Appodeal;
import com.beltebex.diyprojects.parsing.CheckConnectivity;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.UnityAds;

import app.settings.AppPrefs;
import app.util.ServiceLocator;
import app.util.AppLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.Executors;

public final class MyApplication extends Application {

    public CheckConnectivity connectivityReceiver;
    public boolean receiverRegistered = false;
    /**
     * Static flag set and read only through setActive, setInactive and isActive.
     */
    public static boolean active;
    public AppPrefs settings;
    public FirebaseRemoteConfig remoteConfig;

    public static FirebaseRemoteConfig getRemoteConfig(MyApplication myApplication) {
        return myApplication.remoteConfig;
    }

    public static void refreshBaseUrl(MyApplication context) {
        context.loadBaseUrl();
    }

    public static boolean isReceiverRegistered(MyApplication application) {
        return application.receiverRegistered;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setReceiverRegistered(MyApplication application, boolean b) {
        application.receiverRegistered = b;
        return application.receiverRegistered;
    }

    public static CheckConnectivity getConnectivityReceiver(MyApplication application) {
        return application.connectivityReceiver;
    }

    public static void setInactive() {
        active = false;
    }

    public static void setActive() {
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes from secondary dex files can be loaded
        // during startup.
        MultiDex.install(this);
    }

    // Uses the remotely configured API base URL, or the default one if none is set
    public final void loadBaseUrl() {
        String url = this.remoteConfig.getString("diy_projects_url");

        if (!url.isEmpty()) {
            // Clears ServiceLocator.instance whenever a remote URL replaces the base URL; with an
            // empty value the default URL is set and the instance is left alone.
            ServiceLocator.instance = null;
            AppLog.baseUrl = url;
        } else {
            AppLog.baseUrl = "http://api-host.example/projects/api/";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        settings=new AppPrefs(getApplicationContext());
        // Only one ad network is initialised, matched by exact string; any other ad type
        // initialises none.
        if (settings.isAds()) {
            if (settings.getAdType().equals("facebook")) {
                AudienceNetworkAds.initialize(this);
                AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
                AdSettings.addTestDevice("TEST_DEVICE_ID_1");
                AdSettings.addTestDevice("TEST_DEVICE_ID_2");
            }else if(settings.getAdType().equals("unity")){
                UnityAds.initialize(MyApplication.this, settings.getUnityAppId(), getResources().getBoolean(R.bool.unity_test_mode));
            }else if(settings.getAdType().equals("google")){
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
            }
        }

        Realm.init(this);
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("myvideos.realm");
        // A schema change deletes the local "myvideos.realm" file instead of migrating it, so
        // stored data is lost on such upgrades.
        builder.deleteRealmIfMigrationNeeded();
        RealmConfiguration config = builder.build();
        Realm.setDefaultConfiguration(config);

        connectivityReceiver=new CheckConnectivity();
       // Registration runs on an AsyncTask worker thread and is guarded by receiverRegistered, so
       // a repeated run does not register twice.
       new RegisterReceiverTask().execute();


        Picasso.Builder imageLoaderBuilder = new Picasso.Builder(this);
        // One background thread decodes images, so loads are processed one at a time.
        imageLoaderBuilder.executor(Executors.newSingleThreadExecutor());
        // The memory cache size is in bytes, so this allows about 100 MB of decoded images.
        imageLoaderBuilder.memoryCache(new LruCache(100 * 1000 * 1000));

        Picasso.setSingletonInstance( imageLoaderBuilder.build());

        // Loading remote variables
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder();
        // Fetches newer than 3600 seconds reuse cached values instead of contacting the server.
        remoteConfigSettings.setMinimumFetchIntervalInSeconds(3600L);
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings.build());
        // Until a fetch is activated, getString returns the values from this defaults XML.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    MyApplication.getRemoteConfig(MyApplication.this).activate();
                }
                // Runs even when the fetch fails, so the base URL is always set from the activated
                // values or the defaults.
                refreshBaseUrl(MyApplication.this);
    }
        });
    }

    public class RegisterReceiverTask extends AsyncTask<Void, Void, Void>{

        @Override
        public Void doInBackground(Void... voids) {
            if (!isReceiverRegistered(MyApplication.this)) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(getConnectivityReceiver(MyApplication.this), intentFilter);
                setReceiverRegistered(MyApplication.this, true);
            }

            return null;
        }
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(connectivityReceiver);
        Appodeal.destroy(Appodeal.BANNER);
        super.onTerminate();
    }
}
