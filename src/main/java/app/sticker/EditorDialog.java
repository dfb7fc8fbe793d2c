/*
 * Shows a titleless ok/cancel dialog with a message given at construction. Either button sets the
 * static Editor.promptEnabled flag to true and closes the dialog.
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
import android.widget.TextView;

import com.alvilio.pc.stickers.Editor;
import com.alvilio.pc.stickers.R;

public final class EditorDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public ImageView okButton, closeButton;
    public TextView messageView;
    /**
     * Held until onCreate copies it into messageView.
     */
    private String message;

    public EditorDialog(Activity a, String message) {
        super(a);
        activity = a;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout as ConfirmDialog, so that layout must also contain txt_dialog;
        // otherwise setText below fails on a null view.
        setContentView(R.layout.dialog_ok_cancel);
        messageView = findViewById(R.id.txt_dialog);
        messageView.setText(message);
        okButton = findViewById(R.id.btn_ok);
        closeButton = findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        final Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Both buttons set the same flag, so which button was pressed is not reported;
                // only the fact that the dialog was answered matters.
                Editor.promptEnabled = true;
                break;
            case R.id.btn_cancel:
                Editor.promptEnabled = true;
                dismiss();
                break;
            default:
                break;
        }
        // Closes the dialog for every click, including ok.
        dismiss();
    }

}
