/*
 * Text view whose text shrinks uniformly to fit its bounds.
 */
package com.zenlerix.customComponents;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shrinks its text to fit its size, through the framework's auto-size.
 */
public class AutoResizeTextView extends TextView {

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The auto-size call exists only from API 26, so on older versions the text keeps its
        // normal fixed size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }
}
