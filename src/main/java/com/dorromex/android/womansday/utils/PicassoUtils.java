package com.dorromex.android.womansday.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The Picasso the app loads its pictures with (it fetches through OkHttp, which is on the class
 * path).
 */
public class PicassoUtils {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
