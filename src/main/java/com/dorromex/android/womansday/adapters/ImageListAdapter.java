/*
 * Holds the rows of a picture list that grows page by page. setData replaces the contents with one
 * PictureItem per Picture. addData drops a trailing LoadingItem, appends the new page, then adds a
 * LoadingItem at the end when the page reports more. Each row draws itself, and the two view types
 * stop recycled rows of one kind from being reused for the other.
 */
package com.dorromex.android.womansday.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorromex.android.womansday.R;
import com.dorromex.android.womansday.adapters.items.BaseItem;
import com.dorromex.android.womansday.adapters.items.LoadingItem;
import com.dorromex.android.womansday.adapters.items.PictureItem;
import com.dorromex.android.womansday.models.PaginatedPictures;
import com.dorromex.android.womansday.models.Picture;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends ArrayAdapter<BaseItem> {

    /**
     * The picture_cell layout given here is never used to draw rows, because getView below always
     * asks the item for its view.
     */
    public ImageListAdapter(Context context) {
        super(context, R.layout.picture_cell);
    }

    /**
     * A null list leaves the adapter empty after clear(). No LoadingItem is added here, so a later
     * addData starts without one.
     */
    public void setData(List<Picture> d) {
        clear();
        if (d != null) {
            List<BaseItem> posts = new ArrayList<BaseItem>();
            for (Picture data : d) {
                posts.add(new PictureItem(data));
            }
            for (BaseItem post : posts) {
                add(post);
            }
        }
    }

    public void addData(PaginatedPictures data) {
        int count = getCount();
        //remove loading indicator
        if (count != 0) {
            BaseItem lastItem = getItem(count - 1);
            if (lastItem instanceof LoadingItem) {
                remove(lastItem);
            }
        }
        List<Picture> pics = data.getPictures();
        List<BaseItem> posts = new ArrayList<BaseItem>();
        if (pics.size() > 0) {
            for (Picture p : pics) {
                posts.add(new PictureItem(p));
            }
        }
        // For example, 20 pictures plus a loader make 21 rows. A next page of 20 that has more
        // removes the loader (20), adds 20 rows (40), then adds a new loader (41).
        if (data.hasMore()) {
            posts.add(new LoadingItem());
        }
        for (BaseItem p : posts) {
            add(p);
        }
    }

    /**
     * Ids are just positions, so an item's id changes when rows before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Types 0 and 1 must stay below the count of 2 above. A new BaseItem subclass needs its own
     * type here and a higher count, or this throws.
     */
    @Override
    public int getItemViewType(int position) {
        BaseItem item = getItem(position);
        int itemType;
        if (item instanceof PictureItem) {
            itemType = 0;
        } else if (item instanceof LoadingItem) {
            itemType = 1;
        } else {
            throw new RuntimeException("Unexpected BaseItem type");
        }
        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItem item = getItem(position);
        return item.getView(getContext(), convertView, parent);
    }
}
