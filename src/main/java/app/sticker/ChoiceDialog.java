/*
 * Shows a titleless ok/cancel dialog whose message is always the screen-selection string, and
 * forwards the chosen button to a ChoiceListener. Callers assign listener, and rotate if needed,
 * before the dialog is first shown, because onCreate reads rotate once and clicks call listener
 * directly. Each click reports to the listener and then closes the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilio.pc.stickers.R;

public final class ChoiceDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public ImageView okButton, cancelButton;
    public LinearLayout spinnerView;
    public TextView messageView;
    public ChoiceListener listener;
    /**
     * Read only in onCreate: the value 1 turns the spinner layout by 90 degrees, and any other
     * value leaves it unrotated.
     */
    public int rotate;

    public ChoiceDialog(Activity a) {
        super(a);
        activity = a;
        rotate = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_ok_cancel);
        // The back key and outside touches cannot close the dialog, so it ends only through one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        spinnerView = findViewById(R.id.layout_spin);
        messageView = findViewById(R.id.txt_dialog);
        messageView.setText(R.string.select_screen);
        if(rotate==1){
            spinnerView.setRotation(90);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        final Window window = this.getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public interface ChoiceListener {
        void onOk();
        void onCancel();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // listener is called without a null check, so it must be assigned before either
                // button can be clicked.
                listener.onOk();
                break;
            case R.id.btn_cancel:
                listener.onCancel();
                break;
            default:
                break;
        }
        // Runs after either branch, so every click closes the dialog once the callback returns.
        dismiss();
    }


}
