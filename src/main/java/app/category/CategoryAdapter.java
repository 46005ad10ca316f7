/*
 * Binds category rows into a RecyclerView, sizing each row's image to a fraction of the screen
 * height, painting a random gradient under an image loaded with Picasso, and filtering rows by
 * name. When a row's subcat is "0", a tap opens VideoListActivity, possibly after one interstitial
 * ad. Any other subcat value opens SubCatActivity. The constructor loads or wires up an
 * interstitial for the ad type stored in AppPrefs. The click handler and the ad callbacks share
 * the position and isAdShown fields, so whichever callback ends the ad opens the last tapped row
 * through openVideoList.
 */
package app.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.beltebex.diyprojects.R;
import com.beltebex.diyprojects.SubCatActivity;
import com.beltebex.diyprojects.VideoListActivity;
import com.beltebex.diyprojects.model.BeanCategory;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util.AppLog;

import app.settings.AppPrefs;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
{
    public final Context context;
    public AppPrefs prefs;
    public LayoutInflater inflater;
    public final int layoutRes;
    /**
     * The list the RecyclerView shows. It is the caller's list object, so filter() clearing and
     * refilling it also changes the caller's list.
     */
    public final ArrayList<BeanCategory.Result> categories;
    /**
     * A copy of every row, taken once in the constructor. filter() always rebuilds categories from
     * this copy, so rows added to the caller's list later never reappear after filtering.
     */
    public final ArrayList<BeanCategory.Result> allCategories = new ArrayList<>();
    // Set once an interstitial has been shown; later taps open the list directly.
    public boolean isAdShown = false;
    /**
     * Set only when a Google ad finishes loading, and set back to null once it is shown. A null
     * value makes every Google-path tap open the list directly.
     */
    public InterstitialAd googleInterstitial;
    /**
     * Set to null when the ad is displayed, so a later tap fails the null check and skips straight
     * to the list.
     */
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public String logTag = CategoryAdapter.class.getSimpleName();
    /**
     * The pixel height given to each row's icon in CategoryViewHolder. It is computed once from
     * the screen height.
     */
    public final int itemHeight;
    /**
     * Index of the last tapped row. The ad callbacks read it because they are created once and
     * have no row of their own.
     */
    public int position = 0;

    public CategoryAdapter(Context context, int layoutRes, ArrayList<BeanCategory.Result> categories, String type)
    {
        this.context = context;
        this.layoutRes = layoutRes;
        this.categories = categories;
        this.allCategories.addAll(this.categories);
        this.inflater = LayoutInflater.from(this.context);
        this.prefs = new AppPrefs(context);

        // getMetrics fills displayMetrics with the default display's size, and heightPixels is
        // then read from it.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // type must not be null. For a 1920 px tall screen, "banner" gives (int)(1920 / 9.2) = 208
        // px, and any other type gives (int)(1920 / 8.8) = 218 px.
        if (type.equals("banner"))
        {
            itemHeight = (int) (displayMetrics.heightPixels / 9.2);
        }
        else
        {
            itemHeight = (int) (displayMetrics.heightPixels / 8.8);
        }

        // When ads are off, nothing is loaded and both ad fields stay null. The click handler also
        // checks isAds, so every tap opens the list directly.
        if (prefs.isAds())
        {
            if (prefs.getAdType().equals("facebook"))
            {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(context, prefs.getFbPopup());

                InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
                {
                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {
                        AppLog.log("e", logTag, "FB Interstitial ad displayed.");
                        isAdShown = true;
                        facebookInterstitial = null;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                        AppLog.log("e", logTag, "FB Interstitial ad dismissed.");
                        ad.destroy();
                        // The ad was shown in place of opening the list, so dismissing it has to
                        // open the row stored in position.
                        openVideoList(position);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError)
                    {
                        // Only logged. The click handler checks isAdLoaded before calling show, so
                        // taps after this error go straight to the list.
                        AppLog.log("e", logTag, "FB Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {
                        AppLog.log("d", logTag, "FB Interstitial ad is loaded and ready to be displayed!");
                    }

                    @Override
                    public void onAdClicked(Ad ad)
                    {
                        AppLog.log("d", logTag, "FB Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad)
                    {
                        AppLog.log("d", logTag, "FB Interstitial ad impression logged!");
                    }
                };

                facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
            }
            else if (prefs.getAdType().equals("google"))
            {

                AdRequest adRequest = new AdRequest.Builder().build();

                // The ad loads asynchronously. Taps made before onAdLoaded runs see a null
                // googleInterstitial and open the list without an ad.
                InterstitialAd.load(context, prefs.getGooglePopup(), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The reference stays null until an ad is loaded.
                                googleInterstitial = interstitialAd;
                                AppLog.log("i", logTag, "onAdLoaded");

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                AppLog.log("i", logTag, "onAdLoaded Failed");
                            }
                        });

            }
            else if (prefs.getAdType().equals("sequence"))
            {
                InterstitialCallbacks interstitialCallbacks = new InterstitialCallbacks()
                {
                    @Override
                    public void onInterstitialLoaded(boolean isPrecache)
                    {

                    }

                    @Override
                    public void onInterstitialFailedToLoad()
                    {

                    }

                    @Override
                    public void onInterstitialShown()
                    {
                        isAdShown = true;
                    }

                    @Override
                    public void onInterstitialShowFailed()
                    {
                        // When Appodeal cannot show the ad, the tap would otherwise do nothing, so
                        // the stored row is opened here.
                        openVideoList(position);
                    }

                    @Override
                    public void onInterstitialClicked()
                    {

                    }

                    @Override
                    public void onInterstitialClosed()
                    {
                        openVideoList(position);
                    }

                    @Override
                    public void onInterstitialExpired()
                    {

                    }
                };

                // These callbacks are registered through a static Appodeal call, not on this
                // adapter. Closing the ad, or failing to show it, opens the last tapped row.
                Appodeal.setInterstitialCallbacks(interstitialCallbacks);
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test using the default locale, and charSequence
     * must not be null. For example, "Wood" matches rows named "Woodwork" and "Driftwood". An
     * empty query restores every row in its original order.
     */
    public void filter(String charSequence)
    {
        charSequence = charSequence.toLowerCase(Locale.getDefault());

        categories.clear();

        if (charSequence.length() == 0)
        {
            categories.addAll(allCategories);

        }
        else
        {

            for (BeanCategory.Result item : allCategories)
            {
                if (item.name.toLowerCase(Locale.getDefault()).contains(charSequence))
                {
                    categories.add(item);
                }
            }
        }

        // The list can shrink or grow arbitrarily, so the whole data set is rebound instead of
        // notifying individual changes.
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(layoutRes, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position)
    {
        holder.progress.setVisibility(View.GONE);


        // A new Random is created on every bind, so a row's gradient colours change each time it
        // is rebound, for example when scrolling. Alpha is fixed at 200 and the green channel is
        // limited to 0–199.
        Random rnd = new Random();
        int color_a = Color.argb(200, rnd.nextInt(256), rnd.nextInt(200), rnd.nextInt(256));
        int color_b = Color.argb(200, rnd.nextInt(256), rnd.nextInt(200), rnd.nextInt(256));


        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{color_a, color_b});
        gd.setCornerRadius(0f);
        // The gradient stays visible when the row has no image, and until Picasso's load replaces
        // it.
        holder.icon.setImageDrawable(gd);

        // image must not be null. An empty string skips the network load and leaves only the
        // gradient.
        if (!categories.get(position).image.equals(""))
        {
            RequestCreator req = Picasso.get().load(categories.get(position).image);
            // fit() waits for the ImageView to be measured and scales the image to that size.
            req.fit();
            req.into(holder.icon);
        }


        // The name is parsed as HTML, so entities and tags in it are rendered rather than shown
        // literally.
        holder.title.setText(Html.fromHtml(categories.get(position).name));

        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saved before any ad is shown so that the asynchronous callbacks below can open
                // the same row later.
                CategoryAdapter.this.position = position;

                if (categories.get(position).subcat.equals("0"))
                {
                    if (prefs.isAds())
                    {
                        if (prefs.getAdType().equals("facebook"))
                        {
                            // An ad is shown only once per adapter. After isAdShown is set, or the
                            // reference is cleared on display, taps open the list directly.
                            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !isAdShown)
                            {
                                facebookInterstitial.show();
                            }
                            else
                            {
                                openVideoList(position);
                            }
                        }
                        else if (prefs.getAdType().equals("unity"))
                        {
                            // Unity is shown without a preload check here. Show failure and show
                            // completion both open the list, and the start callback sets
                            // isAdShown. The cast requires the adapter to be built with an
                            // Activity context.
                            if (UnityAds.isInitialized())
                            {

                                if (! isAdShown)
                                    UnityAds.show((Activity) context, prefs.getUnityPopup(), new IUnityAdsShowListener()
                                    {

                                        @Override
                                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
                                        {
                                            openVideoList(position);

                                        }

                                        @Override
                                        public void onUnityAdsShowStart(String placementId)
                                        {
                                            isAdShown = true;
                                        }

                                        @Override
                                        public void onUnityAdsShowClick(String placementId)
                                        {

                                        }
                                        @Override
                                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state)
                                        {
                                            openVideoList(position);
                                        }
                                    });
                                else
                                    openVideoList(position);

                            }
                            else
                            {
                                openVideoList(position);
                            }

                        }
                        else if (prefs.getAdType().equals("google"))
                        {
                            if (googleInterstitial != null && !isAdShown)
                            {
                                googleInterstitial.show((Activity) context);

                                // The callback is attached to the same ad object that show() was
                                // just called on. Dismissal opens the tapped row, and display sets
                                // the flag and drops the reference so the ad is not shown again.
                                googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        openVideoList(position);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent();
                                        isAdShown = true;
                                        googleInterstitial = null;
                                    }
                                });
                            }
                            else
                            {
                                openVideoList(position);
                            }

                        }
                        else if (prefs.getAdType().equals("sequence"))
                        {
                            if (!isAdShown && Appodeal.isLoaded(Appodeal.INTERSTITIAL))
                            {
                                // No listener is passed here. The InterstitialCallbacks registered
                                // in the constructor open the list when the ad closes or fails to
                                // show.
                                Appodeal.show((Activity) context, Appodeal.INTERSTITIAL);
                            }
                            else
                            {
                                openVideoList(position);
                            }
                        }
                        else
                        {
                            // Any ad type not handled above behaves as if ads were off.
                            openVideoList(position);
                        }
                    }
                    else
                    {
                        openVideoList(position);
                    }
                }
                else
                {
                    // Rows with subcategories never show an ad and go straight to SubCatActivity
                    // with the row's id, name and keyword.
                    Intent intent = new Intent(context, SubCatActivity.class);
                    intent.putExtra("cat_id", categories.get(position).id);
                    intent.putExtra("cat_name", categories.get(position).name);
                    intent.putExtra("search_query", categories.get(position).keyword);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView title;
        public FrameLayout container;
        public ProgressBar progress;

        public CategoryViewHolder(View itemView)
        {
            super(itemView);

            icon = itemView.findViewById(R.id.imgRawCat);
            title = itemView.findViewById(R.id.txtRawCat);
            container = itemView.findViewById(R.id.layoutRawCat);
            progress = itemView.findViewById(R.id.rawProgressQuote);

            // The font is loaded from assets each time a holder is created, and it is applied to
            // every row title.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(),
                    "fonts/AndesCondensedBook.otf");

            title.setTypeface(custom_font);

            // Only the icon's layout height is changed. Its width comes from the inflated layout.
            icon.getLayoutParams().height = itemHeight;
        }
    }

    /**
     * Reads the row from the current categories list at call time. When called from an ad
     * callback, this is whatever row sits at the saved index at that moment. subcat_id is sent
     * empty to mark a top-level category.
     */
    public final void openVideoList(int position)
    {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("search_query", categories.get(position).keyword);
        intent.putExtra("cat_name", categories.get(position).name);
        intent.putExtra("cat_id", categories.get(position).id);
        intent.putExtra("subcat_id", "");
        context.startActivity(intent);
    }
}
