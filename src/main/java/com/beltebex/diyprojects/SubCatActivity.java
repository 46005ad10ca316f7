/*
 * Fetches the subcategories of the category named by the cat_id extra and lists them, titled with
 * cat_name. onCreate wires the views and the retry button, then calls loadSubCategories; that
 * method checks connectivity, enqueues the request, and its callback either fills the list or
 * shows the error panel through showError. Callbacks run on the main thread because
 * ServiceLocator's client posts them there, so they may touch views.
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

import com.beltebex.diyprojects.model.BeanCategory;

import app.category.CategoryAdapter;
import app.util.AppLog;
import app.util.CategoryService;
import app.util.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The subcategories of one category; a tap opens that subcategory's videos. */
public class SubCatActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public LinearLayout layoutError;
    public TextView txtError;
    public Button btnError;
    public CategoryService api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the video screen's layout, which holds the list and the error panel with its
        // retry button.
        setContentView(R.layout.fragment_video);
        setTitle(getIntent().getStringExtra("cat_name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        api = ServiceLocator.getClient().create(CategoryService.class);
        recyclerView = findViewById(R.id.recyclerViewVideo);
        layoutError = findViewById(R.id.layoutError);
        txtError = findViewById(R.id.txtError);
        btnError = findViewById(R.id.btnError);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubCategories();
            }
        });
        loadSubCategories();
    }

    /**
     * Each call, including each retry, sends a new request and replaces the adapter on success;
     * offline it returns at once with the connection message.
     */
    public final void loadSubCategories() {
        if (!AppLog.isOnline(this)) {
            showError("Can't Connect to server.Please check your internet connection");
            return;
        }
        api.getSubCategories(AppLog.getAuthToken(this), AppLog.authKey, getIntent().getStringExtra("cat_id")).enqueue(new Callback<BeanCategory>() {
            @Override
            public void onFailure(Call<BeanCategory> call, Throwable t) {
                showError("Can't Connect to server.Please try again later");
            }

            @Override
            public void onResponse(Call<BeanCategory> call, Response<BeanCategory> response) {
                // A non-200 answer or a status other than "1" counts as a failure and shows the
                // same message as a network failure.
                if (response.code() != 200 || !response.body().status.equals("1")) {
                    showError("Can't Connect to server.Please try again later");
                } else if (response.body().result.isEmpty()) {
                    // The retry button is hidden for an empty answer, and nothing in this class
                    // shows it again.
                    btnError.setVisibility(View.GONE);
                    showError("There is no data to display :(");
                } else {
                    recyclerView.setAdapter(new CategoryAdapter(SubCatActivity.this, R.layout.raw_subcat, response.body().result, "cat"));
                    recyclerView.setVisibility(View.VISIBLE);
                    // The error panel is hidden only here, after a good answer, so a retry that
                    // succeeds clears an earlier error.
                    layoutError.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showError(String message) {
        txtError.setText(message);
        recyclerView.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
