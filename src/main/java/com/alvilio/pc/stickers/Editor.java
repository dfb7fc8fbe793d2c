/*
 * Shows the photo whose path arrives in the "selectedImagePath" extra, decoded at a sample size
 * fitted to the screen, beside a grid of stickers from StickerAdapter in mode 1. Tapping a grid
 * item copies its drawable into a new ImageView centred in canvasLayout, and this activity becomes
 * that view's touch listener so the sticker can be dragged. Save hands canvasLayout and a name
 * stamped with the current time to a new SaveImageTask. Its listener disables the button in
 * onStart and re-enables it in onSaved, which then opens ShareActivity with the returned path. A
 * photo that cannot be decoded raises an EditorDialog, gated by the static promptEnabled flag that
 * the dialog sets back.
 */
package com.alvilio.pc.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.sticker.EditorDialog;
import app.sticker.StickerAdapter;

/**
 * Shows the photo that Home picked or captured, places the tapped bundled stickers on it, lets
 * them be dragged and saves the photo with its stickers before opening ShareActivity.
 */
public class Editor extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Cleared while an EditorDialog shows, so only one prompt is open at a time; the dialog sets
     * it back.
     */
    public static boolean promptEnabled = true;
    /**
     * Parent of the photo and of every placed sticker; each sticker is added here, and save passes
     * the whole layout to SaveImageTask.
     */
    private RelativeLayout canvasLayout;
    /**
     * Difference between the dragged view's position and the finger's raw screen position, taken
     * on ACTION_DOWN; all stickers share these fields because this one listener serves all of
     * them.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        canvasLayout = findViewById(R.id.editorCanvas);
        GridView stickerGrid = findViewById(R.id.stickerGrid);
        stickerGrid.setAdapter(new StickerAdapter(this, 1));
        stickerGrid.setOnItemClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);

        // A missing extra gives a null path, so loadPhoto returns null and the prompt shows
        // instead of a photo.
        Bitmap photo = loadPhoto(getIntent().getStringExtra("selectedImagePath"));
        if (photo != null) {
            ((ImageView) findViewById(R.id.editorPhoto)).setImageBitmap(photo);
        } else {
            // Goes through showPrompt, so an Editor opened while another prompt is still up shows
            // no second dialog.
            showPrompt(getString(R.string.image_load_error));
        }
    }

    /**
     * Decodes the photo at a sample size that fits the screen; null when the path is no image.
     */
    private Bitmap loadPhoto(String path) {
        // Guards the decodeFile calls below against a null path.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so a huge
        // photo costs nothing at this step.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 3000x4000 photo on a 1000x1000 screen gets 4, the larger ratio, and
        // decodes at 750x1000.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        // decodeFile returns null for a missing file or one that is not an image, and that null
        // reaches onCreate.
        return BitmapFactory.decodeFile(path, options);
    }

    private void showPrompt(String message) {
        // Test-and-clear on a static flag, so the gate holds across Editor instances until
        // EditorDialog sets it true again.
        if (promptEnabled) {
            promptEnabled = false;
            new EditorDialog(this, message).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped thumbnail already holds the sticker's drawable.
        ImageView sticker = new ImageView(this);
        // newDrawable gives the placed sticker its own drawable instance, so its bounds are not
        // tied to the grid thumbnail it came from.
        sticker.setImageDrawable(((ImageView) view).getDrawable().getConstantState().newDrawable());
        // getDimension returns pixels as a float; the cast truncates it.
        int size = (int) getResources().getDimension(R.dimen.sticker_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // Every new sticker starts at the canvas centre; dragging later moves it with setX/setY on
        // top of that layout position.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        sticker.setOnTouchListener(this);
        canvasLayout.addView(sticker, params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Moves a placed sticker with the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The offset mixes parent-relative getX with screen getRawX, but it stays constant
                // while the finger moves: view at 200 and finger at 100 give 100, so a finger at
                // 150 puts the view at 250.
                dragOffsetX = v.getX() - event.getRawX();
                dragOffsetY = v.getY() - event.getRawY();
                // Consuming DOWN is what makes this view receive the MOVE events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                v.setX(event.getRawX() + dragOffsetX);
                v.setY(event.getRawY() + dragOffsetY);
                return true;
            // UP, CANCEL and other actions are not consumed; the sticker simply stays where the
            // last MOVE left it.
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view given this click listener.
        if (v.getId() == R.id.button_save) {
            // A new task each click; disabling the button in onStart stops a second click from
            // starting another save.
            new SaveImageTask(this, canvasLayout, new SaveTaskListener() {
                @Override
                public void onStart() {
                    // One save at a time.
                    v.setEnabled(false);
                }

                @Override
                public void onSaved(Object path) {
                    // Re-enabled on both outcomes, so a failed save leaves the button usable.
                    v.setEnabled(true);
                    // A null path means the save failed: only a toast, and the editor stays open.
                    if (path == null) {
                        Toast.makeText(Editor.this, R.string._text_msg_fail_save_to_gallery, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent share = new Intent(Editor.this, ShareActivity.class);
                    // The path comes back typed as Object and is cast to String for the extra.
                    share.putExtra("SHARE_IMAGE_PATH", (String) path);
                    startActivity(share);
                }
            }, "sticker_" + System.currentTimeMillis()).execute();
        }
    }
}
