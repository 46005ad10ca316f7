/*
 * Starts VideoListActivity and SubCatActivity directly and checks their titles, paging, offline
 * retry and subcategory taps. open builds the starting Intent with the four extras that a category
 * tap sends: cat_id, cat_name, a fixed search_query of diy and an empty subcat_id. Loading is
 * asynchronous, so results are awaited through the activities' own fields, videos and the
 * recycler's adapter.
 */
package com.beltebex.diyprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that a category opens: its videos and its subcategories. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    private static Intent open(Class<?> screen, String catId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cat_id", catId)
                .putExtra("cat_name", name).putExtra("search_query", "diy").putExtra("subcat_id", "");
    }

    @Test
    public void videoListShowsTheCategorysVideosPageByPage() throws Exception {
        VideoListActivity decor = start(VideoListActivity.class, open(VideoListActivity.class, "2", "Home Decor"));
        assertEquals("Home Decor", decor.getTitle().toString());
        // Category 2 yields 8 videos, fewer than a page of 20, so the first load already ends
        // paging.
        waitFor(() -> decor.videos.size() == 8);
        assertFalse(decor.hasMore);

        VideoListActivity all = start(VideoListActivity.class, open(VideoListActivity.class, "0", "All"));
        // Category 0 pages like Home: 20 rows, then 40, then a short page of 10 reaching 50, which
        // ends paging.
        waitFor(() -> all.videos.size() == 20);
        scrollToEnd(all.videoRecycler);
        waitFor(() -> all.videos.size() == 40);
        scrollToEnd(all.videoRecycler);
        waitFor(() -> all.videos.size() == 50);
        assertFalse(all.hasMore);
        assertEquals(50, all.videoAdapter.getItemCount());
    }

    @Test
    public void videoListOfflineShowsRetryThatLoadsOnceOnline() throws Exception {
        NetworkInfo network = offline();
        VideoListActivity list = start(VideoListActivity.class, open(VideoListActivity.class, "2", "Home Decor"));
        // The error layout is visible right after start because no stored rows exist for this
        // category.
        assertEquals(View.VISIBLE, list.layoutError.getVisibility());
        setNetwork(network);
        list.btnError.performClick();
        waitFor(() -> list.videos.size() == 8);
        assertEquals(View.GONE, list.layoutError.getVisibility());
    }

    @Test
    public void subcategoriesOpenTheirOwnVideos() throws Exception {
        SubCatActivity woodworking = start(SubCatActivity.class, open(SubCatActivity.class, "1", "Woodworking"));
        assertEquals("Woodworking", woodworking.getTitle().toString());
        waitFor(() -> woodworking.recyclerView.getAdapter() != null);
        // Woodworking has two subcategories, and Furniture comes first.
        assertEquals(2, woodworking.recyclerView.getAdapter().getItemCount());
        View furniture = row(woodworking.recyclerView, 0);
        assertEquals("Furniture", ((TextView) furniture.findViewById(R.id.txtRawCat)).getText().toString());
        furniture.performClick();
        Intent videos = nextStarted();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        // A subcategory opens its own videos under its own id, 7, sent as cat_id, while subcat_id
        // stays empty.
        assertEquals("7", videos.getStringExtra("cat_id"));
        assertEquals("Furniture", videos.getStringExtra("cat_name"));
        assertEquals("", videos.getStringExtra("subcat_id"));
    }
}
