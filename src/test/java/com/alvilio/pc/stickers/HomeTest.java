/*
 * Drives Home under Robolectric, with static switches (InterstitialAd.fill, AdLoader.nativeAd,
 * UnityAds.ready) deciding what the ad SDK returns. Tests cover the loading overlay and start-ad
 * timing, native ad binding, the privacy and promo links, the storage-permission flow with its
 * rationale and settings dialogs, camera and gallery results forwarded to Editor, and the
 * back-button exit ad. Each test first calls SharedState.reset and starts a fresh Home through the
 * full setup lifecycle.
 */
package com.alvilio.pc.stickers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.style.URLSpan;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvilio.pc.stickers.promotion.PromoWall;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The two storage permissions Home asks for together; the camera test checks that both were
     * requested.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void reset() throws Exception {
        SharedState.reset();
    }

    private static Home start() {
        // setup() takes the activity through create, start and resume, so its timers and ad loads
        // begin at once.
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private static void grantStorage() {
        // Granted on the application shadow, so Home's permission checks pass without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private static Intent nextStarted(Activity activity) {
        // Pops the next started intent; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void overlayFadesAtThreeSecondsWithoutAnAd() {
        Home home = start();
        assertEquals(View.VISIBLE, home.loadingLayout.getVisibility());
        // At 2.5 s, with fill off and no start ad, adLoadState has reached 2 and the overlay is
        // still showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, home.adLoadState);
        assertEquals(View.VISIBLE, home.loadingLayout.getVisibility());

        // By 4.5 s the three-second tick has faded the overlay to alpha 0, hidden it, dropped the
        // timer and marked ads ready.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, home.loadingLayout.getAlpha(), 0f);
        assertEquals(View.GONE, home.loadingLayout.getVisibility());
        assertNull(home.countDownTimer);
        assertTrue(AdManager.getInstance().adReady);
    }

    @Test
    public void loadedStartInterstitialShowsAtTheTickAndItsCloseDropsTheOverlay() {
        // With fill on, the start interstitial loads and adLoadState reads 1.
        InterstitialAd.fill = true;
        Home home = start();
        assertEquals(1, home.adLoadState);
        // The 3 s tick shows the ad and stops the timer, so no later tick shows it again.
        while (home.interstitialPending) {
            // Steps one looper task at a time so the state can be checked right after the tick,
            // before the ad's close runs.
            shadowOf(getMainLooper()).runOneTask();
        }
        assertNull(home.countDownTimer);
        assertEquals(View.VISIBLE, home.loadingLayout.getVisibility());
        shadowOf(getMainLooper()).idle();

        assertFalse(home.interstitialPending);
        // Dropped by the ad's close, not faded.
        assertEquals(1f, home.loadingLayout.getAlpha(), 0f);
        assertEquals(View.GONE, home.loadingLayout.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void nativeAdIsBoundIntoTheContainer() {
        final Drawable picture = new ColorDrawable(0xFF00FF00);
        // A native ad with a headline, body, call-to-action text and one image whose a() returns
        // picture.
        AdLoader.nativeAd = new UnifiedNativeAd("Headline", "Body text", "Install",
                Collections.<NativeAd.Image>singletonList(new NativeAd.Image() {
                    @Override
                    public Drawable a() {
                        return picture;
                    }
                }));
        Home home = start();
        ViewGroup container = home.findViewById(R.id.nativeAdContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Headline", ((TextView) container.findViewById(R.id.primary)).getText().toString());
        assertEquals("Body text", ((TextView) container.findViewById(R.id.secondary)).getText().toString());
        assertEquals("Install", ((Button) container.findViewById(R.id.cta)).getText().toString());
        // The image view holds the very drawable the ad's image returned.
        assertEquals(picture, ((android.widget.ImageView) container.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void privacyLinkOpensThePolicyWithTappableLinks() {
        Home home = start();
        home.findViewById(R.id.privacy).performClick();
        Intent intent = nextStarted(home);
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());

        // The policy screen is built from the intent the privacy click started.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        for (int id : new int[]{R.id.textViewTerms, R.id.textViewPrivacyPolicy}) {
            TextView text = policy.findViewById(id);
            // A movement method makes links tappable; each text carries exactly one URLSpan.
            assertNotNull(text.getMovementMethod());
            Spanned spanned = (Spanned) text.getText();
            assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
        }
    }

    @Test
    public void promoButtonOpensThePromoWall() {
        Home home = start();
        home.findViewById(R.id.homeButtonPromo).performClick();
        assertEquals(PromoWall.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void cameraWithoutStorageAsksAndAGrantResumesTheCamera() {
        Home home = start();
        home.findViewById(R.id.homeButtonCamera).performClick();
        // Camera without storage first requests both permissions.
        assertEquals(STORAGE.length, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);

        grantStorage();
        // The result is delivered by hand after the grant; no camera feature is declared, so Home
        // shows the no-camera toast.
        home.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // No camera on this device.
        assertEquals(home.getString(R.string.no_camera_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogAsksBeforeRequesting() {
        // With the rationale flag set for the write permission, the gallery button shows a dialog
        // instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Home home = start();
        home.findViewById(R.id.homeButtonGallery).performClick();
        assertNull(shadowOf(home).getLastRequestedPermission());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is what sends the request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(shadowOf(home).getLastRequestedPermission());

        // A denial that can still be asked again shows no second dialog.
        home.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After a denial that still allows a rationale, the latest dialog is the same one, so no
        // new dialog was made.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permanentDenialOffersTheSettingsScreen() {
        Home home = start();
        home.findViewById(R.id.homeButtonGallery).performClick();
        nextStarted(home); // the permission request
        // One denial with no rationale flag is taken as permanent, and Home offers its settings
        // dialog.
        home.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that opens the settings screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = nextStarted(home);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
    }

    @Test
    public void capturedPhotoIsScannedAndOpensTheEditor() {
        grantStorage();
        // Declaring a camera feature lets the camera button launch a capture.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Home home = start();
        home.findViewById(R.id.homeButtonCamera).performClick();
        Intent capture = nextStarted(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture's output location is passed as a content URI, not a file URI.
        assertEquals("content", output.getScheme());

        // A result with empty data is enough: the photo is expected at the output location Home
        // chose.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Home broadcasts a media scan for the captured file, and the editor receives that file's
        // path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Intent editor = nextStarted(home);
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        assertEquals(scan.getData().getPath(), editor.getStringExtra("selectedImagePath"));
        // The camera route sends requestCode 0.
        assertEquals(0, editor.getIntExtra("requestCode", -1));
    }

    @Test
    public void galleryPickOpensTheEditorAndRefusesCloudOrBrokenPicksOrUnmountedStorage() {
        grantStorage();
        // Storage must be mounted, or the gallery button shows an alert instead of the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Home home = start();
        // The file need not exist; only its path is forwarded.
        File photo = new File(home.getExternalFilesDir(null), "pick.jpg");

        home.findViewById(R.id.homeButtonGallery).performClick();
        Intent pick = nextStarted(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI from the picker becomes its absolute path in the editor intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = nextStarted(home);
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));

        home.findViewById(R.id.homeButtonGallery).performClick();
        // A content URI containing https is refused with the image_cloud toast, and no editor
        // opens.
        shadowOf(home).receiveResult(nextStarted(home), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://cloud/https/photo.jpg")));
        assertEquals(home.getString(R.string.image_cloud), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));

        home.findViewById(R.id.homeButtonGallery).performClick();
        // A result with no data shows the load-error toast.
        shadowOf(home).receiveResult(nextStarted(home), Activity.RESULT_OK, new Intent());
        assertEquals("Error while loading image!", ShadowToast.getTextOfLatestToast());

        // With storage unmounted, no picker starts and the alert names the storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        home.findViewById(R.id.homeButtonGallery).performClick();
        assertNull(nextStarted(home));
        assertEquals("External storage is not available: " + Environment.MEDIA_UNMOUNTED,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backFinishesWithoutAnExitAd() {
        Home home = start();
        // With no exit ad ready, back finishes at once.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backShowsAReadyExitAdAndFinishesWhenItReportsBack() {
        Home home = start();
        // With Unity ready, back shows the exit ad first; Home finishes only after the looper
        // delivers the ad's exit result.
        UnityAds.ready = true;
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
