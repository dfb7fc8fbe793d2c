/*
 * Stand-in for AVLoadingIndicatorView, which no registry here serves: the framework's
 * indeterminate ProgressBar does the spinning.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // Ignores the library's indicator attributes.
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Hide. */
    public void a() {
        setVisibility(GONE);
    }
}
