/*
 * Shows the saved favorite pages by title in a list and opens the tapped one in the browser with
 * the home image. The adapter is created empty in onCreate and filled in onResume from
 * Prefs.getEntries. Each entry's value is the title shown and its key is the url opened. The
 * list's empty view shows while no entry is saved.
 */
package com.dorromex.android.womansday;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorromex.android.womansday.utils.Prefs;
import com.dorromex.android.womansday.utils.Prefs.PrefPair;

/**
 * Lists the pages saved with the browser's star; a tap opens one in the browser.
 */
public class FavoritesActivity extends TrackableActivity implements AdapterView.OnItemClickListener {

    private ArrayAdapter<PrefPair> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);

        mAdapter = new ArrayAdapter<PrefPair>(this, R.layout.favorite_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one; otherwise inflates one without
                // attaching it, since the list adds the row itself.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.favorite_item, parent, false);
                ((TextView) row.findViewById(R.id.title)).setText(getItem(position).getValue());
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.list);
        // The list shows this container in its place whenever the adapter is empty.
        list.setEmptyView(findViewById(R.id.empty_container));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages may have been saved or removed in the browser meanwhile.
        mAdapter.clear();
        mAdapter.addAll(Prefs.getEntries(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry's key is the url passed to the browser; its value is only the title shown.
        BrowserActivity.startBrowser(this, mAdapter.getItem(position).getKey(), R.drawable.home);
    }
}
