/*
 * Tests PromoWall opened the way Home opens it: Home's promo button is clicked, and the recorded
 * intent is built into the wall, which reads its list from the stubs/promo-server folder through
 * promo.baseUrl. The property is set before each test and cleared after it, and a test can
 * override it before opening. openFromHome runs the main looper until the latest dialog stops
 * showing, so each test starts from whatever state loading left.
 */
package com.alvilio.pc.stickers.promotion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvilio.pc.stickers.SharedState;
import com.alvilio.pc.stickers.Home;
import com.alvilio.pc.stickers.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The promo wall as Home's promo button opens it, on the promo server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class PromoWallTest {
    @Before
    public void serveStandInData() throws Exception {
        SharedState.reset();
        // The path is relative, so it resolves against the directory the tests run in.
        System.setProperty("promo.baseUrl", new File("stubs/promo-server").toURI().toString());
    }

    @After
    public void clearSetting() {
        System.clearProperty("promo.baseUrl");
    }

    /** Opens the wall from Home and waits for the load task to finish. */
    private static PromoWall openFromHome() throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.homeButtonPromo).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        PromoWall wall = Robolectric.buildActivity(PromoWall.class, intent).setup().get();
        // Up to 250 rounds of 20 ms, about 5 s. A dialog must already be showing after setup, and
        // at the cap the wall is returned in whatever state it reached.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return wall;
    }

    @Test
    public void listsEveryAppButThisOneAndThePromotedApp() throws Exception {
        PromoWall wall = openFromHome();
        assertEquals(View.VISIBLE, wall.recyclerView.getVisibility());
        assertEquals(View.GONE, wall.emptyText.getVisibility());
        // The child checks by index rely on all three rows being laid out as RecyclerView
        // children.
        assertEquals(3, wall.promoAdapter.getItemCount());
        assertEquals("Color Puzzle", ((TextView) wall.recyclerView.getChildAt(0).findViewById(R.id.appTitle)).getText());
        assertEquals("Star Runner", ((TextView) wall.recyclerView.getChildAt(2).findViewById(R.id.appTitle)).getText());

        assertEquals(View.VISIBLE, wall.oneAppLayout.getVisibility());
        assertEquals("Color Puzzle", wall.oneAppTitle.getText().toString());
        wall.oneAppButton.performClick();
        // The promoted app's button starts an intent whose data is its store link.
        assertEquals("market://details?id=com.example.colorpuzzle", shadowOf(wall).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappedAppOpensItsLinkOrToastsWhenNothingHandlesIt() throws Exception {
        PromoWall wall = openFromHome();
        wall.recyclerView.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.wordgarden", shadowOf(wall).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves, so the same tap now reaches the error toast and the wall stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        wall.recyclerView.getChildAt(1).performClick();
        assertEquals("Error while starting Google Play Store, please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(wall.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheEmptyText() throws Exception {
        // Overrides the @Before value with a folder that does not exist, so loading fails and no
        // adapter is made.
        System.setProperty("promo.baseUrl", new File("no-such-server").toURI().toString());
        PromoWall wall = openFromHome();
        assertEquals(View.VISIBLE, wall.emptyText.getVisibility());
        assertEquals(View.GONE, wall.recyclerView.getVisibility());
        assertEquals(View.GONE, wall.oneAppLayout.getVisibility());
        assertNull(wall.promoAdapter);
    }

    @Test
    public void backFinishesTheWall() throws Exception {
        PromoWall wall = openFromHome();
        wall.backButton.performClick();
        // With no interstitial filled, back finishes the wall at once.
        assertTrue(wall.isFinishing());
    }

    @Test
    public void backShowsTheInterstitialFirstAndTheBannerLands() throws Exception {
        // Both flags are set before opening, so the loads started during setup answer loaded while
        // openFromHome idles the looper.
        InterstitialAd.fill = true;
        AdView.fill = true;
        PromoWall wall = openFromHome();
        assertEquals(View.VISIBLE, wall.adContainer.getVisibility());
        assertEquals(wall.adView, wall.adContainer.getChildAt(0));

        wall.backButton.performClick();
        // The back click shows the interstitial instead of finishing; its opened and closed
        // callbacks are posted to the main looper, and the wall finishes only after idle runs
        // them.
        assertFalse(wall.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }
}
