package com.alvilio.pc.stickers;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

/** Puts the shared ad state and the stand-ins back to "nothing fills" between tests. */
public final class AdStandIns {
    private AdStandIns() {
    }

    public static void reset() {
        AdManager ads = AdManager.getInstance();
        ads.adReady = false;
        ads.interstitials = null;
        ads.startInterstitial = null;
        InterstitialAd.fill = false;
        AdView.fill = false;
        AdLoader.nativeAd = null;
        UnityAds.ready = false;
        Editor.promptEnabled = true;
    }
}
