/*
 * Shows a single how-it-works picture as the screen's whole content, using an ImageView built in
 * code.
 */
package com.talbemex.dmsclient.custom;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.talbemex.digimarclib.R;

/**
 * The scanner's help screen: the how-it-works picture.
 */
public class HowItWorksActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        // FIT_CENTER scales the picture to fit entirely within the view while keeping its aspect
        // ratio.
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setImageResource(R.drawable.howitworks_background1);
        setContentView(picture);
    }
}
