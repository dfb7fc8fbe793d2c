/*
 * Coordinates AdMob interstitial, rewarded, banner and native ads plus Unity Ads through one
 * shared object. init must run first: it stores the activity and context that the other methods
 * read, starts loading the start interstitial and registers the Unity listener.
 * LoadAllInterstitials then builds the exit and back interstitials. showStartInterstitial and
 * showInterstitial count down a per-id value in the MY_PREF preferences and only try to show once
 * it reaches zero; showInterstitial falls back from AdMob to Unity. Results return through the
 * nested listener interfaces, and exitRequestCode and exitListener carry the state that the Unity
 * finish callback needs.
 */
package com.alvilio.pc.stickers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public final class AdManager {
    /**
     * Request code saved by showExitAd and handed back to exitListener when a non-rewarded Unity
     * ad finishes.
     */
    private int exitRequestCode;

    public interface ExitListener {
        void onExitResult(int requestCode);
    }

    public interface RewardListener {
        void onRewardResult(boolean rewarded);
    }

    public interface BannerListener {
        void onBannerLoaded(boolean result);
    }

    public interface NativeAdListener {
        void onNativeAdLoaded(UnifiedNativeAd nativeAd);
    }

    public interface LoadListener {
        void onLoaded(boolean loaded);
    }

    /**
     * Gates logVerbose and logError and is false by default, so those helpers print nothing unless
     * it is set. The direct Log.e calls in the show methods and in Interstitial ignore it.
     */
    static boolean debugLogging;

    private static AdManager instance;
    Activity activity;
    Context context;
    /**
     * Set true once LoadAllInterstitials has built the rate-counted map.
     */
    boolean adReady = false;
    /**
     * Set by the Unity finish callback on a completed rewarded placement and by RewardCallback
     * when a reward is earned, then passed to rewardListener as the result.
     */
    boolean rewardEarned = false;
    String testDeviceId = "";
    UnityListener unityListener;
    LoadListener loadListener;
    ExitListener exitListener;
    RewardListener rewardListener;
    RewardedAd rewardedAd;
    Interstitial startInterstitial;
    /**
     * Keyed by the exit_ad and interstitial_back integer resources. It stays null until
     * LoadAllInterstitials runs, and while it is null showInterstitial returns false.
     */
    SparseArray<Interstitial> interstitials;

    private AdManager() {
    }

    /**
     * Keeps the activity, context and listeners, starts loading the start interstitial (its load
     * result goes to loadListener) and registers the Unity listener.
     */
    public void init(Activity activity, ExitListener exitListener, LoadListener loadListener, Context context) {
        this.activity = activity;
        this.exitListener = exitListener;
        this.loadListener = loadListener;
        this.context = context;
        // Uses the first constructor, whose rate is fixed at 1, so the stored countdown for this
        // id is reset to 1 here; the outcome of the ad load is reported to loadListener.
        startInterstitial = new Interstitial(context, exitListener, loadListener,
                context.getString(R.string.start_interstitial_id), context.getResources().getInteger(R.integer.start_ad));
        unityListener = new UnityListener();
        UnityAds.initialize(activity, context.getString(R.string.unity_game_id), unityListener);
    }

    /**
     * Creates the rate-counted interstitials that showInterstitial looks up by id.
     */
    public void LoadAllInterstitials() {
        // Each call creates a fresh map and fresh Interstitial objects. Their constructors rewrite
        // each stored countdown to its configured rate and reset firstRun, so calling this again
        // restarts the counting.
        interstitials = new SparseArray<>();
        int exitId = context.getResources().getInteger(R.integer.exit_ad);
        int backId = context.getResources().getInteger(R.integer.interstitial_back);
        interstitials.put(exitId, new Interstitial(context, context.getString(R.string.exit_interstitial_id),
                exitId, context.getResources().getInteger(R.integer.exit_ad_rate)));
        interstitials.put(backId, new Interstitial(context, context.getString(R.string.back_interstitial_id),
                backId, context.getResources().getInteger(R.integer.interstitial_back_rate)));
        adReady = true;
    }

    /**
     * Shows a Unity ad if one is ready and returns true. The outcome arrives later in
     * UnityListener.onUnityAdsFinish, which reports requestCode to exitListener for any placement
     * other than the rewarded one. Both values are stored before the check so the callback sees
     * them. Any exception returns false.
     */
    public boolean showExitAd(int requestCode, ExitListener exitListener) {
        try {
            this.exitRequestCode = requestCode;
            this.exitListener = exitListener;
            if (UnityAds.isReady()) {
                logError("showExitInterstitial true");
                UnityAds.show(activity);
                return true;
            } else {
                logError("showExitInterstitial false");
                return false;
            }
        } catch (java.lang.Exception e) {
            return false;
        }
    }

    public void loadRewardedAd() {
        rewardedAd = createRewardedAd();
    }

    /**
     * Builds a new AdMob rewarded ad and starts loading it. Load success and failure are only
     * logged, so callers learn nothing about readiness from here. The reward flows call this when
     * they end, so a fresh ad is always pending.
     */
    RewardedAd createRewardedAd() {
        RewardedAd admobRewardedAd = new RewardedAd(context, context.getString(R.string.rewarded_id));
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void a() {
                super.a();
                logVerbose("admob onRewardedAdLoaded");
            }

            @Override
            public void onRewardedAdFailedToLoad(int error) {
                super.onRewardedAdFailedToLoad(error);
                logError("admob onRewardedAdFailedToLoad " + error);
            }
        };
        admobRewardedAd.loadAd(new AdRequest.Builder().a(testDeviceId)
                .build(), rewardedAdLoadCallback);
        return admobRewardedAd;
    }

    /**
     * Tries the start interstitial once its stored countdown, decremented on every call, reaches
     * zero or below. With the fixed rate of 1, the stored value is 1, so each call computes 0,
     * resets the value to 1 and tries to show. Unlike showInterstitial, there is no Unity fallback
     * and no firstRun shortcut. It returns true only when the AdMob show branch runs, and any
     * throwable yields false.
     */
    public boolean showStartInterstitial(ExitListener listener) {
        try {
            if (startInterstitial != null) {
                Interstitial interstitial = startInterstitial;
                // The listener is replaced before showing, so the close callback reports to the
                // caller of this method.
                interstitial.listener = listener;
                // Countdown of calls left until the ad is shown again
                int rate = interstitial.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                        .getInt("RATE" + interstitial.interstitialId, interstitial.defaultRate) - 1;
                Log.e("RATE_start", "Interstitial ID: " + interstitial.interstitialId + " Rate: " + rate);
                boolean shown;
                // Once the count is due, the stored value is reset to the full rate before the
                // show attempt, whether or not that attempt succeeds.
                if (rate <= 0) {
                    interstitial.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                            .putInt("RATE" + interstitial.interstitialId, interstitial.defaultRate)
                            .apply();
                    if (interstitial.ad != null && interstitial.ad.a.a()) {
                        interstitial.ad.a.c();
                        logError("SHOW START INTERSTITIAL!");
                        shown = true;
                    } else {
                        logError("FAIL TO SHOW START INTERSTITIAL!");
                        shown = false;
                    }
                } else {
                    interstitial.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                            .putInt("RATE" + interstitial.interstitialId, rate)
                            .apply();
                    shown = false;
                }
                if (shown) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Looks up the interstitial by id; an id missing from the map gives null, and the resulting
     * exception is caught, so the call returns false. Example with rate 3: the first call is
     * forced due by firstRun and stores 3. The next two calls store 2, then 1. The fourth computes
     * 0, stores 3 and shows again.
     */
    public boolean showInterstitial(int id, ExitListener listener) {
        try {
            if (interstitials != null) {
                Interstitial interstitial = interstitials.get(id);
                interstitial.listener = listener;
                // Countdown of calls left until the ad is shown again
                int rate = interstitial.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                        .getInt("RATE" + interstitial.interstitialId, interstitial.defaultRate) - 1;
                // The first call after construction is due regardless of the stored value.
                // firstRun lives on the object, so this restarts whenever LoadAllInterstitials
                // rebuilds the map.
                if (interstitial.firstRun) {
                    interstitial.firstRun = false;
                    rate = 0;
                }
                Log.e("RATE", "Interstitial ID: " + interstitial.interstitialId + " Rate: " + rate);
                boolean shown;
                if (rate <= 0) {
                    interstitial.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                            .putInt("RATE" + interstitial.interstitialId, interstitial.defaultRate)
                            .apply();
                    if (interstitial.ad != null && interstitial.ad.a.a()) {
                        interstitial.ad.a.c();
                        logError("SHOW INTERSTITIAL!");
                        shown = true;
                    } else {
                        // Fall back to the Unity ad
                        shown = showExitAd(interstitial.interstitialId, interstitial.listener);
                    }
                } else {
                    // Not yet due: the decremented value is stored so the next call counts down
                    // from it.
                    interstitial.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                            .putInt("RATE" + interstitial.interstitialId, rate)
                            .apply();
                    shown = false;
                }
                if (shown) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Wraps one AdMob interstitial with its id, its countdown rate and the listener to notify when
     * it closes. Both constructors seed the MY_PREF value RATE plus id with the rate and start
     * loading immediately.
     */
    public final class Interstitial {
        int interstitialId;
        Context context;
        InterstitialAd ad;
        ExitListener listener;
        int defaultRate;
        boolean firstRun = true;

        /**
         * Start-interstitial form: the rate is fixed at 1, the listener is given up front, and
         * load success or failure is forwarded to loadListener.
         */
        public Interstitial(final Context context, final ExitListener listener, final LoadListener loadListener, String unitKey, final int id) {
            Log.e("Create Interstitial", "START - ID: " + id);
            this.defaultRate = 1;
            this.interstitialId = id;
            this.context = context;
            this.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                    .putInt("RATE" + interstitialId, this.defaultRate)
                    .apply();
            this.ad = new InterstitialAd(context);
            this.ad.setAdUnitId(unitKey);
            this.listener = listener;
            AdListener intListener = new AdListener() {
                @Override
                public void c() {
                    super.c();
                    // Reads the field rather than the parameter, so the listener swapped in by
                    // showStartInterstitial is the one notified.
                    Interstitial.this.listener.onExitResult(id);
                    logError("Action Start AdMob closed");
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    logError("Action Start AdMob onAdFailedToLoad: " + error);
                    loadListener.onLoaded(false);
                }

                @Override
                public void d() {
                    super.d();
                    logError("Action Start AdMob onAdLeftApplication");
                }

                @Override
                public void b() {
                    super.b();
                    logError("Action Start AdMob onAdOpened");
                }

                @Override
                public void a() {
                    super.a();
                    logError("Action Start AdMob onAdLoaded");
                    loadListener.onLoaded(true);
                }

                @Override
                public void e() {
                    super.e();
                    logVerbose("Action Start AdMob onAdClicked");
                }

                @Override
                public void f() {
                    super.f();
                    logVerbose("Action Start AdMob onAdImpression");
                }
            };
            this.ad.setAdListener(intListener);
            this.ad.loadAd(new AdRequest.Builder()
                    .a(testDeviceId)
                    .build());
        }

        /**
         * Rate-counted form: the listener stays unset until showInterstitial assigns it, and load
         * results are only logged.
         */
        public Interstitial(Context context, String unitKey, final int id, int defaultRate) {
            this.defaultRate = defaultRate;
            this.interstitialId = id;
            this.context = context;
            this.ad = new InterstitialAd(context);
            this.ad.setAdUnitId(unitKey);
            this.context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                    .putInt("RATE" + interstitialId, defaultRate)
                    .apply();
            AdListener intListener = new AdListener() {
                @Override
                public void c() {
                    super.c();
                    // Reports this interstitial's id to the listener set by the latest
                    // showInterstitial call.
                    listener.onExitResult(id);
                    // When the same check that gates showing is false, a new request starts, so
                    // the ad can be shown on a later due call.
                    if (!ad.a.a()) {
                        ad.loadAd(new AdRequest.Builder()
                                .a(testDeviceId)
                                .build());
                    }
                    logVerbose("Action AdMob closed");
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    logError("Action AdMob onAdFailedToLoad: " + error);
                }

                @Override
                public void d() {
                    super.d();
                    logVerbose("Action AdMob onAdLeftApplication " + id);
                }

                @Override
                public void b() {
                    super.b();
                    logVerbose("Action AdMob onAdOpened " + id);
                }

                @Override
                public void a() {
                    super.a();
                    logVerbose("Action  AdMob onAdLoaded " + id);
                }

                @Override
                public void e() {
                    super.e();
                    logVerbose("Action  AdMob onAdClicked " + id);
                }

                @Override
                public void f() {
                    super.f();
                    logVerbose("Action AdMob onAdImpression " + id);
                }
            };
            this.ad.setAdListener(intListener);
            this.ad.loadAd(new AdRequest.Builder()
                    .a(testDeviceId)
                    .build());
        }
    }

    /**
     * Creates the single instance lazily on the first call; every later call returns the same
     * object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Receives Unity Ads events for the app. Only the finish event drives app logic; the other
     * events are only logged.
     */
    final class UnityListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
            logVerbose("onUnityAdsReady " + s);
        }

        @Override
        public void onUnityAdsStart(String s) {
            logVerbose("onUnityAdsStart " + s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            logVerbose("onUnityAdsFinish " + s + ", finish state: " + finishState.toString());
            // context is null until init runs, and in that case the finish event is ignored.
            if (context != null) {
                // The rewarded placement sets rewardEarned only on COMPLETED, queues a fresh AdMob
                // rewarded ad and reports to rewardListener. Any other placement is treated as an
                // exit ad and reports the code saved by showExitAd.
                if (s.equals(context.getString(R.string.unity_rewarded_id))) {
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        rewardEarned = true;
                    }
                    rewardedAd = createRewardedAd();
                    rewardListener.onRewardResult(rewardEarned);
                } else {
                    exitListener.onExitResult(exitRequestCode);
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            logError("onUnityAdsError " + s + ", error: " + unityAdsError.toString());
        }

        private UnityListener() {
        }
    }

    public static void logVerbose(String message) {
        if (debugLogging) {
            Log.v("ALVILIO_AD_MANAGER", message);
        }
    }

    public static void logError(String message) {
        if (debugLogging) {
            Log.e("ALVILIO_AD_MANAGER", message);
        }
    }

    /**
     * Creates a banner and starts loading it; the listener hears true or false once loading
     * settles. The view is returned before it has loaded, and any exception during setup returns
     * null instead.
     */
    public AdView createBannerAd(final Context context, final BannerListener listener) {
        logVerbose("create Admob Banner");
        try {
            AdView ad = new AdView(context);
            ad.setAdSize(AdSize.g);
            ad.setAdUnitId(context.getString(R.string.banner_id));
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    logError("Admob Banner onAdFailedToLoad: " + i);
                    listener.onBannerLoaded(false);
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void a() {
                    logVerbose("Admob Banner onAdLoaded");
                    listener.onBannerLoaded(true);
                    super.a();
                }
            };
            ad.setAdListener(adListener);
            ad.loadAd(new AdRequest.Builder()
                    .a(testDeviceId)
                    .build());
            return ad;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Requests one native ad from the native_id unit and hands it to the listener when it arrives.
     * Failures are only logged, so the listener is never called on failure.
     */
    public void loadNativeAd(final NativeAdListener listener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_id));
        builder.a(new UnifiedNativeAd.a_2() {
            @Override
            public void a(UnifiedNativeAd nativeAd) {
                listener.onNativeAdLoaded(nativeAd);
            }
        });
        VideoOptions videoOpts = new VideoOptions
                .Builder()
                .build();
        NativeAdOptions.Builder adOpts = new NativeAdOptions.Builder();
        adOpts.e = videoOpts;
        builder.withNativeAdOptions(adOpts.build());
        //Setup listener for ad failure.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                logError("Native failed to load: " + error);
            }

            @Override
            public void e() {
                super.e();
                logError("Native clicked");
            }

            @Override
            public void b() {
                super.b();
                logError("Native opened");
                // After the opened callback, another native ad is requested for the same listener,
                // so the listener can be called again with a replacement.
                loadNativeAd(listener);
            }
        }).build()
                .loadAd(new AdRequest.Builder()
                        .a(testDeviceId)
                        .build());
    }
}
