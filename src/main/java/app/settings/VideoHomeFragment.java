/*
 * Shows a home screen with a category banner and a paged list of videos, and runs banner and
 * interstitial ads chosen by the stored ad type. Each page is read first from the local Realm
 * store, and only when no stored page is left and the device is online is it fetched from the
 * server; fetched pages are saved to Realm so later visits and offline use read them back. The
 * fields minId, lastIndex and hasMore carry the paging position between calls. onResume restarts
 * paging from page 1, the scroll listener asks for each further page, and onStop cancels network
 * calls.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appodeal.ads.Appodeal;
import com.beltebex.diyprojects.MenuActivity;
import com.beltebex.diyprojects.R;
import com.beltebex.diyprojects.SubCatActivity;
import com.beltebex.diyprojects.VideoListActivity;
import com.beltebex.diyprojects.model.BeanCategory;
import com.beltebex.diyprojects.model.BeanRealmAds;
import com.beltebex.diyprojects.model.BeanRealmVideos;
import com.beltebex.diyprojects.model.BeanVideos;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util.AppLog;
import app.util.CategoryService;
import app.util.ConnectivityChecker;
import app.util.ServiceLocator;
import app.listener.EndlessScrollListener;

import app.category.VideoListAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Class To display Home Screen items with latest videos by their categories.
public class VideoHomeFragment extends Fragment {

    public RecyclerView videoRecycler;                         //List to display videos
    public RecyclerView.LayoutManager layoutManager;                     //VideoList layout manager
    public ProgressBar progressBar;                            //Progressbar to show at list bottom
    public TextView txtBanner ,txtLoading;
    public Button btnError;
    public TextView txtError;
    public SwipeRefreshLayout refreshLayout;                   //Layout to enable swipe refresh
    public LinearLayout layoutError;
    public ConnectivityChecker connectivity;
    public CategoryService api;
    /**
     * Server categories; only the first entry is used, for the banner text and image and as the
     * banner's click target, and it is filled only by a successful page-1 category response.
     */
    public ArrayList<BeanCategory.Result> categories = new ArrayList<>();
    public ArrayList<BeanVideos.Result> videos = new ArrayList<>();       //Array list to store all videos from server.
    public ArrayList<BeanVideos.Result> newVideos = new ArrayList<>();    //Array list to latest page items from server.

    public Call<BeanCategory> categoryCall;                      //Retrofit Call for get data
    public Call<BeanVideos> videoCall;                      //Retrofit Call for get data
    public FirebaseAnalytics analytics;                         //Firebase analytics to collect data
    public VideoListAdapter videoAdapter;                      //Video adapter for list
    /**
     * Page number passed to the first load from onResume.
     */
    public int startPage = 1;
    /**
     * Lowest local row id of the page being read from Realm; set by loadVideosPage before each
     * database read.
     */
    public int minId = 1;
    public boolean hasMore = true;                             //Will set if there is any more data to display or not
    /**
     * Id of the last row of the latest page, set from database reads and from saving a server
     * page; the next page starts at the first stored row with a greater id.
     */
    public int lastIndex=1;
    /**
     * Rows per page; replaced by the stored preference in onCreateView, and a page shorter than
     * this marks the end of data.
     */
    public int pageSize = 20;
    /**
     * Set once any interstitial has started to show, so later banner taps open the target directly
     * instead of showing another ad.
     */
    public boolean interstitialShown =false;
    public Realm realm;
    public InterstitialAd facebookInterstitial;
    public com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitial;
    public FrameLayout adContainer,bannerFrame;
    public AdView bannerAdView;
    public com.google.android.gms.ads.AdView googleBannerView;
    public ImageView bannerImage;
    public AppPrefs prefs;
    public String tag = VideoHomeFragment.class.getSimpleName();
    // Endless scroll listener for detect the end of the list then load new items
    public EndlessScrollListener scrollListener;

    /**
     * Registers this screen with Firebase Analytics under the class name, before any view exists.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), getClass().getSimpleName(),"Videos Home Page");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds an always-visible menu action with no id, so its click is handled by the listener
        // attached here and not by the activity's menu callbacks.
        MenuItem filter = menu.add("Filter");
        filter.setIcon(R.drawable.ic_filter);
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Swaps the categories list into the activity's frame container and updates the
                // shared selection index and title in MenuActivity; any exception while doing so
                // is swallowed, leaving the current screen in place.
                CategoriesFragment fm = new CategoriesFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                try {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fm).commit();
                    MenuActivity.selectedItem = 1;
                    MenuActivity.titleView.setText("Categories");
                } catch (Exception e) {
                }
                // Returning false lets other menu handlers see the click too.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);
        getActivity().setTitle(getResources().getString(R.string.app_name));
        // Needed for onCreateOptionsMenu to be called for this fragment.
        this.setHasOptionsMenu(true);
        connectivity = new ConnectivityChecker(getActivity());

        //Initialize Api
        prefs= new AppPrefs(getActivity());
        // The API client and Realm instance live as long as the view; Realm is closed in
        // onDestroyView.
        api = ServiceLocator.getClient().create(CategoryService.class);
        realm = Realm.getDefaultInstance();
        // Connectivity is sampled once here and again in onResume; loadVideosPage and onResume
        // read this shared flag instead of checking again.
        AppLog.isOnline = connectivity.isConnected();
        // The stored page size replaces the default of 20 before any page is loaded.
        pageSize = prefs.getItemsPerPage();
        //Views Initialization
        videoRecycler = v.findViewById(R.id.recyclerViewVideo);
        refreshLayout = v.findViewById(R.id.swipeContainer);
        progressBar = v.findViewById(R.id.progressVideo);
        btnError = v.findViewById(R.id.btnError);
        txtError = v.findViewById(R.id.txtError);
        layoutError = v.findViewById(R.id.layoutError);
        txtLoading = v.findViewById(R.id.txtLoading);
        txtBanner = v.findViewById(R.id.txtBanner);
        bannerFrame = v.findViewById(R.id.frameBanner);
        bannerImage = v.findViewById(R.id.imgBanner);
        adContainer = v.findViewById(R.id.ad_view_container);
        // With ads on, the banner is requested right away, while the interstitial is only
        // preloaded here and shown later when the banner is tapped.
        if(prefs.isAds()){
            showBannerAd();
            if(prefs.getAdType().equals("facebook")) {
                // The Facebook interstitial uses the stored popup placement id and the listener
                // below; after display the field is cleared, so a Facebook interstitial is shown
                // at most once per view.
                facebookInterstitial = new InterstitialAd(getActivity(), prefs.getFbPopup());
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        AppLog.log("e",tag, "FB Interstitial ad displayed.");
                        interstitialShown=true;
                        // Dropping the reference after display keeps a shown ad from being shown
                        // again; onInterstitialDismissed destroys it.
                        facebookInterstitial=null;

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        AppLog.log("e",tag, "FB Interstitial ad dismissed.");
                        // Releases the dismissed ad, then continues to the banner target the user
                        // tapped.
                        ad.destroy();
                        openBannerTarget();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        AppLog.log("e",tag,
                                "FB Interstitial ad failed to load: " + adError.getErrorMessage());

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        AppLog.log("d",tag, "FB Interstitial ad is loaded and ready to be displayed!");

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        AppLog.log("d",tag, "FB Interstitial ad clicked!");

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        AppLog.log("d",tag, "FB Interstitial ad impression logged!");
                    }
                };
                // Starts loading now so the ad is ready by the time the user taps the banner.
                facebookInterstitial.loadAd(
                        facebookInterstitial.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }else if(prefs.getAdType().equals("google")){
                AdRequest adRequest= new AdRequest.Builder().build();
                // The Google interstitial is kept only once loaded; until then googleInterstitial
                // stays null and a banner tap opens the target with no ad.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(getActivity(),prefs.getGooglePopup(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        googleInterstitial=interstitialAd;
                        AppLog.log("i",tag,"onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AppLog.log("i",tag,"onAdLoaded Failed");
                    }
                });
            }
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager. getDefaultDisplay().getMetrics(displayMetrics);
        // The banner image is sized to a fixed share of the screen height, for example 1920 / 9.2
        // = 208.69, cast to 208 pixels.
        int screenHeight = displayMetrics.heightPixels;
        //Set the exact height of the banner
        bannerImage.getLayoutParams().height=(int) (screenHeight/9.2);

        //Set Typeface for textviews
        Typeface fontType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/menufont.otf");
        txtBanner.setTypeface(fontType);
        //Initialize Video list layout and scroll listener
        layoutManager = new LinearLayoutManager(getActivity());
        videoRecycler.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip remeasuring itself when the adapter changes.
        videoRecycler.setHasFixedSize(true);
        scrollListener =
                new EndlessScrollListener((LinearLayoutManager) layoutManager) {
                    @Override
                    public void onLoadMore(final int page) {
                        AppLog.debug("Current page:"+page);
                        // hasMore turns false once a page comes back shorter than pageSize, which
                        // stops further loads until onResume resets it.
                        if (hasMore) {
                            loadVideosPage(page);
                        }
                    }
                };

        videoRecycler.setOnScrollListener(scrollListener);

        //Setup refresh listener which triggers new data loading
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh only hides the spinner and loads nothing; a full reload happens
                // through onResume.
                refreshLayout.setRefreshing(false);
            }
        });
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled so repeated taps do not start overlapping loads;
                // showVideoGrid and the offline branch of loadVideosPage enable it again.
                btnError.setEnabled(false);
                // Calling onResume directly reruns the whole reload: it clears the list, resets
                // paging and asks for page 1 and, if missing, the categories.
                onResume();
            }
        });
        bannerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ad type shows its interstitial only when one is ready and none has been
                // shown yet; every other path goes straight to openBannerTarget, so the tap always
                // ends at the category screen.
                if(prefs.isAds()) {
                    if (prefs.getAdType().equals("facebook")) {
                        // isAdLoaded guards against showing a Facebook ad that is still loading;
                        // opening the target then happens in onInterstitialDismissed.
                        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()&& !interstitialShown) {
                            //Show Facebook Interstitial
                            facebookInterstitial.show();
                        }else {
                            openBannerTarget();
                        }
                    }else if(prefs.getAdType().equals("google")){
                        // A loaded Google ad is shown and the category opens when it is dismissed.
                        if(googleInterstitial!=null && !interstitialShown){
                            googleInterstitial.show(getActivity());
                            googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    openBannerTarget();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // The loaded ad is single use, so its reference is dropped
                                    // once it starts showing.
                                    interstitialShown=true;
                                    googleInterstitial=null;
                                }
                            });
                        }else{
                            openBannerTarget();
                        }
                    }else if(prefs.getAdType().equals("unity")){
                        // Unity shows by placement id with no preload here, so only SDK
                        // initialisation is checked.
                        if(UnityAds.isInitialized()) {
                            if(!interstitialShown) {
                                UnityAds.show(getActivity(), prefs.getUnityPopup(), new IUnityAdsShowListener() {
                                    @Override
                                    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                                        openBannerTarget();
                                    }

                                    @Override
                                    public void onUnityAdsShowStart(String s) {
                                        // Both a failed show and a completed show open the target;
                                        // a started show marks the interstitial as used.
                                        interstitialShown = true;
                                    }

                                    @Override
                                    public void onUnityAdsShowClick(String s) {

                                    }

                                    @Override
                                    public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                                        openBannerTarget();
                                    }
                                });
                            }else{
                                openBannerTarget();
                            }
                        }else{
                            openBannerTarget();
                        }
                    }else{
                        openBannerTarget();
                    }
                }else{
                    openBannerTarget();
                }
            }
        });
        return v;
    }

    /**
     * This method is to get if there is any unseen videos from new page in database to display or not.
     * The id of the last loaded item is kept in lastIndex, so that the next page is read from the database
     * items whose id is greater than it. If no such page is stored, the videos are loaded from the server.
     */
    public final void loadVideosPage(final int page){
      // Page 1 starts at the lowest stored id that matches this screen's category "0", query and
      // region, so it needs no previous position; later pages start after lastIndex.
      if(page==1){
            //Check Minimum value of id from db
           RealmQuery<BeanRealmVideos> query =realm.where(BeanRealmVideos.class);
           query.equalTo("cat_id","0");
           query.and();
           query.equalTo("query","diy+projects");
           query.and();
           query.equalTo("regionCode","US");
           // min returns null when no row matches, and minId then falls back to 1, which still
           // reads nothing from an empty table and leads to the server load below.
           Number currentMax=query.min("id");
           if(currentMax==null){
               minId = 1;
           }else{
               minId =currentMax.intValue();
           }
           AppLog.debug("Min Id: " + minId);
      }else{
          //Check the minimum id of db items which is greater than the page last index id
          AppLog.debug("Page Last Index ID:"+lastIndex);
           RealmQuery<BeanRealmVideos> query =realm.where(BeanRealmVideos.class);
          query.equalTo("cat_id","0");
          query.and();
          query.equalTo("query","diy+projects");
          query.and();
          query.equalTo("regionCode","US");
          // For later pages the start is the first matching row with an id above the previous
          // page's last id, so rows of other categories between pages are skipped.
          query.greaterThan("id",lastIndex);
          BeanRealmVideos firstItem=query.findFirst();
          if(firstItem==null){
              //If no database item has a greater id, start after the highest stored id
              RealmQuery<BeanRealmVideos> query2 =realm.where(BeanRealmVideos.class);
              query2.equalTo("cat_id","0");
              query2.and();
              query2.equalTo("query","diy+projects");
              query2.and();
              query2.equalTo("regionCode","US");
               Number currentMax=query2.max("id");
              // One past the highest stored id makes the range query below return nothing, which
              // routes this page to the server.
              minId = currentMax.intValue()+1;
          }else{
              minId = firstItem.getId();
          }
      }
        // The page is the first pageSize matching rows from minId on, in id order, so rows of other
        // categories stored between them do not shorten it.
        AppLog.debug("Page Load ("+minId+", "+pageSize+" rows)");
        //Get items from db with id from minId on
        RealmQuery<BeanRealmVideos> query =realm.where(BeanRealmVideos.class);
        query.equalTo("cat_id","0");
        query.and();
        query.equalTo("query","diy+projects");
        query.and();
        query.equalTo("regionCode","US");
        // Example with pageSize 20 and matching ids 5 to 30: page 1 reads 5 to 24 and sets
        // lastIndex to 24; page 2 starts at 25, reads the six rows 25 to 30, and since 6 is below
        // 20 sets hasMore to false.
        query.greaterThanOrEqualTo("id",minId);
        query.sort("id");
        query.limit(pageSize);
        RealmResults<BeanRealmVideos> videosListFromDb=query.findAll();
        AppLog.debug("Page "+page+" List DB Size:"+videosListFromDb.size());
        if(videosListFromDb.size()>0){
            newVideos.clear();
            // A short page means the stored data is used up, so the scroll listener stops asking
            // for more.
            if(videosListFromDb.size()<pageSize){
                hasMore=false;
            }
            for(int i=0;i<videosListFromDb.size();i++){
                // Each Realm row is copied into a plain result object, with its numeric id turned
                // into a string, so the adapter's list does not hold live Realm rows.
                newVideos.add(new BeanVideos.Result(String.valueOf(videosListFromDb.get(i).getId()),videosListFromDb.get(i).getCat_id(),videosListFromDb.get(i).getQuery(),videosListFromDb.get(i).getVideoId(),videosListFromDb.get(i).getTitle(),videosListFromDb.get(i).getDescription(),videosListFromDb.get(i).getRegionCode(),videosListFromDb.get(i).getCreated()));

            }
            if(prefs.isShuffle()){
                // Shuffling changes only the display order inside this page; lastIndex below is
                // still read from the sorted query result, so paging does not depend on the
                // shuffle.
                Collections.shuffle(newVideos);
            }
            //Add new result items in list before updating the ui
            videos.addAll(newVideos);
            // The last row of the sorted result has the highest id of the page, which becomes the
            // start point for the next page.
            lastIndex=videosListFromDb.get(videosListFromDb.size()-1).getId();
            showVideoGrid(page);
        }else{

            // No stored rows for this page: online, the same page number is requested from the
            // server; offline, only page 1 shows the error panel, and a later page simply loads
            // nothing more.
            if(AppLog.isOnline){
                //Try to load from server normally
                loadVideos(page);
            }else{
                if(page==1){
                    txtError.setText("Can't Connect to server.Please check your internet connection");
                    layoutError.setVisibility(View.VISIBLE);
                    btnError.setEnabled(true);
                }
            }

        }

    }

    //Function to call API categories then update the banner.
    public final void loadCategories(final int page) {
        // Requests the category list and updates the banner when the call finishes either way; if
        // the service returns no call object, nothing is loaded and the banner is left as it is.
        // Page 1 also shows the refresh spinner until updateBanner hides it.
        if ((categoryCall = api.getCategories(AppLog.getAuthToken(getActivity()),AppLog.authKey)) == null) return;
        if(page==1) {
            // Posted to the view's queue so the spinner is set after the layout is ready.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        categoryCall.enqueue(new Callback<BeanCategory>() {
            @Override
            public void onFailure(Call<BeanCategory> call, Throwable t) {
                t.printStackTrace();
                updateBanner(page);

            }

            @Override
            public void onResponse(Call<BeanCategory> call, Response<BeanCategory> response) {
                if (response.code() == 200) {
                    // Only a 200 reply with status "1" on page 1 replaces the categories; any
                    // other reply keeps the current list, and updateBanner below then shows or
                    // hides the banner from it.
                    if (response.body().status.equals("1")) {
                        if(page==1) {
                            categories = response.body().result;
                        }
                    }
                }
                updateBanner(page);
            }
        });

    }
    /**
     * Loads one banner of the stored ad type into adContainer; a failed load of a Facebook, Unity
     * or Google banner falls back to a house ad, and the container is shown only after an ad has
     * loaded.
     */
    public final void showBannerAd(){
        if(prefs.getAdType().equals("facebook")) {
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
            // Any earlier Facebook banner is destroyed first, so only the newest one is kept in
            // bannerAdView and released in onDestroy.
            bannerAdView = new AdView(getActivity(),prefs.getFbBanner(), AdSize.BANNER_HEIGHT_50);
           adContainer.addView(bannerAdView);
           bannerAdView.loadAd(
                  bannerAdView.buildLoadAdConfig()
                          .withAdListener(new AdListener() {
                      @Override
                      public void onError(Ad ad, AdError adError) {
                          showHouseAd();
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
                  })
                        .build());

        }else if(prefs.getAdType().equals("unity")){
            // The Unity banner is requested at 320 by 50 with its stored placement id; it is not
            // kept in a field, so onDestroy does not release it.
            BannerView bannerView= new BannerView(getActivity(),prefs.getUnityBanner(),new UnityBannerSize(320,50));
            bannerView.setListener(new BannerView.Listener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {
                    super.onBannerLoaded(bannerView);
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                    super.onBannerFailedToLoad(bannerView, bannerErrorInfo);
                    showHouseAd();
                }
            });
            adContainer.addView(bannerView);
            bannerView.load();
        }else if(prefs.getAdType().equals("google")){
            AdRequest adRequest= new AdRequest.Builder().build();
            com.google.android.gms.ads.AdView mAdView= new com.google.android.gms.ads.AdView(getActivity());
            // As with Facebook, the previous Google banner is destroyed before the new one takes
            // its place in googleBannerView.
            if (googleBannerView != null) {
                googleBannerView.destroy();
            }
            googleBannerView = mAdView;
            mAdView.setAdUnitId(prefs.getGoogleBanner());
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adContainer.addView(mAdView);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    showHouseAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);

        }else if(prefs.getAdType().equals("sequence")){
            // The "sequence" type leaves the banner to Appodeal, which places its own view;
            // onResume shows it again on each resume.
            Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
        }else{
            // An unknown ad type falls straight to the house ad.
            showHouseAd();
        }
    }

    /**
     * Shows one house ad picked at random from those stored in Realm; with no stored ads nothing
     * is shown, and an ad with an empty image is not added to the container.
     */
    public final void showHouseAd(){
        // A banner can fail after the view, and with it realm, is gone.
        if (realm.isClosed()) {
            return;
        }
        // A random index in [0, size) picks each stored ad with equal chance; for example, with 3
        // ads each appears about a third of the time.
        Random rand = new Random();
       final RealmResults<BeanRealmAds> adsList= realm.where(BeanRealmAds.class).findAll();
       if(adsList.size()>0){
           final BeanRealmAds adData=adsList.get(rand.nextInt(adsList.size()));
           ImageView img = new ImageView(getActivity());
           if(!adData.getImage().equals("")) {
               RequestCreator imgRequest=Picasso.get().load(adData.getImage());
               imgRequest.fit();
               imgRequest.into(img);
               adContainer.addView(img);
               adContainer.setVisibility(View.VISIBLE);
           }
           // Tapping the image opens the ad's stored link through AppLog.
           img.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   AppLog.openLink(getActivity(),adData.getLink());
               }
           });

       }



    }
    //Function to Show more videos in recycler from server api. if proper parameters are passed.
    public final void loadVideos(final int page) {
        // Requests one server page of videos for category "0", the fixed query and region "US"; if
        // the service returns no call object, the method returns without touching the UI.
        if ((videoCall = api.getVideos(AppLog.getAuthToken(getActivity()),AppLog.authKey, "0","diy+projects","US",String.valueOf(page))) == null) return;
        if(page==1) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Page 1 shows the refresh spinner and a loading text, while later pages show the
            // bottom progress bar instead; showVideoGrid hides both.
            txtLoading.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.VISIBLE);        }
        videoCall.enqueue(new Callback<BeanVideos>() {
            @Override
            public void onFailure(Call<BeanVideos> call, Throwable t) {
                // On a network failure the error text is set and the current list is shown again,
                // or the error panel if the list is empty.
                System.out.print("Error:" + t.getStackTrace());
                txtError.setText("Can't Connect to server.Please try again later");
                showVideoGrid(page);
            }

            @Override
            public void onResponse(Call<BeanVideos> call, Response<BeanVideos> response) {
                if (response.code() == 200) {
                    if (response.body().status.equals("1")) {
                        if(page==1) {
                            // Page 1 replaces the list, so a fresh server load does not append
                            // onto older items.
                            videos.clear();
                        }
                        newVideos = response.body().result;
                        // The page is saved before being appended, which also moves lastIndex to
                        // the highest new id so the next scroll continues from the database.
                        saveNewVideosFromPage(page);
                        videos.addAll(newVideos);
                  // With nothing to show, the retry button is hidden and the error panel states
                  // there is no data.
                  if(videos.size()==0){
                      btnError.setVisibility(View.GONE);
                      txtError.setText("There is no data to display :(");
                  }
                       // A server page shorter than pageSize ends paging, as a short database page
                       // does.
                       if(newVideos.size()<pageSize){
                            hasMore=false;
                        }
                    } else {
                        // A status other than "1" only shows a toast and leaves the list and error
                        // text unchanged.
                        Toast.makeText(getActivity(), "Can't Connect to server.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    txtError.setText("Can't Connect to server.Please try again later");
                }
                // Runs for every response code, so spinners are always cleared and the list or
                // error panel is refreshed.
                showVideoGrid(page);
            }
        });
    }

    /**
     * This method will set the new videos from server into db.Which will ensures the searchability of data from local db if Offline.
     *
     */
    public final void saveNewVideosFromPage(final int page){
        // Saves the current server page to Realm in one transaction, giving each row a new local
        // id one above the highest stored id. For example, with a highest id of 40 and three new
        // videos, they get ids 41, 42 and 43, and lastIndex ends at 43. An empty page writes
        // nothing and leaves lastIndex as it was.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm db) {

                for(int i=0;i<newVideos.size();i++){
                    // The highest id is read again on each pass because the row inserted on the
                    // previous pass is already visible inside the transaction; an empty table
                    // starts at id 1.
                    int currentMax=1;
                    if(db.where(BeanRealmVideos.class).max("id")!=null ){
                        currentMax= db.where(BeanRealmVideos.class).max("id").intValue()+1;
                    }
                    BeanVideos.Result newRow=newVideos.get(i);

                    db.insertOrUpdate(new BeanRealmVideos(currentMax,newRow.cat_id,newRow.query,newRow.videoId,newRow.title,newRow.description,newRow.regionCode,newRow.created));
                    // lastIndex ends at the id of the last row written, so the next loadVideosPage
                    // call finds no stored row past it until newer rows are added.
                    lastIndex=currentMax;
                }

            }
        });
        AppLog.debug("Page :"+page+"Added to db:"+newVideos.size());
    }

    /**
     * Does nothing while the fragment is not visible, so a reply that arrives after the screen is
     * left does not change its views.
     */
    public final void updateBanner(int page){
        //Show Banner according to first category result
        if(this.isVisible()) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (categories.size() > 0) {
                bannerFrame.setVisibility(View.VISIBLE);
                txtBanner.setText(categories.get(0).name);
                Random rnd = new Random();
                // Both gradient colours use alpha 200 and a random red and blue of 0 to 255 with
                // green capped at 199; the gradient stays as the background when the category has
                // no image.
                int color1 = Color.argb(200, rnd.nextInt(256), rnd.nextInt(200), rnd.nextInt(256));
                int color2 = Color.argb(200, rnd.nextInt(256), rnd.nextInt(200), rnd.nextInt(256));
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{color1, color2});
                gd.setCornerRadius(0f);
                bannerImage.setImageDrawable(gd);
                // A non-empty category image replaces the gradient once Picasso loads it.
                if (!categories.get(0).image.equals("")) {
                    Picasso.get().load(categories.get(0).image).into(bannerImage);
                }
            } else {
                // With no categories the banner is hidden, which also keeps openBannerTarget from
                // being reached by a tap.
                bannerFrame.setVisibility(View.GONE);
            }
        }
    }
    //Method to display the video list entire or Append the newly added data.
    public final void showVideoGrid(final int page) {
        // Ends every load by clearing the loading indicators, then shows the list or, when it is
        // empty, the error panel with the retry button enabled again.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        txtLoading.setVisibility(View.GONE);
        if(progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if (videos.size() > 0) {
            if(page==1) {
                // Page 1 creates a new adapter over the videos list itself, so later pages only
                // append to that list and notify the adapter.
                videoAdapter = new VideoListAdapter(getActivity(), R.layout.card_video, videos);
                videoRecycler.setAdapter(videoAdapter);
            }else{
                // The notify is posted so it runs on the RecyclerView's queue instead of inside
                // the scroll callback that started the load.
                videoRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoAdapter.notifyDataSetChanged();
                    }
                });
            }
           videoRecycler.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        } else {
            videoRecycler.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            btnError.setEnabled(true);
        }
    }
    /**
     * Logs the banner tap to analytics and opens the first category: its video list when its
     * subcategory value is "0", otherwise its subcategory screen. It reads categories.get(0), so
     * the categories list must be non-empty, which updateBanner ensures by showing the banner only
     * then.
     */
    public final void openBannerTarget(){
        Bundle bundle = new Bundle();
        bundle.putString("catId",categories.get(0).id);
        bundle.putString("category",categories.get(0).name);
        bundle.putString("search_query",categories.get(0).keyword);
        analytics.logEvent("HomeBannerClick",bundle);
        //Check if sub category exist or not
        if(categories.get(0).subcat.equals("0")){
            Intent intent=new Intent(getActivity(), VideoListActivity.class);
            intent.putExtra("search_query",categories.get(0).keyword);
            intent.putExtra("cat_name",categories.get(0).name);
            intent.putExtra("cat_id",categories.get(0).id);
            // The video list screen gets an empty subcategory id because this category has no
            // subcategories.
            intent.putExtra("subcat_id","");
            startActivity(intent);
        }else{
            Intent intent=new Intent(getActivity(), SubCatActivity.class);
            intent.putExtra("cat_id",categories.get(0).id);
            intent.putExtra("cat_name",categories.get(0).name);
            intent.putExtra("search_query",categories.get(0).keyword);
            startActivity(intent);
        }
    }
    /**
     * Releases the ad objects kept in fields; the view-bound Realm is closed in onDestroyView
     * instead.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (googleBannerView != null) {
            googleBannerView.destroy();
        }

        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Closing Realm here is why showHouseAd checks isClosed, since a banner failure can arrive
        // after the view is destroyed.
        super.onDestroyView();
        //Closing realm instance from view
        realm.close();
    }

    /**
     * Each resume reloads from scratch: it refreshes the online flag, empties the list, resets the
     * scroll listener's page count and hasMore, then loads page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.isOnline = connectivity.isConnected();
        videos.clear();
        // Resetting the listener's state makes it count pages from the start again, matching the
        // cleared list.
        scrollListener.resetState();
        hasMore = true;
        // Always true right after the clear above, so page 1 is requested on every resume.
        if(videos.size()==0) {
            loadVideosPage(startPage);
        }
        // Categories are fetched only when none are held yet and the device is online, so the
        // banner survives resumes without a new request.
        if(categories.size()==0){
            if(AppLog.isOnline){
                loadCategories(startPage);
            }
        }
        // Appodeal's banner is shown again here for the "sequence" type each time the screen
        // returns.
        if(prefs.isAds() && prefs.getAdType().equals("sequence")){
            Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels any network call still in progress before the fragment is swapped or
        // hidden.
        cancelRequests();
    }

    //Cancel all pending request when this view is stopping by changing the fragment
    public final void cancelRequests(){
        // Stops the spinners and cancels both Retrofit calls; a cancelled Retrofit call still
        // reports onFailure to its callback, which for videos reruns showVideoGrid and for
        // categories reaches updateBanner, where the isVisible check applies.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.GONE);
        //Cancel all process requests
        if(categoryCall != null) {
            // Both calls may be null if no request was ever made, hence the checks.
            categoryCall.cancel();
        }

        if (videoCall!=null){
            videoCall.cancel();
        }
    }
}
