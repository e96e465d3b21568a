package com.dorromex.android.womansday;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows the pictures of the user or tag given in the intent extras INSTAGRAM_USER_ID and
 * INSTAGRAM_TAG (ImageFragment, in layout activity_gallery).
 */
public class InstagramGalleryActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
    }
}
