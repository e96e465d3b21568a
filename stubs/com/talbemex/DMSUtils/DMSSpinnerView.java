/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): the busy
 * spinner, shown while it runs.
 */
package com.talbemex.DMSUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DMSSpinnerView extends View {

    public DMSSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Start() {
        setVisibility(VISIBLE);
    }

    public void Stop() {
        setVisibility(GONE);
    }

    public void Hide() {
        setVisibility(GONE);
    }
}
