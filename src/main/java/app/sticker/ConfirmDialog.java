/*
 * Shows a titleless ok/cancel dialog that reports only the ok choice, through a ConfirmListener
 * given to the constructor. Either button closes the dialog.
 */
package app.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alvilio.pc.stickers.R;

public final class ConfirmDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public ImageView okButton, cancelButton;
    /**
     * May be null; onClick checks it before calling onConfirm.
     */
    public ConfirmListener listener;

    public ConfirmDialog(Activity a, ConfirmListener listener) {
        super(a);
        activity = a;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ok_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        final Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public interface ConfirmListener {
        /**
         * Called when ok is clicked, before the dialog closes; cancel has no callback.
         */
        public void onConfirm();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) listener.onConfirm();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
        // Reached for both buttons, so ok also closes the dialog after onConfirm returns.
        dismiss();
    }

}
