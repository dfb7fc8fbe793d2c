/*
 * Shows a screen of promoted apps. onCreate wires the views, hides the list, the empty text and
 * the promoted box, asks AdManager for a banner and starts PromoLoadTask. The task shows a
 * progress dialog the user cannot cancel, then builds a PromoListParser off the main thread and
 * calls loadApps, returning 1 on success or -1 when it throws. onPostExecute then shows the
 * promoted box when promoState is 1 and fills the RecyclerView with a PromoAdapter over the
 * parser's lists, or shows the empty text instead. promoData is written on the worker thread and
 * read on the main thread only after the task finishes.
 */
package com.alvilio.pc.stickers.promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdView;
import com.alvilio.pc.stickers.AdManager;
import com.alvilio.pc.stickers.R;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A {@link Activity} implementation representing a promotion wall which has
 * two central elements: 1. a single promoted app shown with its graphic, title
 * and a button, 2. a recyclerview list of the other apps loaded from the server.
 */
public class PromoWall extends Activity implements View.OnClickListener,
        AdManager.BannerListener, AdManager.ExitListener,
        PromoAdapter.OnItemClickListener {

    RelativeLayout adContainer;

    /**
     * Null until loadPromoData runs; the adapter receives these same list references, so an
     * adapter position indexes playLinks directly.
     */
    PromoListParser promoData;
    /**
     * Used only for the promoted graphic; built in onPostExecute just before its displayImage
     * call.
     */
    DisplayImageOptions imageOptions;

    RecyclerView recyclerView;
    TextView emptyText;

    PromoAdapter promoAdapter;
    /**
     * Kept so that onDestroy can cancel the task and dismiss its dialog.
     */
    PromoLoadTask loadTask;

    AdView adView;

    // Here goes the promoted huge button
    RelativeLayout oneAppLayout;
    View oneAppView;
    ImageView oneAppImage;
    TextView oneAppTitle;
    LinearLayout oneAppButton;

    // Top buttons
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promowall);

        // Get ad container
        adContainer = findViewById(R.id.adContainer);

        // Set buttons
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        // Layout variables
        emptyText = findViewById(R.id.emptyText);
        recyclerView = findViewById(R.id.recyclerView);

        // Set RecyclerView layout manager to LinearLayout
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Hidden until loading starts; onPreExecute makes the still empty list visible again while
        // the dialog is up.
        recyclerView.setVisibility(View.GONE);

        emptyText.setVisibility(View.GONE);

        // The app promo view
        oneAppLayout = findViewById(R.id.onePromoLayout);
        // Stays hidden unless onPostExecute finds promoState 1 and binding the box completes
        // without throwing.
        oneAppLayout.setVisibility(View.GONE);
        oneAppView = findViewById(R.id.promoBox);

        oneAppImage = oneAppView.findViewById(R.id.promoPic);
        oneAppTitle = oneAppView.findViewById(R.id.promoTitle);
        oneAppButton = oneAppView.findViewById(R.id.promoButton);

        // The banner is not attached here; onBannerLoaded adds it to adContainer once AdManager
        // reports it loaded.
        adView = AdManager.getInstance().createBannerAd(PromoWall.this, PromoWall.this);

        // execute() runs onPreExecute on the main thread before returning, so every view it
        // touches must already be found above this line.
        loadTask = (PromoLoadTask) new PromoLoadTask().execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            // Goes through onBackPressed so the interstitial logic also applies to the top back
            // button.
            onBackPressed();
        }
    }

    // RecyclerView button to start Google Play and open app
    @Override
    public final void onItemClick(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // position comes from the holder's layout position; the parser keeps only apps not linking
        // to this package, so index 0 is the first kept app, not necessarily the first app tag in
        // the XML.
        intent.setData(Uri.parse(promoData.playLinks.get(position)));
        Log.v("LINK_TEST", promoData.playLinks.get(position));
        try {
            // If no installed activity handles the link, ActivityNotFoundException is caught and a
            // toast is shown instead.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    getApplicationContext(),
                    "Error while starting Google Play Store, please try again later!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Interstitial return
    @Override
    public final void onExitResult(int code) {
        // Finish only when the result belongs to the back button
        if (code == getResources().getInteger(R.integer.interstitial_back)) {
            // Results with any other code leave the activity open.
            finish();
        }
    }

    // Banner return
    @Override
    public final void onBannerLoaded(boolean isLoaded) {
        if (isLoaded && this.adView != null && this.adContainer != null) {
            // Clearing the container first detaches adView from it, so a repeated callback can add
            // the same view again without it already having a parent.
            adContainer.removeAllViews();
            adContainer.addView(this.adView);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.a();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.c();
        }
        // A load still running is cancelled, so it touches none of these views, and its dialog
        // goes with this activity.
        loadTask.cancel(true);
        // progressDialog is null here when onPostExecute has already dismissed it and cleared the
        // field.
        if (loadTask.progressDialog != null) {
            loadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // showInterstitial returning false means no interstitial was shown, so the activity
        // finishes at once; otherwise onExitResult finishes it when called with the same back
        // code.
        if (!AdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.interstitial_back), this)) {
            finish();
        }
    }

    // The promotion download task
    final class PromoLoadTask extends AsyncTask<Integer, Void, Integer> {

        ProgressDialog progressDialog;

        /**
         * Filled by the catch blocks in loadPromoData and onPostExecute with the exception message
         * or a type name.
         */
        String errorMessage = "";

        // Set up GUI before/after parsing the other apps' data
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            progressDialog = new ProgressDialog(PromoWall.this, 0);
            progressDialog.setMessage("Loading application list...");
            // It cannot be cancelled, so the back button does not remove it mid-load. Only
            // onPostExecute, or onDestroy, dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected final Integer doInBackground(Integer... params) {
            // Runs on a worker thread; the returned value reaches onPostExecute on the main
            // thread.
            return loadPromoData();
        }

        @Override
        protected final void onPostExecute(Integer result) {
            // Show the apps if the data was loaded else show empty text
            if (result == 1) {
                // promoState is 1 only when the last oneApp tag linked elsewhere.
                if (promoData != null && promoData.promoState == 1) {
                    // Any exception while binding the promoted box hides it, and the list below is
                    // still filled.
                    try {
                        // Memory and disk cache settings for UIL
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                                PromoWall.this)
                                .memoryCache(new LruMemoryCache(1048576))
                                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();

                        // Sets up the shared ImageLoader with a 1048576-byte (1024 × 1024) LRU
                        // memory cache and hash-code disk file names; the PromoAdapter constructor
                        // below runs the same setup again.
                        ImageLoader
                                .getInstance().init(config);

                        // Image loading options
                        DisplayImageOptions.Builder imagebuilder = new DisplayImageOptions.Builder();

                        // The same download_error drawable is used while loading, for an empty URI
                        // and on failure, so the image view never stays blank.
                        imagebuilder.showImageOnLoading(R.drawable.download_error);
                        imagebuilder.showImageForEmptyUri(R.drawable.download_error);
                        imagebuilder.showImageOnFail(R.drawable.download_error);
                        imagebuilder.cacheInMemory(true);
                        imageOptions = imagebuilder.build();

                        // Set the one app
                        ImageLoader.getInstance().displayImage(promoData.promoGraphic, oneAppImage, imageOptions);
                        oneAppTitle.setText(promoData.promoTitle);
                        oneAppButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // promoLink is read from promoData when the button is clicked, not
                                // when the listener is created.
                                intent.setData(Uri.parse(promoData.promoLink));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Error while starting Google Play Store, please try again later!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        oneAppLayout.setVisibility(View.VISIBLE);
                        Log.v("ONE_APP_TEST", "view visible");
                    } catch (Exception e) {
                        Log.v("ONE_APP_TEST", "view gone 1");
                        oneAppLayout.setVisibility(View.GONE);
                    }
                } else {
                    Log.v("ONE_APP_TEST", "view gone 2");
                    oneAppLayout.setVisibility(View.GONE);
                }

                // Fill the recyclerview only if the parsed lists are there
                if (promoData != null && promoData.templates != null && promoData.titles != null) {
                    try {
                        // The application context and this activity as the click listener are
                        // passed; the lists are handed over by reference, not copied.
                        promoAdapter = new PromoAdapter(
                                getApplicationContext(), PromoWall.this,
                                promoData.titles , promoData.iconLinks, promoData.playLinks, promoData.templates);

                        recyclerView.setAdapter(promoAdapter);

                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // If this fails, the list stays visible with no adapter and only
                        // errorMessage records why.
                        if (e.getMessage() != null) {
                            errorMessage = e.getMessage();
                        } else if (e instanceof NullPointerException) {
                            errorMessage = "NullPointerException";
                        } else if(e instanceof IOException) {
                            errorMessage = "IOException";
                        } else if(e instanceof MalformedURLException) {
                            errorMessage = "MalformedURLException";
                        } else {
                            errorMessage = "Exception";
                        }
                    }
                }
            } else {
                Log.v("VISIBILITY_TEST", "don't show!");
                // Reached when loadPromoData returned -1, for example because no app was parsed.
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            try {
                // The dialog may already be gone; any Throwable raised while dismissing it
                // finishes the activity instead of propagating.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            } catch (final Throwable e) {
                finish();
            }
        }

        // Download and parse the promotion data
        private Integer loadPromoData() {

            // Each run uses a new parser, whose constructor builds appsUrl from the base URL and
            // two resource strings.
            promoData = new PromoListParser(PromoWall.this);

            try {
                // When no app was kept, loadApps throws a plain Exception with a null message; it
                // is neither a NullPointerException nor an IOException, so errorMessage becomes
                // "Exception".
                promoData.loadApps();
            } catch(Exception e) {
                if (e.getMessage() != null) {
                    errorMessage = e.getMessage();
                } else if (e instanceof NullPointerException) {
                    errorMessage = "NullPointerException";
                } else if(e instanceof IOException) {
                    errorMessage = "IOException";
                } else if(e instanceof MalformedURLException) {
                    errorMessage = "MalformedURLException";
                } else {
                    errorMessage = "Exception";
                }
                // -1 makes onPostExecute show the empty text and hide the list.
                return -1;
            }

            return 1;
        }
    }
}
