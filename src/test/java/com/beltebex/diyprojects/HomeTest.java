/*
 * Drives the Home fragment inside a started MenuActivity under Robolectric and checks its list
 * against Realm, the network state, the category banner, favourites and ads. Most tests go through
 * two helpers. home waits until loading has finished, and ids turns a list into a set of video
 * ids, so comparisons ignore order and shuffling. Loading completes after startMenu returns, so
 * tests poll the fragment's own fields (videos, hasMore, layoutError, txtBanner) with waitFor
 * before asserting. The counts 20, 40 and 50 are pages of 20 rows, with a short final page of 10.
 */
package com.beltebex.diyprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppPrefs;
import app.settings.FavoritesFragment;
import app.settings.VideoHomeFragment;

import com.beltebex.diyprojects.model.BeanRealmAds;
import com.beltebex.diyprojects.model.BeanRealmFavVideos;
import com.beltebex.diyprojects.model.BeanRealmVideos;
import com.beltebex.diyprojects.model.BeanVideos;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The Home screen: its videos, cache, paging, banner, cards and ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * Waits on both conditions because the adapter and the banner text are set separately. Callers
     * that reselect Home need only one of them and wait on that alone.
     */
    private static VideoHomeFragment home(MenuActivity menu) throws Exception {
        VideoHomeFragment home = (VideoHomeFragment) menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> home.videoAdapter != null && home.txtBanner.getText().length() > 0);
        return home;
    }

    /**
     * A set drops both order and duplicates. Tests that need to catch a duplicated row also
     * compare its size with the list's size; for example, 50 rows must give 50 ids.
     */
    private static Set<String> ids(Iterable<BeanVideos.Result> videos) {
        Set<String> ids = new HashSet<>();
        for (BeanVideos.Result video : videos) {
            ids.add(video.videoId);
        }
        return ids;
    }

    @Test
    public void showsTheFirstPageAndKeepsItForLaterAndOffline() throws Exception {
        MenuActivity menu = startMenu();
        VideoHomeFragment home = home(menu);
        // One first page holds 20 rows.
        assertEquals(20, home.videoAdapter.getItemCount());
        // This filter is the key the Home page is stored under: category 0, its query and region.
        // Rows saved under another category or query would not be counted.
        RealmResults<BeanRealmVideos> saved = Realm.getDefaultInstance().where(BeanRealmVideos.class)
                .equalTo("cat_id", "0").and().equalTo("query", "diy+projects").and().equalTo("regionCode", "US").findAll();
        assertEquals(20, saved.size());
        Set<String> savedIds = new HashSet<>();
        for (BeanRealmVideos video : saved) {
            savedIds.add(video.getVideoId());
        }
        assertEquals(ids(home.videos), savedIds);

        // As anEmptyListSaysThereIsNoData shows, pointAt(dataDir("")) makes the source return no
        // videos. If the reselected Home still shows the same ids, they must come from the Realm
        // rows saved above, not from a new fetch.
        pointAt(dataDir("")).stop(0);
        VideoHomeFragment again = (VideoHomeFragment) select(menu, R.id.nav_home);
        waitFor(() -> again.videoAdapter != null);
        assertEquals(ids(home.videos), ids(again.videos));
    }

    @Test
    public void offlineWithNothingStoredShowsRetryThatLoadsOnceOnline() throws Exception {
        // The replaced NetworkInfo is kept so that the same network can be handed back to
        // setNetwork before the retry.
        NetworkInfo network = offline();
        VideoHomeFragment home = (VideoHomeFragment) startMenu().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // There is no waitFor here. With nothing stored and no network, the error layout is
        // expected as soon as the looper is idle.
        idle();
        assertEquals(View.VISIBLE, home.layoutError.getVisibility());
        assertEquals("Can't Connect to server.Please check your internet connection", home.txtError.getText().toString());
        assertTrue(home.btnError.isEnabled());
        setNetwork(network);
        home.btnError.performClick();
        // A full page of 20 after the click shows that the retry runs a fresh first-page load, not
        // just a redraw.
        waitFor(() -> home.videos.size() == 20);
        assertEquals(View.GONE, home.layoutError.getVisibility());
    }

    @Test
    public void anEmptyListSaysThereIsNoData() throws Exception {
        pointAt(dataDir(""));
        VideoHomeFragment home = (VideoHomeFragment) startMenu().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> home.txtError.getText().length() > 0);
        assertEquals("There is no data to display :(", home.txtError.getText().toString());
        // The retry button is hidden here, unlike in the offline case, so an empty result offers
        // no retry.
        assertEquals(View.GONE, home.btnError.getVisibility());
        assertEquals(View.VISIBLE, home.layoutError.getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilAShortOne() throws Exception {
        VideoHomeFragment home = home(startMenu());
        scrollToEnd(home.videoRecycler);
        // Pages are 20 rows. The second scroll brings a short page of 10 (40 + 10 = 50), and a
        // page shorter than 20 turns hasMore false.
        waitFor(() -> home.videos.size() == 40);
        scrollToEnd(home.videoRecycler);
        waitFor(() -> home.videos.size() == 50);
        assertFalse(home.hasMore);
        scrollToEnd(home.videoRecycler);
        // Scrolling past the last page must start no load. The sleep and idle give any stray
        // request time to land, and the size must still be 50.
        Thread.sleep(100);
        idle();
        assertEquals(50, home.videos.size());
        // Fifty distinct ids show that no page was appended twice.
        assertEquals(50, ids(home.videos).size());
    }

    @Test
    public void aStoredPageSkipsOtherCategoriesRowsBetweenItsOwn() {
        // Odd ids go to category 0 with Home's query, and even ids go to category 2. Home's key
        // therefore matches 20 of the 40 rows (ids 1, 3, ..., 39), interleaved with rows it must
        // skip.
        for (int id = 1; id <= 40; id++) {
            store(new BeanRealmVideos(id, id % 2 == 1 ? "0" : "2", id % 2 == 1 ? "diy+projects" : "home+decor+diy", "v" + id, "Video " + id, "", "US", ""));
        }
        VideoHomeFragment home = (VideoHomeFragment) startMenu().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // This is asserted without waiting, so the stored page must be on screen by the time
        // startMenu returns.
        assertEquals(20, home.videos.size());
        // Exactly 20 stored rows count as a full page, so hasMore stays true and a scroll may
        // still fetch more. Compare the short page of 10 in
        // scrollingLoadsTheNextPagesUntilAShortOne.
        assertTrue(home.hasMore);
    }

    @Test
    public void shuffledCachedPageHoldsTheSameRows() throws Exception {
        MenuActivity menu = startMenu();
        VideoHomeFragment home = home(menu);
        new AppPrefs(menu).setShuffle(true);
        VideoHomeFragment again = (VideoHomeFragment) select(menu, R.id.nav_home);
        waitFor(() -> again.videoAdapter != null);
        assertEquals(20, again.videos.size());
        // Comparing sets ignores the order that shuffling changes but still requires the same
        // rows.
        assertEquals(ids(home.videos), ids(again.videos));
    }

    @Test
    public void bannerNamesTheFirstCategoryAndOpensIt() throws Exception {
        MenuActivity menu = startMenu();
        VideoHomeFragment home = home(menu);
        // The banner names the first category, Woodworking with id 1. ScreensTest finds two
        // subcategories under it, which is why its banner opens SubCatActivity.
        assertEquals("Woodworking", home.txtBanner.getText().toString());
        home.bannerFrame.performClick();
        Intent sub = nextStarted();
        assertEquals(SubCatActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("1", sub.getStringExtra("cat_id"));
        assertEquals("Woodworking", sub.getStringExtra("cat_name"));
        assertEquals("woodworking+projects", sub.getStringExtra("search_query"));

        // The source is switched to a single tab-separated category line: id 2, name Home Decor
        // and query home+decor+diy. This category's banner goes straight to VideoListActivity with
        // an empty subcat_id, where Woodworking went to SubCatActivity.
        pointAt(dataDir("2\t0\tHome Decor\thome+decor+diy\n"));
        VideoHomeFragment again = (VideoHomeFragment) select(menu, R.id.nav_home);
        waitFor(() -> again.txtBanner.getText().length() > 0);
        again.bannerFrame.performClick();
        Intent list = nextStarted();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("cat_id"));
        assertEquals("Home Decor", list.getStringExtra("cat_name"));
        assertEquals("home+decor+diy", list.getStringExtra("search_query"));
        assertEquals("", list.getStringExtra("subcat_id"));
    }

    @Test
    public void aCardTapOpensTheVideoOnYouTube() throws Exception {
        VideoHomeFragment home = home(startMenu());
        row(home.videoRecycler, 0).performClick();
        // The card starts a view Intent whose data is the watch address built from that row's
        // videoId.
        assertEquals("https://www.youtube.com/watch?v=" + home.videos.get(0).videoId, nextStarted().getDataString());
    }

    @Test
    public void theHeartAddsAndRemovesFavourites() throws Exception {
        MenuActivity menu = startMenu();
        select(menu, R.id.nav_favourites);
        // With no favourites stored, opening Favourites shows this toast. This also means
        // findFirst below can only return the heart's row.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No favorites yet!"));

        VideoHomeFragment home = (VideoHomeFragment) select(menu, R.id.nav_home);
        waitFor(() -> home.videoAdapter != null);
        View heart = row(home.videoRecycler, 0).findViewById(R.id.imgFav);
        assertFalse(heart.isSelected());
        // One click both flips the view's selected state and writes a BeanRealmFavVideos row for
        // the first video.
        heart.performClick();
        assertTrue(heart.isSelected());
        BeanRealmFavVideos stored = Realm.getDefaultInstance().where(BeanRealmFavVideos.class).findFirst();
        assertEquals(home.videos.get(0).videoId, stored.getVideoId());

        FavoritesFragment favourites = (FavoritesFragment) select(menu, R.id.nav_favourites);
        RecyclerView list = favourites.getView().findViewById(R.id.recyclerViewVideo);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = row(list, 0);
        assertEquals(home.videos.get(0).title, ((TextView) card.findViewById(R.id.txtVideoTitle)).getText().toString());
        // Tapping the heart on the Favourites card deletes the Realm row, leaving zero.
        card.findViewById(R.id.imgFav).performClick();
        assertEquals(0, Realm.getDefaultInstance().where(BeanRealmFavVideos.class).findAll().size());
    }

    @Test
    public void aBannerWithNoFillShowsAStoredHouseAdThatOpensItsLink() throws Exception {
        MenuActivity menu = startMenu();
        // The stored house ad has an image on the test server's own port and a click target that
        // the test expects back as the started Intent's data.
        store(new BeanRealmAds("http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png", "https://ads.example/house"));
        // With facebook set first in the ad config, the banner goes through the Facebook AdView
        // stub, which answers every load with a No fill error. That failure is what brings up the
        // stored house ad.
        new AppPrefs(menu).saveAdConfig("facebook", "", "", "", "", "", "", "", "", "");
        VideoHomeFragment home = (VideoHomeFragment) select(menu, R.id.nav_home);
        assertEquals(View.VISIBLE, home.adContainer.getVisibility());
        // The house ad is expected as the last child of adContainer.
        home.adContainer.getChildAt(home.adContainer.getChildCount() - 1).performClick();
        assertEquals("https://ads.example/house", nextStarted().getDataString());
    }
}
