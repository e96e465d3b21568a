/*
 * Loading row shown at the end of the list. It inflates the loading layout only when no recycled
 * view is passed, and otherwise returns that view unchanged.
 */
package com.dorromex.android.womansday.adapters.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorromex.android.womansday.R;

public class LoadingItem extends BaseItem {
    @Override
    public View getView(Context context, View view, ViewGroup container) {
        View cell = view;
        if (cell == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cell = inflater.inflate(R.layout.loading, null);
        }
        return cell;
    }
}
