/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): the camera
 * preview.
 */
package com.talbemex.dmsclient;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

public class DMSSurfaceView extends SurfaceView {

    public DMSSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to reading after a detection. */
    public void setReadingState() {
        Log.i("DMS", "reading");
    }
}
