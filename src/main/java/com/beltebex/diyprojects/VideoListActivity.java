/*
 * Pages through the videos of one category: loadVideos fetches a page and appends it to the list
 * the adapter shares, while an EndlessScrollListener asks for page 2, 3 and so on near the end of
 * the list. hasMore, set from each answer's size, stops further requests once a short page
 * arrives. The extras cat_id, cat_name and search_query choose what is fetched and the title, and
 * errors use a panel that appears only while the list is empty.
 */
package com.beltebex.diyprojects;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltebex.diyprojects.model.BeanVideos;

import app.category.VideoListAdapter;
import app.listener.EndlessScrollListener;
import app.settings.AppPrefs;
import app.util.AppLog;
import app.util.CategoryService;
import app.util.ServiceLocator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The videos of one category, page by page as the list scrolls to its end. */
public class VideoListActivity extends AppCompatActivity {
    public RecyclerView videoRecycler;
    public LinearLayout layoutError;
    public TextView txtError;
    public Button btnError;
    public CategoryService api;
    public AppPrefs prefs;
    /**
     * Shared with videoAdapter by reference, so changes here appear after notifyDataSetChanged.
     */
    public ArrayList<BeanVideos.Result> videos = new ArrayList<>();
    public VideoListAdapter videoAdapter;
    public boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);
        setTitle(getIntent().getStringExtra("cat_name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        api = ServiceLocator.getClient().create(CategoryService.class);
        prefs = new AppPrefs(this);
        videoRecycler = findViewById(R.id.recyclerViewVideo);
        layoutError = findViewById(R.id.layoutError);
        txtError = findViewById(R.id.txtError);
        btnError = findViewById(R.id.btnError);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        videoRecycler.setLayoutManager(layoutManager);
        videoAdapter = new VideoListAdapter(this, R.layout.card_video, videos);
        videoRecycler.setAdapter(videoAdapter);
        videoRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The listener still counts the page when hasMore is false, but since the list
                // then never grows it asks no further page.
                if (hasMore) {
                    loadVideos(page);
                }
            }
        });
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again from page 1, which clears the list before adding the answer.
                loadVideos(1);
            }
        });
        loadVideos(1);
    }

    public final void loadVideos(final int page) {
        if (!AppLog.isOnline(this)) {
            showError("Can't Connect to server.Please check your internet connection");
            return;
        }
        // The region is always US; page is sent as text.
        api.getVideos(AppLog.getAuthToken(this), AppLog.authKey, getIntent().getStringExtra("cat_id"),
                getIntent().getStringExtra("search_query"), "US", String.valueOf(page)).enqueue(new Callback<BeanVideos>() {
            @Override
            public void onFailure(Call<BeanVideos> call, Throwable t) {
                showError("Can't Connect to server.Please try again later");
            }

            @Override
            public void onResponse(Call<BeanVideos> call, Response<BeanVideos> response) {
                if (response.code() != 200 || !response.body().status.equals("1")) {
                    showError("Can't Connect to server.Please try again later");
                    return;
                }
                ArrayList<BeanVideos.Result> result = response.body().result;
                // Example: if getItemsPerPage returns 10, a page of 10 leaves hasMore true and a
                // page of 7 makes it false; an empty page also ends paging.
                hasMore = result.size() >= prefs.getItemsPerPage();
                // Page 1 replaces the list, so a retry or a first load never duplicates rows;
                // later pages append.
                if (page == 1) {
                    videos.clear();
                }
                videos.addAll(result);
                videoAdapter.notifyDataSetChanged();
                // An empty list after the answer hides retry and shows the no-data text; otherwise
                // the list is shown.
                if (videos.isEmpty()) {
                    btnError.setVisibility(View.GONE);
                    showError("There is no data to display :(");
                } else {
                    layoutError.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** The error panel shows only while nothing is listed. */
    private void showError(String message) {
        // Once rows are listed, a failed later page changes nothing on screen.
        if (videos.isEmpty()) {
            txtError.setText(message);
            videoRecycler.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
