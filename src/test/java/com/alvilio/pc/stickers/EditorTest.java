/*
 * Opens Editor on a real PNG and checks photo display, sticker placement, dragging, saving with
 * the share handoff, a failed save and the one-prompt rule for unreadable paths. Native graphics
 * mode makes bitmaps hold real pixels, so the saved file can be decoded and its colours checked.
 */
package com.alvilio.pc.stickers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Before
    public void reset() throws Exception {
        // Runs before each test, so static state such as Editor.promptEnabled starts fresh.
        SharedState.reset();
    }

    /** A blue photo written where a gallery pick would find it, opened as Home opens it. */
    private static Editor openPhoto() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Written under the app's external files directory, so Editor can decode it from an
        // absolute path.
        File photo = new File(app.getExternalFilesDir(null), "photo.png");
        Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(photo.getAbsolutePath());
    }

    private static Editor open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Editor.class)
                .putExtra("selectedImagePath", path)
                .putExtra("requestCode", 1);
        return Robolectric.buildActivity(Editor.class, intent).setup().get();
    }

    /** Taps the grid's sticker at position; returns the canvas it lands on. */
    private static RelativeLayout tapSticker(Editor editor, int position) {
        GridView grid = editor.findViewById(R.id.stickerGrid);
        // Passes the grid's child view, which Editor casts to ImageView to copy its drawable.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Lays the sticker out, as the screen does before the next tap.
        shadowOf(getMainLooper()).idle();
        return editor.findViewById(R.id.editorCanvas);
    }

    @Test
    public void showsThePhotoAndTheStickerGrid() throws Exception {
        Editor editor = openPhoto();
        ImageView photo = editor.findViewById(R.id.editorPhoto);
        assertNotNull(photo.getDrawable());
        GridView grid = editor.findViewById(R.id.stickerGrid);
        // The bundled grid holds four stickers.
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(Editor.promptEnabled);
    }

    @Test
    public void placedStickerFollowsTheFinger() throws Exception {
        // Child 0 of the canvas is the photo, so child 1 is the sticker just placed.
        View sticker = tapSticker(openPhoto(), 1).getChildAt(1);
        float startX = sticker.getX();
        float startY = sticker.getY();
        // DOWN at (100,100) and MOVE to (150,130) should shift the sticker by (+50,+30) from
        // wherever it started.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        assertEquals(startX + 50, sticker.getX(), 0.01f);
        assertEquals(startY + 30, sticker.getY(), 0.01f);
    }

    @Test
    public void savedPhotoCarriesTheTappedStickerAndOpensTheShareScreen() throws Exception {
        Editor editor = openPhoto();
        RelativeLayout canvas = tapSticker(editor, 0);
        // The photo plus the one placed sticker.
        assertEquals(2, canvas.getChildCount());

        editor.findViewById(R.id.button_save).performClick();
        Intent share = null;
        // The save finishes off the main thread, so this polls up to 200 times at 20 ms (about 4
        // s), idling the looper each time so the result reaches the listener.
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("SHARE_IMAGE_PATH");
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image is as wide as the canvas it was drawn from.
        assertEquals(canvas.getWidth(), saved.getWidth());
        // The sticker (amber) sits in the middle of the blue photo.
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centred sticker covers the middle pixel, so it reads amber instead of the photo's
        // blue.
        assertEquals(0xFFFFC107, middle);
    }

    @Test
    public void aSaveThatCannotWriteItsFileSaysSoAndStaysInTheEditor() throws Exception {
        Editor editor = openPhoto();
        // A plain file where the save folder belongs, so the PNG can't be opened.
        File folder = editor.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
        assertTrue(folder.delete() && folder.createNewFile());

        View save = editor.findViewById(R.id.button_save);
        save.performClick();
        // Same polling as the save test, waiting for a toast instead of an activity.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(editor.getString(R.string._text_msg_fail_save_to_gallery), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // onSaved re-enabled the button even though the save failed.
        assertTrue(save.isEnabled());
    }

    @Test
    public void aPathThatIsNoImagePromptsOnceUntilTheDialogCloses() {
        // A path with no file behind it decodes to null, so the first Editor shows the prompt and
        // clears the flag.
        open("/no/such/photo.jpg");
        assertFalse(Editor.promptEnabled);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // The flag is still false, so the second Editor adds no dialog and the latest dialog is
        // unchanged.
        open("/no/such/photo.jpg");
        assertEquals(prompt, ShadowDialog.getLatestDialog());

        // Cancel closes the prompt and sets the flag back to true.
        prompt.findViewById(R.id.btn_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(Editor.promptEnabled);
    }
}
