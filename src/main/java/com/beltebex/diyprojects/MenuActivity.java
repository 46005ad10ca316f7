package com.beltebex.diyprojects;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import app.settings.AppPrefs;
import app.settings.CategoriesFragment;
import app.settings.CopyrightFragment;
import app.settings.FavoritesFragment;
import app.settings.VideoHomeFragment;
import app.util.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MenuActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    public Toolbar toolbar;
    /**
     * Static so other classes can change the toolbar title; it is reassigned each time onCreate
     * runs.
     */
    public static TextView titleView;
    public AppPrefs settings;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first such press never exits.
     */
    public long lastBackPressTime;
    public SharedPreferences prefs;
    /**
     * Created once in onCreate and shared by the rate dialog buttons and getEditor, so their
     * writes go through one editor.
     */
    public SharedPreferences.Editor prefsEditor;
    public DrawerLayout drawerLayout;
    public Menu navMenu;
    public static int selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Loaded from the app's assets, so a missing file makes createFromAsset throw during
        // startup.
        Typeface titlefont = Typeface.createFromAsset(getAssets(),
                "fonts/menufont.otf");

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom titleView inside the toolbar shows the
        // title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Selecting the TextView lets a marquee ellipsize setting scroll long titles.
        titleView.setSelected(true);
        titleView.setTypeface(titlefont);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(R.string.app_name);

        settings=new AppPrefs(getApplicationContext());

        prefs = getSharedPreferences("ratePref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        drawerLayout = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button; syncState then draws the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navMenu = navigationView.getMenu();
        // Runs on every creation, including recreation after rotation, so the home screen always
        // replaces whatever fragment was restored.
        showHomeFragment();
    }


    /**
     * Returns true for every item so it is shown as selected; only the four content items yield a
     * fragment, and the rest start another activity and leave the current screen as it is.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        Fragment fragment = null;
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                selectedItem = 0;
                fragment = new VideoHomeFragment();
                // Home shows the app name, while the other content screens take their title from
                // the menu item's label.
                titleView.setText(getResources().getString(R.string.app_name));
                break;
            case R.id.nav_category:
                selectedItem = 1;
                fragment = new CategoriesFragment();
                titleView.setText(menuItem.getTitle());
                break;
            case R.id.nav_favourites:
                selectedItem = 2;
                fragment = new FavoritesFragment();
                titleView.setText(menuItem.getTitle());
                break;
            case R.id.nav_copyright:
                selectedItem = 3;
                fragment = new CopyrightFragment();
                titleView.setText(menuItem.getTitle());
                break;
            case R.id.nav_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Find best and easy DIY Projects videos.\nDownload app from https://app-download.example/download");
                startActivity(Intent.createChooser(share, "Share App"));
                break;
            case R.id.nav_more:
                // The store app link is tried first; if no activity handles the market scheme, the
                // same publisher page opens in a browser.
                if(AppLog.isOnline(MenuActivity.this)) {
                    try {
                    Intent appStoreIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example+Publisher"));
                    startActivity(appStoreIntent);
                    } catch (ActivityNotFoundException anfe) {
                       Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/developer?id=Example+Publisher"));
                        startActivity(webIntent);
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Please install Play Store app to continue.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_contact:
                // The mailto URI and EXTRA_EMAIL both take their address from AppPrefs.
                Intent composeIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", settings.getEmail(), null));
                String appName = getResources().getString(R.string.app_name);
                // These defaults stay in the message if the package lookup fails.
                int appVersionCode=0;
                String appVersionName="";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                   appVersionCode = pInfo.versionCode;
                    appVersionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionCodeName = "";
                // Scans the public constants of Build.VERSION_CODES for one equal to SDK_INT to
                // get its name; on API 28 this gives "P". The last match wins, and it stays empty
                // when none matches.
                for (Field field : Build.VERSION_CODES.class.getFields()) {
                    try {
                        if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT) {
                            versionCodeName = field.getName();
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                String deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL +
                        " " + android.os.Build.VERSION.RELEASE + " " + versionCodeName;

                composeIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{settings.getEmail()});
                composeIntent.putExtra(Intent.EXTRA_SUBJECT, "Message regarding (" + appName + ") Android App");
                // Html.fromHtml turns the br tags into line breaks, so the device details arrive
                // as separate lines in the mail body.
                composeIntent.putExtra(Intent.EXTRA_TEXT,
                        Html.fromHtml("App Name: " + appName + "<br/>App Version Code: " + appVersionCode + "<br/>App Version Name: " + appVersionName + "<br/>Device: " + deviceName + "<br/><hr/><br/>"));
                startActivity(Intent.createChooser(composeIntent, "Send Email"));
                break;
            case R.id.nav_rate:
                if(AppLog.isOnline(MenuActivity.this)) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        // On devices without an app for the market scheme, startActivity throws
                        // ActivityNotFoundException and the web page is opened instead.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }else{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
        }
        // Exceptions from committing the transaction are swallowed, and the drawer then stays
        // open.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            try{
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .commit();

                drawerLayout.closeDrawer(GravityCompat.START);
            }catch(Exception e){

            }
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in order: close an open drawer, return to home from any other
        // screen, then either offer the rating dialog or apply the double-press exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (selectedItem != 0) {
                showHomeFragment();
            } else {
                // The default of true means the dialog appears until one of its buttons writes
                // false.
                if (prefs.getBoolean("isRate", true)) {
                    showRateDialog();
                } else {
                    // A second back press within two seconds exits
                    if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                        super.onBackPressed();
                        return;
                    } else {
                        Toast.makeText(getBaseContext(), "Press once again to exit!",
                                Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    }
                }
            }
        }


    }

    /**
     * Used at startup and on back presses from other screens; it marks the home item as checked,
     * because the drawer does not do so when no item was tapped.
     */
    public final void showHomeFragment() {
        Fragment fragment = new VideoHomeFragment();
        selectedItem = 0;
        navMenu.findItem(R.id.nav_home).setChecked(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        try{
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .commit();
            // Skipped if the commit throws, so the title is left unchanged in that case.
            titleView.setText(getResources().getString(R.string.app_name));
        }catch(Exception e){

        }
    }

    /**
     * Every button closes the activity, so reaching this dialog always ends the back navigation.
     */
    public final void showRateDialog() {

        final AlertDialog.Builder ratealert = new AlertDialog.Builder(this);

        ratealert.setTitle("Rate this app");
        ratealert.setMessage("If you like my application, would you take a moment to rate it? It won't take more than a minute. Your positive ratings and feedback will help me a lot.\nThanks for your support!");
        ratealert.setPositiveButton("Rate Now",

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // commit writes synchronously, so the flag is saved before finish ends
                            // the activity.
                            prefsEditor.putBoolean("isRate", false);
                            prefsEditor.commit();
                            try {

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);

                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                            finish();
                        } catch (Exception e) {

                        }
                    }
                });
        // Declining also clears "isRate", so the dialog never appears again and back presses
        // switch to the double-press exit.
        ratealert.setNegativeButton("No,Thanks",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefsEditor.putBoolean("isRate", false);
                        prefsEditor.commit();
                        finish();
                    }
                });
        ratealert
                .setNeutralButton("Later",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Later" leaves "isRate" unchanged, so the dialog appears again
                                // on the next exit from home.
                                finish();
                            }
                        });

        ratealert.show();
    }
    public static SharedPreferences.Editor getEditor(MenuActivity menuact){
        return menuact.prefsEditor;
    }
}
