/*
 * Stand-in for the Unity Ads SDK, which no registry here serves: no network and no real ads.
 * Nothing is ready unless a test's own call says so; see README.md.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    /** The placement that show(Activity) plays. */
    public static final String DEFAULT_PLACEMENT = "video";
    /** Set only by a test's own call: a video is ready to show. */
    public static boolean ready;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    /**
     * Stub keeps only the listener, ignoring activity and gameId, which the SDK initializes with.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady() {
        return ready;
    }

    /** Plays the ready video: the listener hears start, then a completed finish. */
    public static void show(Activity activity) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        final IUnityAdsListener shown = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onUnityAdsStart(DEFAULT_PLACEMENT);
                shown.onUnityAdsFinish(DEFAULT_PLACEMENT, FinishState.COMPLETED);
            }
        });
    }
}
