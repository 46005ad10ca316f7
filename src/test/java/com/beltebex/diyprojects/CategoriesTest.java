/*
 * Drives the categories screen through MenuActivity against the local server's data: the fetched
 * list and its Realm copy, the server's error message, the offline panel, search, taps that open
 * the next screen, and the ad container under each list. Ad behaviour is chosen per test through
 * AppPrefs.saveAdConfig, whose first argument names the ad type, and static flags changed for a
 * test are restored in finally blocks so later tests see the defaults.
 */
package com.beltebex.diyprojects;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppPrefs;
import app.settings.CategoriesFragment;
import app.settings.FavoritesFragment;
import app.util.AppLog;

import com.appodeal.ads.Appodeal;
import com.beltebex.diyprojects.model.BeanRealmAds;
import com.beltebex.diyprojects.model.BeanRealmCategory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Categories: the list and its cache, search, taps, and the banners below the lists. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends AppTestBase {

    private static RecyclerView list(CategoriesFragment categories) throws Exception {
        RecyclerView list = categories.getView().findViewById(R.id.recyclerViewVideo);
        // Categories arrive asynchronously; waiting until the adapter is set lets the answer's
        // callback run first.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtRawCat)).getText().toString();
    }

    @Test
    public void listsTheServersCategoriesAndThenTheStoredOnes() throws Exception {
        MenuActivity menu = startMenu();
        RecyclerView list = list((CategoriesFragment) select(menu, R.id.nav_category));
        // The server's data holds six categories, all of which are also written to Realm.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Woodworking", name(list, 0));
        assertEquals(6, Realm.getDefaultInstance().where(BeanRealmCategory.class).findAll().size());

        // A server on empty data, stopped at once: the next fetch cannot be answered, so the six
        // rows listed must come from Realm.
        pointAt(dataDir("")).stop(0);
        RecyclerView stored = list((CategoriesFragment) select(menu, R.id.nav_category));
        assertEquals(6, stored.getAdapter().getItemCount());
    }

    @Test
    public void aWrongKeyShowsTheServersMessage() throws Exception {
        String key = AppLog.authKey;
        // authKey is a static read for every request; the finally restores it so other tests in
        // the same process still authenticate.
        AppLog.authKey = "wrong";
        try {
            select(startMenu(), R.id.nav_category);
            // Passes once the toast shows the server's message for the bad key.
            waitFor(() -> "Invalid API key".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppLog.authKey = key;
        }
    }

    @Test
    public void offlineWithNothingStoredShowsTheErrorPanel() {
        MenuActivity menu = startMenu();
        // The network goes down after the menu starts and before the screen is chosen, so the
        // screen's own check sees no network.
        offline();
        View screen = select(menu, R.id.nav_category).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutError).getVisibility());
        assertEquals("Can't Connect to server.Please check your internet connection",
                ((TextView) screen.findViewById(R.id.txtError)).getText().toString());
    }

    @Test
    public void searchNarrowsByNameIgnoringCase() throws Exception {
        MenuActivity menu = startMenu();
        RecyclerView list = list((CategoriesFragment) select(menu, R.id.nav_category));
        SearchView search = (SearchView) menu.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // false only updates the text; the query listener still filters, and "hOmE" matches both
        // names containing home whatever their case.
        search.setQuery("hOmE", false);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Home Decor", name(list, 0));
        assertEquals("Home Repairs", name(list, 1));
        // An empty query lists all six again.
        search.setQuery("", false);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheVideosOrTheSubcategoriesEvenWhenNoInterstitialLoads() throws Exception {
        MenuActivity menu = startMenu();
        // This ad type loads no interstitial here, so the tap must start the next screen on its
        // own.
        new AppPrefs(menu).saveAdConfig("facebook", "", "", "", "", "", "", "", "", "");
        RecyclerView list = list((CategoriesFragment) select(menu, R.id.nav_category));
        // Row 1, Home Decor, has no subcategories, so it opens the video list with its id, name
        // and search keyword; subcat_id is empty.
        row(list, 1).performClick();
        Intent videos = nextStarted();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("home+decor+diy", videos.getStringExtra("search_query"));
        assertEquals("Home Decor", videos.getStringExtra("cat_name"));
        assertEquals("2", videos.getStringExtra("cat_id"));
        assertEquals("", videos.getStringExtra("subcat_id"));

        // Row 0 has subcategories, so it opens SubCatActivity instead.
        row(list, 0).performClick();
        Intent sub = nextStarted();
        assertEquals(SubCatActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("1", sub.getStringExtra("cat_id"));
    }

    @Test
    public void aSequenceInterstitialThatFailsToShowStillOpensTheVideos() throws Exception {
        MenuActivity menu = startMenu();
        new AppPrefs(menu).saveAdConfig("sequence", "", "", "", "", "", "", "", "", "");
        RecyclerView list = list((CategoriesFragment) select(menu, R.id.nav_category));
        // The ad library's static flag makes it report an interstitial as loaded, so the click
        // tries to show one that fails; it is reset in finally for later tests.
        Appodeal.interstitialLoaded = true;
        try {
            row(list, 1).performClick();
        } finally {
            Appodeal.interstitialLoaded = false;
        }
        assertEquals("2", nextStarted().getStringExtra("cat_id"));
    }

    @Test
    public void aBannerThatFailsAfterTheScreenIsLeftIsIgnored() {
        MenuActivity menu = startMenu();
        new AppPrefs(menu).saveAdConfig("google", "", "", "", "", "", "", "", "", "");
        // Each screen's banner is kept while the drawer switches away; with no assertion, the test
        // passes as long as the late answer throws nothing.
        for (int screen : new int[]{R.id.nav_home, R.id.nav_category, R.id.nav_favourites}) {
            FrameLayout ads = select(menu, screen).getView().findViewById(R.id.ad_view_container);
            BaseAdView banner = (BaseAdView) ads.getChildAt(0);
            select(menu, R.id.nav_copyright);
            // The no-fill answer arrives late, after the screen's view is gone.
            banner.loadAd(new AdRequest.Builder().build());
        }
    }

    @Test
    public void anUnknownAdTypeShowsAStoredHouseAd() {
        MenuActivity menu = startMenu();
        // The image comes from the local server and the link is what a click should open.
        store(new BeanRealmAds("http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png", "https://ads.example/house"));
        new AppPrefs(menu).saveAdConfig("house", "", "", "", "", "", "", "", "", "");
        FrameLayout ads = select(menu, R.id.nav_category).getView().findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        ads.getChildAt(0).performClick();
        // A click on the ad view starts a view intent whose data is the stored link.
        assertEquals("https://ads.example/house", nextStarted().getDataString());
    }

    @Test
    public void anAdWithNoImageOrAdsOffShowNothing() {
        MenuActivity menu = startMenu();
        // An ad with an empty image leaves the container gone and empty.
        store(new BeanRealmAds("", "https://ads.example/house"));
        AppPrefs prefs = new AppPrefs(menu);
        prefs.saveAdConfig("house", "", "", "", "", "", "", "", "", "");
        FavoritesFragment favourites = (FavoritesFragment) select(menu, R.id.nav_favourites);
        FrameLayout ads = favourites.getView().findViewById(R.id.ad_view_container);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());

        store(new BeanRealmAds("http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png", "https://ads.example/other"));
        // Only the image ad remains, yet with both ad flags saved false the container still stays
        // empty.
        Realm.getDefaultInstance().where(BeanRealmAds.class).equalTo("link", "https://ads.example/house").findAll().deleteAllFromRealm();
        prefs.saveAdFlags(false, false);
        ads = select(menu, R.id.nav_favourites).getView().findViewById(R.id.ad_view_container);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }
}
