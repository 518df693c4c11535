/*
 * Replacement for the loading-spinner widget, which no registry serves: the framework's
 * indeterminate ProgressBar, which draws a spinner.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the real widget, indicatorName is ignored.
        setIndeterminate(true);
    }
}
