/*
 * Shows the videos stored as favorites in Realm. It queries them again on every resume and hands
 * the results to a new VideoAdapter each time. When there are none, it hides the list and shows a
 * toast. Swipe-to-refresh only stops the indicator, because the list already reloads on resume.
 * When ads are on, a banner from the configured network fills the ad container at view creation
 * and falls back to a random locally stored ad if the network banner fails.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appodeal.ads.Appodeal;
import com.beltebex.diyprojects.R;
import com.beltebex.diyprojects.model.BeanRealmAds;
import com.beltebex.diyprojects.model.BeanRealmFavVideos;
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

import app.category.VideoAdapter;
import app.util.AppLog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Random;

public class FavoritesFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    VideoAdapter adapter;
    Realm realm;
    /**
     * Realm results tied to the realm field. They stop being usable once that instance is closed.
     */
    RealmResults<BeanRealmFavVideos> favorites;
    private FrameLayout adContainer;
    AppPrefs config;
    private FirebaseAnalytics analytics;
    private AdView adView;
    private BaseAdView googleAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), "Favourites");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        getActivity().setTitle("Favourites");
        config = new AppPrefs(getActivity());
        // Opened per view. Favorites and local ads are queried through it.
        realm = Realm.getDefaultInstance();
        recyclerView = rootView.findViewById(R.id.recyclerViewVideo);
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adContainer = rootView.findViewById(R.id.ad_view_container);
        // The banner is requested once per view, not on each resume.
        if (config.isAds()) {
            loadBannerAd();
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false); // nothing to reload, just stop the indicator
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the Facebook and Google views held in fields. The Unity banner and local ad
        // images are not held.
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
        // realm is closed with the view and reassigned in the next onCreateView. loadFavorites must
        // not run between the two, and showLocalAds then returns at once.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so favorites added or removed on another screen show up on return.
        loadFavorites();
        if (config.isAds()) {
            String adType = config.getAdType();
            // With the sequence type, the Appodeal banner is shown again on each resume.
            if (adType.equals("sequence")) {
                Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
            }
        }
    }

    private void loadFavorites() {
        // Every stored favorite, in Realm's order, with no sort.
        favorites = realm.where(BeanRealmFavVideos.class).findAll();
        if (favorites.size() > 0) {
            // A new adapter each time, built over the results themselves rather than a copy.
            adapter = new VideoAdapter(getActivity(), R.layout.card_video, favorites);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the list's space in the layout. The toast appears on every resume
            // while there are no favorites.
            recyclerView.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "No favorites yet! Start adding your favorites by selecting the \u2665 icon.", Toast.LENGTH_LONG).show();
        }
    }

    private void loadBannerAd() {
        // Same selection as in onCreateView's banner step: three network banners fall back to
        // showLocalAds on failure, "sequence" uses Appodeal, and any other type shows a local ad.
        if (config.getAdType().equals("facebook")) {
            // The Facebook view is kept in a field, so an earlier one is released before it is
            // replaced.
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
            // A 320 by 50 banner held only by the container, so it is not released in onDestroy.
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
            // This local adView shadows the Facebook field. The Google view is stored in
            // googleAdView after the old one is destroyed.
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
        // Picks one row at random: nextInt(size) gives 0 to size minus 1. For example, with 4
        // stored ads, indexes 0 to 3.
        Random rand = new Random();
        RealmResults<BeanRealmAds> adsList = realm.where(BeanRealmAds.class).findAll();
        if (adsList.size() > 0) {
            final BeanRealmAds ad = adsList.get(rand.nextInt(adsList.size()));
            ImageView imageView = new ImageView(getActivity());
            // An empty image string adds no view and leaves the container as it was.
            if (!ad.getImage().equals("")) {
                RequestCreator request = Picasso.get().load(ad.getImage());
                // Scales the image to the ImageView's bounds once it has been measured.
                request.fit();
                request.into(imageView);
                adContainer.addView(imageView);
                adContainer.setVisibility(View.VISIBLE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the chosen ad's link through AppLog.openLink when the image is tapped.
                    AppLog.openLink(getActivity(), ad.getLink());
                }
            });
        }

    }

}
