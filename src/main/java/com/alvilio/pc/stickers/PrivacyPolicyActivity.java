/*
 * Shows the privacy policy layout and makes the links in its terms and privacy text views tappable
 * by giving both views LinkMovementMethod, which opens link spans when they are clicked.
 */
package com.alvilio.pc.stickers;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacypolicy);
        TextView tv = findViewById(R.id.textViewTerms);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tv2 = findViewById(R.id.textViewPrivacyPolicy);
        tv2.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
