package com.dorromex.android.womansday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dorromex.android.womansday.InstagramImageDetailActivity;
import com.dorromex.android.womansday.R;
import com.dorromex.android.womansday.adapters.ImageListAdapter;
import com.dorromex.android.womansday.adapters.items.BaseItem;
import com.dorromex.android.womansday.adapters.items.PictureItem;
import com.dorromex.android.womansday.loaders.PictureLoader;
import com.dorromex.android.womansday.models.PaginatedPictures;
import com.dorromex.android.womansday.models.Picture;

import java.util.List;

/**
 * A grid of Instagram pictures, loaded page by page for a user id or a tag.
 */
public class ImageFragment extends GridFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<PaginatedPictures> {

    /**
     * Intent extra keys read in onActivityCreated; when both are present the user id wins and the
     * tag is ignored.
     */
    public static final String INSTAGRAM_USER_ID = "INSTAGRAM_USER_ID";
    public static final String INSTAGRAM_TAG = "INSTAGRAM_TAG";

    boolean mIsLoading;

    private static final int LOOK_AHEAD = 20;
    private String tag;
    private String userId;
    private TextView sectionTitle;

    GridView mGridView;
    private String initUrl;

    /**
     * The Adapter which will be used to populate the GridView with
     * Views.
     */
    private ImageListAdapter mAdapter;

    /**
     * The current data we're holding
     */
    protected PaginatedPictures mPaginatedPictures;

    /**
     * The Progress bar view
     */
    protected View mProgressBar;

    /**
     * The status message view
     */
    protected View mStatusMessage;

    /**
     * The button for retrying the last operation
     */
    protected Button mButtonRetry;

    /**
     * The view to be shown when no connection is available
     */
    protected View mNoConnection;

    /**
     * The view to be shown when no items are available
     */
    protected View mNoPicturesFound;

    boolean hasLoader;

    public ImageFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Intent intent = getActivity().getIntent();
        userId = intent.getStringExtra( INSTAGRAM_USER_ID );
        // Without a user id the grid is built from the tag; both URLs embed the client id string
        // resource.
        if (userId == null) {
            tag = intent.getStringExtra( INSTAGRAM_TAG );
            initUrl = getString( R.string.instagram_media_url_by_tag, tag, getString( R.string.instagram_client_id ) );
        } else {
            initUrl = getString( R.string.instagram_media_url_by_userid, userId, getString( R.string.instagram_client_id ) );
        }

        // Create the adapter for the grid view
        mAdapter = new ImageListAdapter(getActivity());
        setGridAdapter(mAdapter);

        // Set the grid view vars
        mGridView = getGridView();
        mGridView.setOnItemClickListener(this);

        // Set the loading status
        mIsLoading = true;

        // Start the initial loader
        getLoaderManager().initLoader( 0, null, this );

        hasLoader = true;

        // Asks for the next page once the last visible row is within LOOK_AHEAD items of the end,
        // e.g. first 10, visible 12, total 40 gives 10 + 12 + 20 = 42 >= 40, so it loads.
        if (hasLoader) {
            mGridView.setOnScrollListener(new OnScrollListenerAdapter() {
                @Override public void onScroll(final AbsListView view, final int firstVisibleItem,
                                               final int visibleItemCount, final int totalItemCount) {

                    // mIsLoading blocks a second request while a page is in flight; the zero check
                    // keeps an empty grid from triggering before the first page arrives.
                    if (!mIsLoading && totalItemCount != 0) {
                        if (firstVisibleItem + visibleItemCount + LOOK_AHEAD >= totalItemCount) {
                            loadMore();
                        }
                    }
                }
            });

        }

    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_list, container, false );

        sectionTitle = (TextView)view.findViewById(R.id.section_title);
        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {

        // Only picture rows open the detail screen; other item types ignore the click.
        BaseItem item = mAdapter.getItem(position);
        if (item instanceof PictureItem) {

            Picture picture = ((PictureItem) item).getPicture();

            Intent intent = new Intent(getActivity(), InstagramImageDetailActivity.class);
            intent.putExtra(InstagramImageDetailActivity.PICTURE_DETAIL, picture );
            getActivity().startActivity(intent);
        }

    }


    /**
     * Load the next page of pictures using a loader
     */
    private void loadMore() {
        // A null page means nothing is held yet, so the first page is fetched; otherwise loading
        // stops once the last page reports no more.
        if(mPaginatedPictures == null || mPaginatedPictures.hasMore()) {
            mIsLoading = true;
            if(getActivity() != null)
                getLoaderManager().restartLoader( 0, null, this );
        }
    }

    @Override
    public Loader<PaginatedPictures> onCreateLoader( int id, Bundle bundle ) {
        // The URL is fixed when the loader is created: the initial URL before any page, then the
        // next URL of the page held.
        return new PictureLoader( getActivity(), mPaginatedPictures == null ? initUrl : mPaginatedPictures.getNextUrl() );
    }

    @Override
    public void onLoadFinished( Loader<PaginatedPictures> listLoader, PaginatedPictures paginatedPictures ) {
        mIsLoading = false;

        // Only the latest page is kept; a null result keeps the page held, so the next request
        // asks for the same page again.
        if (paginatedPictures != null ) {
            // Set the new pictures collection
            mPaginatedPictures = paginatedPictures;
            mAdapter.addData( paginatedPictures );

            List<Picture> pics = paginatedPictures.getPictures();
            if(pics != null && pics.size() > 0 && pics.get(0).getCaption() != null) {
                // The title is overwritten by the caption author of the first picture of each
                // non-empty page, when it has a caption.
                sectionTitle.setText(pics.get(0).getCaption().getFrom().getFullName());
            }
        }


        // Destroy the loader
        getLoaderManager().destroyLoader( 0 );
    }

    @Override
    public void onLoaderReset( Loader<PaginatedPictures> listLoader ) {
        // Reset the collection
        mPaginatedPictures = null;
        // With the page and rows dropped, the next load begins from the initial URL.
        mAdapter.clear();
    }

    public void onFragmentUpdate() {

        if ( hasLoader ) {
            mIsLoading = true;
            getLoaderManager().restartLoader( 0, null, this );
        }
    }

}
