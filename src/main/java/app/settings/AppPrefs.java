/*
 * Wraps a single private SharedPreferences file named "myPref" behind typed setters and getters
 * for app settings. These cover ad network choice and unit ids, ad on/off flags, sync timing, page
 * size, contact email, privacy text, shuffle state, a token and video-related strings. Each setter
 * writes through the one shared editor and commits at once. Each getter supplies its own default
 * when the key is absent, so a fresh install reports ads on, ad type "sequence", seven sync days
 * and twenty items per page.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AppPrefs
{
    public Context context;
    public SharedPreferences prefs;
    /**
     * One editor is created per instance and reused by every setter. Each setter calls commit
     * itself, so values from different setters are written separately.
     */
    public SharedPreferences.Editor editor;

    public int count = 0;

    public String emailKey = "email";

    public AppPrefs(Context context)
    {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app. Every AppPrefs instance opens the
        // same "myPref" file, so instances see each other's committed values.
        this.prefs = this.context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public void setShuffle(boolean isShuffle)
    {
        editor.putBoolean("isShuffle", isShuffle);
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // ignored here and in the other setters.
        editor.commit();
    }

    public boolean isShuffle()
    {
        return  prefs.getBoolean("isShuffle",false);
    }

    public void setToken(String token)
    {
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() 
    {
        return prefs.getString("token", "");
    }

    public void setVideoImage(String video_image)
    {
        editor.putString("video_image", video_image);
        editor.commit();
    }

    public String getVideoImage()
    {
        return prefs.getString("video_image","https://i.ytimg.com/vi/VIDEO_ID/mqdefault.jpg");
    }

    public void setYoutubeParts(String youtube_parts)
    {
        editor.putString("youtube_parts",youtube_parts);
        editor.commit();
    }

    public void updateLastSync()
    {
        // Stores the current wall-clock time in milliseconds since the epoch.
        editor.putLong("last_sync_date", Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    public long getLastSyncDate()
    {
        // The default is the current time, so an install that has never synced reports a last sync
        // of "now", an age of zero.
        return prefs.getLong("last_sync_date",Calendar.getInstance().getTimeInMillis());
    }

    /**
     * All ten ad settings are written under one commit, so they are saved together.
     */
    public void saveAdConfig(String ad_type, String fb_app_id, String fb_banner, String fb_popup, String google_app_id, String google_banner, String google_popup,String unity_app_id,String unity_banner,String unity_popup)
    {
        editor.putString("ad_type", ad_type);
        editor.putString("fb_app_id", fb_app_id);
        editor.putString("fb_banner", fb_banner);
        editor.putString("fb_popup", fb_popup);
        editor.putString("google_app_id", google_app_id);
        editor.putString("google_banner", google_banner);
        editor.putString("google_popup", google_popup);
        editor.putString("unity_app_id", unity_app_id);
        editor.putString("unity_banner", unity_banner);
        editor.putString("unity_popup", unity_popup);
        editor.commit();
    }

    public void saveAdFlags(boolean isAds, boolean isLaunchAd)
    {
        editor.putBoolean("isAds", isAds);
        editor.putBoolean("isLaunchAd", isLaunchAd);
        editor.commit();
    }

    public void setSyncDays(int sync_days)
    {
        editor.putInt("sync_days", sync_days);
        editor.commit();
    }

    public void setEmail(String email)
    {
        editor.putString(emailKey, email);
        editor.commit();
    }

    public void setForceUpdate(boolean forceUpdate)
    {
        editor.putBoolean("isForceUpdate", forceUpdate);
        editor.commit();
    }

    public void setItemsPerPage(int items_per_page)
    {
        editor.putInt("items_per_page", items_per_page);
        editor.commit();
    }

    public void setPrivacy(String privacy)
    {
        editor.putString("privacy", privacy);
        editor.commit();
    }

    public String getAdType()
    {
        // The default "sequence" sends CategoryAdapter down its Appodeal path when no ad type has
        // been saved.
        return prefs.getString("ad_type", "sequence");
    }

    public boolean isAds()
    {
        // Ads default to on until saveAdFlags stores false.
        return prefs.getBoolean("isAds",true);
    }

    public boolean isLaunchAd()
    {
        return prefs.getBoolean("isLaunchAd",true);
    }

    public int getSyncDays()
    {
        // Defaults to 7 days when setSyncDays has never been called.
        return prefs.getInt("sync_days", 7);
    }

    public boolean isForceUpdate()
    {
        return prefs.getBoolean("isForceUpdate",false);
    }

    public String getEmail()
    {
        return prefs.getString(emailKey, "support@videohub.example");
    }

    public int getItemsPerPage()
    {
        // Defaults to 20 items per page when setItemsPerPage has never been called.
        return prefs.getInt("items_per_page", 20);
    }

    public String getPrivacy()
    {
        // The default text contains HTML tags, so callers need to render it as HTML for the line
        // breaks and link to appear.
        return prefs.getString("privacy","DISCLAIMER:<br/>All video content found on this app are public and are hosted on YouTube. App only allows the viewing and sharing of the content, but the app does not allow users to download them.\n<br/>If you have any issue regarding content of this app then you can reach us by sending an email on <a href=\"mailto:support@videohub.example\">support@videohub.example</a>");
    }

    public String getGoogleBanner()
    {
        return prefs.getString("google_banner","YOUR_ADMOB_BANNER_UNIT_ID");
    }

    public String getGooglePopup()
    {
        return prefs.getString("google_popup","YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
    }

    public String getFbBanner()
    {
        return prefs.getString("fb_banner","YOUR_FB_BANNER_PLACEMENT_ID");
    }

    public String getFbPopup()
    {
        return prefs.getString("fb_popup","YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    public String getUnityBanner()
    {
        return prefs.getString("unity_banner","Banner_Android");
    }

    public String getUnityPopup()
    {
        return prefs.getString("unity_popup","Interstitial_Android");
    }

    public String getUnityAppId()
    {
        return prefs.getString("unity_app_id","YOUR_UNITY_GAME_ID");
    }
}
