package com.dorromex.android.womansday.fragments;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A fragment whose layout holds a grid with the id android.R.id.list.
 */
public class GridFragment extends Fragment {

    public GridView getGridView() {
        return (GridView) getView().findViewById(android.R.id.list);
    }

    public void setGridAdapter(ListAdapter adapter) {
        getGridView().setAdapter(adapter);
    }
}
