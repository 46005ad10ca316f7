/*
 * Shows categories in a RecyclerView. It fills an in-memory list from the Realm cache, or, when
 * the cache is empty and the device is online, from a Retrofit request whose results are written
 * back to the cache. onResume drives all loading, and the retry button and swipe-to-refresh both
 * call it directly. A load only starts when the in-memory list is empty. The search view stores
 * the trimmed, lower-cased query and passes it to the adapter filter, and the same query goes out
 * with the next network request. The Realm instance opened in onCreateView is used by every query
 * here and is closed in onDestroyView.
 */
package app.settings;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appodeal.ads.Appodeal;
import com.beltebex.diyprojects.R;
import com.beltebex.diyprojects.model.BeanCategory;
import com.beltebex.diyprojects.model.BeanRealmAds;
import com.beltebex.diyprojects.model.BeanRealmCategory;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.category.CategoryAdapter;
import app.util.AppLog;
import app.util.CategoryService;
import app.util.ConnectivityChecker;
import app.util.ServiceLocator;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment extends Fragment {
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Button retryButton;
    TextView errorText;
    LinearLayout errorLayout;
    CategoryService categoryService;
    CategoryAdapter categoryAdapter;
    /**
     * The request in flight, kept so onStop can cancel it. Each fetch replaces it, and a finished
     * or cancelled call stays referenced.
     */
    Call<BeanCategory> categoriesCall;
    Realm realm;
    private SearchView searchView;
    /**
     * Trimmed, lower-cased search text. It is sent with every fetch and starts empty until the
     * user types.
     */
    private String query = "";
    /**
     * Backs the adapter. onResume reads its size to decide whether to load. A cache read appends
     * to it, and that only happens while it is empty, so rows are not duplicated. A successful
     * response replaces the whole list.
     */
    private ArrayList<BeanCategory.Result> categories = new ArrayList<>();
    AppPrefs config;
    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;
    /**
     * Facebook banner, released in onDestroy or when loadBannerAd makes a new one.
     */
    private AdView adView;
    /**
     * Google banner, released the same way as the Facebook one.
     */
    private BaseAdView googleAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this fragment as the current screen to Firebase Analytics each time it is
        // created.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), "Categories");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Category");
        // Typing and submitting are handled the same way. Returning false leaves the SearchView's
        // own default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                CategoriesFragment.this.query = query.trim().toLowerCase();
                // The adapter is null until showCategories builds it. A query typed before data
                // arrives is only stored, and it then goes out with the next fetch.
                if (categoryAdapter != null) {
                    categoryAdapter.filter(CategoriesFragment.this.query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                CategoriesFragment.this.query = query.trim().toLowerCase();
                if (categoryAdapter != null) {
                    categoryAdapter.filter(CategoriesFragment.this.query);
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        getActivity().setTitle("Choose Category");
        categoryService = ServiceLocator.getClient().create(CategoryService.class);
        config = new AppPrefs(getActivity());
        // Opened per view and closed in onDestroyView. Cache reads, saves and local ads all query
        // this instance, so they must run while the view exists.
        realm = Realm.getDefaultInstance();
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        recyclerView = rootView.findViewById(R.id.recyclerViewVideo);
        ProgressBar progressBar = rootView.findViewById(R.id.progressVideo);
        retryButton = rootView.findViewById(R.id.btnError);
        errorText = rootView.findViewById(R.id.txtError);
        errorLayout = rootView.findViewById(R.id.layoutError);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        adContainer = rootView.findViewById(R.id.ad_view_container);
        // The banner is requested once per view, not on each resume.
        if (config.isAds()) {
            loadBannerAd();
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so repeat taps do nothing until a load path re-enables it: the offline
                // branch of loadCategoriesFromDb or the empty branch of showCategories.
                retryButton.setEnabled(false);
                CategoriesFragment.this.onResume();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This reruns onResume. If categories already holds items, onResume only stops the
                // indicator, so a pull does not fetch again. For example, with 12 categories
                // shown, a pull just clears the spinner.
                CategoriesFragment.this.onResume();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only the Facebook and Google views are held in fields. The Unity banner and local ad
        // images are not released here.
        if (adView != null) {
            adView.destroy();
        }
        if (googleAdView != null) {
            googleAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Late ad callbacks can still reach showLocalAds after this, which is why that method
        // checks isClosed first.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result is stored in a static flag on AppLog, and loadCategoriesFromDb reads it to
        // choose between fetching and showing the offline error.
        AppLog.isOnline = new ConnectivityChecker(getActivity()).isConnected();
        // Only an empty list triggers a load. Returning to this screen with items already loaded
        // keeps them and skips both cache and network.
        if (categories.size() == 0) {
            loadCategoriesFromDb(1);
        } else {
            swipeRefresh.setRefreshing(false);
        }
        // With the sequence type, the Appodeal banner is shown again on every resume, on top of
        // the call in loadBannerAd.
        if (config.isAds()) {
            String adType = config.getAdType();
            if (adType.equals("sequence")) {
                Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
            }
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the indicator and drops the pending request when the fragment leaves the screen.
        cancelCategoriesRequest();
    }

    /**
     * The only caller, onResume, passes 1, so showCategories always builds a fresh adapter. Once
     * the cache holds any row, this screen does not ask the network again, because saving never
     * removes rows.
     */
    private void loadCategoriesFromDb(final int page) {
        RealmResults<BeanRealmCategory> results = realm.where(BeanRealmCategory.class).findAll();
        AppLog.debug("Page Cat " + page + " List DB Size:" + results.size());
        if (results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                BeanRealmCategory item = results.get(i);
                // Copies each Realm row into a plain Result, so the list does not depend on the
                // live results.
                categories.add(new BeanCategory.Result(item.getId(), item.getImage(), item.getName(), item.getKeyword(), item.getSubcat()));
            }
            showCategories(page);
        } else {
            // Empty cache and offline: show the error and enable retry. The recycler view's
            // visibility is not changed here.
            if (AppLog.isOnline) {
                fetchCategories(page);
            } else {
                errorText.setText("Can't Connect to server.Please check your internet connection");
                errorLayout.setVisibility(View.VISIBLE);
                retryButton.setEnabled(true);
            }
        }
    }

    private void fetchCategories(final int page) {
        // The request carries the auth token, the auth key and the current search query.
        categoriesCall = categoryService.getCategories(AppLog.getAuthToken(getActivity()), AppLog.authKey, query);
        if (categoriesCall != null) {

            if (page == 1) {
                // Posted so setRefreshing runs on the view's message queue after setup, which lets
                // the indicator appear even when the fetch starts during view creation.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }

            categoriesCall.enqueue(new Callback<BeanCategory>() {
                @Override
                public void onFailure(Call<BeanCategory> call, Throwable t) {
                    // On failure the list is still empty, so showCategories shows the error layout
                    // with this text and enables retry.
                    t.printStackTrace();
                    errorText.setText("Can't Connect to server.Please try again later");
                    showCategories(page);
                }

                @Override
                public void onResponse(Call<BeanCategory> call, Response<BeanCategory> response) {
                    // Only HTTP 200 is read. For any other code, the error text is set and the
                    // list stays as it was.
                    if (response.code() == 200) {
                        // A status of "1" takes the data branch. Any other status shows the
                        // server's message in a toast.
                        if (response.body().status.equals("1")) {
                            // Replaces the list with the response's list. An empty result hides
                            // the retry button and sets the no-data text shown by showCategories.
                            categories = response.body().result;
                            if (categories.size() == 0) {
                                retryButton.setVisibility(View.GONE);
                                errorText.setText("There is no data to display :(");
                            }
                            // Saved before showCategories runs. The transaction is synchronous, so
                            // the rows are cached by the time the list is displayed.
                            saveCategoriesToDb(page);
                        } else {
                            Toast.makeText(getActivity(), response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorText.setText("Can't Connect to server.Please try again later");
                    }
                    // Every response path ends here, which clears the indicator and chooses
                    // between the list and the error layout.
                    showCategories(page);
                }
            });
        }

    }

    private void saveCategoriesToDb(final int page) {
        // executeTransaction runs on this thread and commits every row together. If execute
        // throws, the transaction is cancelled and the exception rethrown.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < categories.size(); i++) {
                    BeanCategory.Result cat = categories.get(i);
                    realm.insertOrUpdate(new BeanRealmCategory(cat.id, cat.image, cat.name, cat.keyword, cat.subcat));
                }
            }
        });
        AppLog.debug("Page Cat:" + page + "Added to db:" + categories.size());
    }


    private void showCategories(final int page) {
        // Cleared first so every outcome, data or error, stops the spinner.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (categories.size() > 0) {
            // Page 1 builds a new adapter over the current categories list. After a fetch, that is
            // the response's list object.
            if (page == 1) {
                categoryAdapter = new CategoryAdapter(getActivity(), R.layout.raw_subcat, categories, "cat");
                recyclerView.setAdapter(categoryAdapter);
            } else {
                // Other pages only notify the existing adapter, which assumes an earlier page 1
                // call built it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        categoryAdapter.notifyDataSetChanged();
                    }
                });
            }
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            // An empty list shows the error layout with whatever text was last set: offline,
            // server error or no data.
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setEnabled(true);
        }

    }

    private void cancelCategoriesRequest() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (categoriesCall != null) {
            categoriesCall.cancel();
        }
    }

    private void loadBannerAd() {
        // Chooses the banner source by ad type. "facebook", "unity" and "google" load a network
        // banner that makes the container visible once it loads and falls back to showLocalAds if
        // it fails. "sequence" uses Appodeal, and any other value goes straight to a local ad.
        if (config.getAdType().equals("facebook")) {
            // This Facebook banner is kept in the adView field: a new view releases the last one here,
            // and onDestroy releases the one still shown.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(getActivity(), config.getFbBanner(), AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adView);
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    showLocalAds();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            }).build());
        } else if (config.getAdType().equals("unity")) {
            // A 320 by 50 banner held only by the container, so onDestroy does not release it.
            BannerView bottomBanner = new BannerView(getActivity(), config.getUnityBanner(), new UnityBannerSize(320, 50));
            bottomBanner.setListener(new BannerView.Listener() {
                @Override
                public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                    super.onBannerFailedToLoad(bannerAdView, errorInfo);
                    showLocalAds();
                }

                @Override
                public void onBannerLoaded(BannerView bannerAdView) {
                    super.onBannerLoaded(bannerAdView);
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
            adContainer.addView(bottomBanner);
            bottomBanner.load();
        } else if (config.getAdType().equals("google")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // This local adView is the Google view and shadows the Facebook field of the same
            // name. The previous Google view is destroyed before the field takes the new one.
            BaseAdView adView = new com.google.android.gms.ads.AdView(getActivity());
            if (googleAdView != null) {
                googleAdView.destroy();
            }
            googleAdView = adView;
            adView.setAdUnitId(config.getGoogleBanner());
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adContainer.addView(adView);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    showLocalAds();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        } else if (config.getAdType().equals("sequence")) {
            // Appodeal shows its own banner. onResume repeats this call for the same type.
            Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
        } else {
            showLocalAds();
        }
    }

    // Shows a random ad stored in the local database
    private void showLocalAds() {
        // A banner can fail after the view, and with it realm, is gone.
        if (realm.isClosed()) {
            return;
        }
        // Picks one row at random: nextInt(size) returns 0 to size minus 1. For example, with 3
        // stored ads, one of indexes 0, 1 or 2.
        Random rand = new Random();
        RealmResults<BeanRealmAds> adsList = realm.where(BeanRealmAds.class).findAll();
        if (adsList.size() > 0) {
            final BeanRealmAds ad = adsList.get(rand.nextInt(adsList.size()));
            ImageView imageView = new ImageView(getActivity());
            // An ad with an empty image string adds nothing to the container. The click listener
            // below is then set on a view that is not attached.
            if (!ad.getImage().equals("")) {
                RequestCreator request = Picasso.get().load(ad.getImage());
                // fit() waits until the ImageView has been measured, then scales the image to its
                // bounds.
                request.fit();
                request.into(imageView);
                adContainer.addView(imageView);
                adContainer.setVisibility(View.VISIBLE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is read from the chosen row when the user taps, not when the ad is
                    // shown.
                    AppLog.openLink(getActivity(), ad.getLink());
                }
            });
        }

    }

}
