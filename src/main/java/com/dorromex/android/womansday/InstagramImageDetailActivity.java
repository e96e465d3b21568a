/*
 * Shows one Instagram picture at standard resolution. When the picture has a caption, it also
 * shows the sender's avatar, name, relative posting time and caption text.
 */
package com.dorromex.android.womansday;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorromex.android.womansday.models.Picture;
import com.dorromex.android.womansday.utils.PicassoUtils;

public class InstagramImageDetailActivity extends Activity {
    public static final String PICTURE_DETAIL = "picture_detail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_detail);
        
        findViewById(R.id.left_img).setVisibility(View.GONE);
        
        // The Picture extra is required: without it pic is null and the image load below throws.
        Picture pic = getIntent().getParcelableExtra(PICTURE_DETAIL);
        
        ImageView detailImg = (ImageView) findViewById(R.id.detail_img);
        // Both images show a flat placeholder colour until their load completes.
        PicassoUtils.with(this).load(pic.getImages().getStandardResolution().getUrl())
        	.placeholder(new ColorDrawable(getResources().getColor(R.color.picture_placeholder)))
        	.into(detailImg);
        
        // Without a caption the sender views keep their layout defaults.
        if (pic.getCaption() != null) {
            ImageView senderImg = (ImageView) findViewById(R.id.sender_img);
            PicassoUtils.with(this).load(pic.getCaption().getFrom().getProfilePicture())
            	.placeholder(new ColorDrawable(getResources().getColor(R.color.picture_placeholder)))
            	.into(senderImg);
            
            TextView senderName = (TextView) findViewById(R.id.sender_name);
            senderName.setText(pic.getCaption().getFrom().getFullName());
            
            TextView senderTime = (TextView) findViewById(R.id.sender_time);
            // Zero days shows the today text. One day uses the singular string, and a larger count
            // such as 3 uses the plural one; both are formatted with the day count.
            long elapsedDays = pic.getCaption().getElapsedDays();
            senderTime.setText(elapsedDays == 0 ? getString(R.string.today) : getString(
            	// singular text for a single day
            	elapsedDays == 1 ? R.string.day_ago : R.string.days_ago, elapsedDays
            ));
            
            TextView senderMsg = (TextView) findViewById(R.id.sender_details);
            senderMsg.setText(pic.getCaption().getText());
        }
        
    }
}
