/*
 * Row for one Picture. It reuses or inflates the picture cell, then loads the picture's thumbnail
 * URL into its image view through PicassoUtils, showing a solid placeholder colour until the image
 * arrives.
 */
package com.dorromex.android.womansday.adapters.items;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorromex.android.womansday.R;
import com.dorromex.android.womansday.models.Picture;
import com.dorromex.android.womansday.utils.PicassoUtils;

public class PictureItem extends BaseItem{
    private Picture p;

    public PictureItem(Picture p) {
        this.p = p;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = inflater.inflate(R.layout.picture_cell, null);
        }

        // A load starts on every call, including for recycled cells, so a reused row is pointed at
        // this picture instead of keeping the image it showed before.
        ImageView pic = (ImageView) cell.findViewById(R.id.image);
        PicassoUtils.with(context)
                .load(p.getImages().getThumbnail().getUrl())
                .placeholder(
                        new ColorDrawable(context.getResources().getColor(R.color.picture_placeholder)))
                .into(pic);

        return cell;
    }

    public Picture getPicture() {
        return p;
    }
}
