/*
 * Builds Home so AdManager is set up as the app sets it up, then drives its interstitial,
 * start-interstitial and rewarded-ad paths. Static switches such as InterstitialAd.fill and
 * UnityAds.ready choose whether ads load, and results records each request code reported to the
 * exit listener.
 */
package com.alvilio.pc.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The rate countdowns, through AdManager as Home sets it up. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Request codes passed to onExitResult, in order.
     */
    private final List<Integer> results = new ArrayList<>();
    private final AdManager.ExitListener listener = new AdManager.ExitListener() {
        @Override
        public void onExitResult(int requestCode) {
            results.add(requestCode);
        }
    };
    private AdManager ads;
    private int exitAd;

    @Before
    public void setUp() throws Exception {
        SharedState.reset();
        // Set before Home is built so the interstitials load while it starts.
        InterstitialAd.fill = true;
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ads = AdManager.getInstance();
        // The exit_ad integer resource is the id that showInterstitial looks up.
        exitAd = home.getResources().getInteger(R.integer.exit_ad);
    }

    @Test
    public void firstCallShowsThenTheDefaultRateCountsDown() {
        assertTrue(ads.showInterstitial(exitAd, listener));
        ShadowLooper.idleMainLooper();
        // The exit result arrives only after the main looper runs.
        assertEquals(List.of(exitAd), results);

        // exit_ad_rate is 3: two calls pass, the third shows the reloaded ad.
        assertFalse(ads.showInterstitial(exitAd, listener));
        assertFalse(ads.showInterstitial(exitAd, listener));
        assertTrue(ads.showInterstitial(exitAd, listener));
    }

    @Test
    public void anUnloadedInterstitialFallsBackToUnity() {
        InterstitialAd.fill = false;
        // Reloads everything with fill off, so the exit interstitial is not loaded and the first
        // call shows nothing.
        ads.LoadAllInterstitials();
        ShadowLooper.idleMainLooper();
        assertFalse(ads.showInterstitial(exitAd, listener));

        // firstRun set back to true so the next call is taken as a first call; with the
        // interstitial unloaded and UnityAds ready, that call shows through Unity and still
        // reports the exit id.
        ads.interstitials.get(exitAd).firstRun = true;
        UnityAds.ready = true;
        assertTrue(ads.showInterstitial(exitAd, listener));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(exitAd), results);
    }

    @Test
    public void startInterstitialTriesEveryCallButIsNeverReloaded() {
        Context context = ads.context;
        // The first call shows, the second does not, and the stored RATE preference for the start
        // ad reads 1.
        assertTrue(ads.showStartInterstitial(listener));
        assertFalse(ads.showStartInterstitial(listener));
        assertEquals(1, context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .getInt("RATE" + ads.startInterstitial.interstitialId, -1));
    }

    @Test
    public void rewardedAdIsRecreatedOnEachLoad() {
        ads.loadRewardedAd();
        Object first = ads.rewardedAd;
        ads.loadRewardedAd();
        ShadowLooper.idleMainLooper();
        // Each loadRewardedAd builds a new rewarded ad object rather than reusing the old one.
        assertNotSame(first, ads.rewardedAd);
    }

    @Test
    public void unknownIdShowsNothing() {
        // 99 is no registered interstitial id, so nothing shows and no listener call is expected.
        assertFalse(ads.showInterstitial(99, listener));
    }
}
