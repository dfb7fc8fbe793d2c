package com.alvilio.pc.stickers;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Clears what outlives one test in Robolectric's shared classes: the ad state and stand-ins go
 * back to "nothing fills", and FileProvider forgets the previous test's storage roots.
 */
public final class SharedState {
    private SharedState() {
    }

    public static void reset() throws ReflectiveOperationException {
        AdManager ads = AdManager.getInstance();
        ads.adReady = false;
        ads.interstitials = null;
        ads.startInterstitial = null;
        InterstitialAd.fill = false;
        AdView.fill = false;
        AdLoader.nativeAd = null;
        UnityAds.ready = false;
        Editor.promptEnabled = true;
        // No public call clears FileProvider's private cache, hence reflection; renaming the field
        // throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
