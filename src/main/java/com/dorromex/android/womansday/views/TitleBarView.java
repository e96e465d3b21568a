/*
 * A FrameLayout that inflates the title_bar_view layout into itself and wires its left and right
 * images to the two callbacks given at construction. Each tap passes the tapped view to its
 * callback. Callers set either image by resource id and can reveal the right image.
 */
package com.dorromex.android.womansday.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorromex.android.womansday.R;
import com.dorromex.android.womansday.utils.ICallback;

/**
 * The title bar of layout title_bar_view; a tap on the left or right image calls its callback.
 * The right image stays hidden until showRightImage.
 */
public class TitleBarView extends FrameLayout {

    private ImageView leftImg;
    private ImageView rightImg;

    public TitleBarView(Context context, final ICallback left, final ICallback right) {
        super(context);
        // Inflating with this as the root attaches the layout's views here, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar_view, this);
        leftImg = (ImageView) findViewById(R.id.left_img);
        rightImg = (ImageView) findViewById(R.id.right_img);
        // Each listener forwards the clicked image view to the callback captured from the
        // constructor.
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                left.call(v);
            }
        });
        rightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                right.call(v);
            }
        });
    }

    public void setLeftImage(int resId) {
        leftImg.setImageResource(resId);
    }

    public void setRightImage(int resId) {
        rightImg.setImageResource(resId);
    }

    /**
     * Only VISIBLE is ever set here; nothing in this class hides the image again.
     */
    public void showRightImage() {
        rightImg.setVisibility(View.VISIBLE);
    }
}
