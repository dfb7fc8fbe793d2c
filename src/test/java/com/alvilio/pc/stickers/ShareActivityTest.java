/*
 * Robolectric tests for ShareActivity, each opened on a four-byte image in the app's external
 * files directory. Buttons are driven with performClick, and results are read from what
 * Robolectric records instead of acting on: the latest toast, the latest dialog and the next
 * started intent. Shared static state is reset first, so ad fills and file-provider roots from
 * earlier tests don't carry over.
 */
package com.alvilio.pc.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private File image;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity opens, so every ad load answers no fill unless a test sets
        // a fill flag.
        SharedState.reset();
        Context app = RuntimeEnvironment.getApplication();
        image = new File(app.getExternalFilesDir(null), "sticker_1.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Any non-empty content works, but the save test compares lengths, so all four bytes
            // must reach the copy.
            out.write(new byte[]{1, 2, 3, 4});
        }
    }

    private ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("SHARE_IMAGE_PATH", image.getAbsolutePath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void saveWritesOneCopyToPictures() {
        // Only Pictures is made here and the app_label subfolder is left to the save; if that
        // subfolder were never created, listFiles would return null.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        ShareActivity share = open();
        share.findViewById(R.id.button_save).performClick();
        assertEquals(share.getString(R.string._text_msg_success_save_to_gallery), ShadowToast.getTextOfLatestToast());
        File[] copies = new File(folder, share.getString(R.string.app_label)).listFiles();
        assertEquals(1, copies.length);
        assertEquals(image.length(), copies[0].length());

        // Saving the same image a second time must not write again: the toast changes and the
        // count stays at one.
        share.findViewById(R.id.button_save).performClick();
        assertEquals(share.getString(R.string._text_msg_already_save_image), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(folder, share.getString(R.string.app_label)).listFiles().length);
    }

    @Test
    public void shareNeedsANetworkAndThenOpensTheChooser() {
        ShareActivity share = open();
        ConnectivityManager connectivity = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // The active network is kept aside, then cleared so the share button sees no connection;
        // it is put back below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share.findViewById(R.id.button_share).performClick();
        assertEquals(share.getString(R.string._text_msg_no_internet), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, and null here means the offline
        // click started nothing.
        assertNull(shadowOf(share).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        share.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT, and a stream authority equal to
        // file_provider shows the image goes out as a content URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getString(R.string.file_provider), stream.getAuthority());
    }

    @Test
    public void closingAnUnsavedImageAsksFirst() {
        ShareActivity share = open();
        share.findViewById(R.id.button_close).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The close click only shows the confirm dialog; the activity finishes once OK is clicked.
        assertFalse(share.isFinishing());

        confirm.findViewById(R.id.btn_ok).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void homeAfterASaveGoesHomeWithoutAsking() {
        ShareActivity share = open();
        share.findViewById(R.id.button_save).performClick();
        share.findViewById(R.id.button_home).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // This is exact equality, so any extra flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void loadedBannerLandsInTheAdContainer() {
        AdView.fill = true;
        ShareActivity share = open();
        // The banner's load result is posted to the main looper, which has to be idled before the
        // container holds the ad.
        ShadowLooper.idleMainLooper();
        ViewGroup container = share.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
