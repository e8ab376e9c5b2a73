/*
 * Manages a list container, its adapter and the empty-message and loading placeholders around it,
 * and leaves list-type-specific calls to subclasses through abstract hooks. initUI runs
 * setupBaseListFragment, which looks up the list and placeholder views in the inflated layout,
 * hides the header bar and loads a blurred background image. The scroll position is read from the
 * live list into two fields by setListPositions, written to the saved state, read back in onCreate
 * and applied by goToListViewPosition. The setListAdapter overloads store the adapter, choose
 * between showing the list and showing the empty message, and then hand the adapter to
 * setListViewAdapter. refresh makes the contents layout visible and asks the subclass to bind the
 * list, and onDestroy closes the held cursor.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.utility.TextUtility;

/**
 * LV is the container that holds the rows and Adapter feeds it; the abstract hooks below are the
 * only places that touch LV's own API.
 */
public abstract class QMBaseListFragment<LV extends ViewGroup, Adapter extends ListAdapter> extends QMFragment {

    protected LV mListView;
    protected Adapter mAdapter;

    protected View mEmptyDetailsView;
    protected TextView mEmptyListTextView;
    protected ProgressBar mListLoadingProgressBar;

    protected Cursor mCursor;

    private static final String TAG = QMBaseListFragment.class.getName();

    /**
     * Index of the first visible row, 0 meaning the top of the list.
     */
    protected int mListPositionToRemember = 0;
    /**
     * Top edge, in pixels, of the first visible child relative to the list; it is negative when
     * that row is partly scrolled off, e.g. -40 when 40 px of it are hidden.
     */
    protected int mListPositionOffset = 0;


    protected AdapterView.OnItemClickListener onListClick;

    public void setListView(LV listView) {
        mListView = listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState; a missing key falls
            // back to 0, the top of the list.
            mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
            mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // Subclasses return false from shouldBlockClickingThrough to leave the root view without a
        // click listener.
        if (shouldBlockClickingThrough()) {
            // Consume clicks so they don't reach views underneath
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        return mView;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupBaseListFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mListView != null) {
            // Reads the live list first, so the values saved are current and not the ones restored
            // in onCreate.
            setListPositions();
            savedInstanceState.putInt("activityListLastKnownPosition", mListPositionToRemember);
            savedInstanceState.putInt("activityListLastKnownPositionPixelOffset", mListPositionOffset);
        }
    }

    protected boolean shouldBlockClickingThrough() {
        return true;
    }

    protected void setupBaseListFragment() {
        View subTitleTabView = mView.findViewById(R.id.headerBarLayout);

        // findListView may return null when the layout has no listView id, which is why later code
        // checks mListView.
        mListView = findListView(mView);
        mEmptyListTextView = (TextView) mView.findViewById(R.id.empty);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);

        mListLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.listLoadingProgressBar);

        TextUtility.setViewVisibility(subTitleTabView, View.GONE);

        setupBackgroundImage();

        if (mListView != null) {
            mListView.setContentDescription(mContext.getString(R.string.LIST_VIEW));
        }
    }

    protected void setupBackgroundImage() {
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        // The path points into the Artifacts local storage folder; the image is loaded through the
        // quick-event image context into the target returned by getBackgroundQPicTarget.
        String assetLocation = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg_blurred.png");
        qmQuickEvent.getQPicContext().with(mContext).load(assetLocation).into(getBackgroundQPicTarget());
    }

    protected LV findListView(View parent) {
        // The cast is unchecked because of erasure, so a view of the wrong type only fails where a
        // subclass uses mListView as its concrete type.
        return (LV) parent.findViewById(R.id.listView);
    }

    protected abstract void setListViewAdapter(Adapter adapter);

    protected abstract Adapter getListViewAdapter();

    protected abstract int getListViewFirstVisiblePosition();

    protected abstract void setListViewSelectionFromTop(int position, int offset);

    /**
     * Called from refresh after the contents layout has been made visible.
     */
    protected abstract void bindListViewContents();

    protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

    /**
     * The offset is only updated when the adapter has rows and a first child exists; otherwise the
     * previous offset is kept while the position is still re-read.
     */
    protected void setListPositions() {
        if (mListView != null ) {
            //record the position of the list
            mListPositionToRemember = getListViewFirstVisiblePosition();

            if (getListViewAdapter() != null && !getListViewAdapter().isEmpty() && mListView.getChildAt(0) != null) {
                mListPositionOffset = mListView.getChildAt(0).getTop();
            }
        }
    }

    protected void goToListViewPosition() {
        // post queues the call on the view's message queue, so it runs after the calling code has
        // finished, for example after a new adapter has been set.
        mListView.post(new Runnable() {
                               @Override
                               public void run() {
                                   setListViewSelectionFromTop(mListPositionToRemember, mListPositionOffset);
                               }
                           }
        );
    }

    protected void showListView() {
        TextUtility.setViewVisibility(mListView, View.VISIBLE);
        TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
    }

    protected void showEmptyTextView() {
        // When there is no details view, the plain text view is used as the fallback empty
        // message; otherwise the details view takes its place.
        if (mEmptyDetailsView == null) {
            TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
            TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
        } else {
            TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
            TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
        }

        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
    }

    protected void showLoadingLayout() {
        // Subclasses can override needToShowLoadingLayout to keep the current views as they are
        // instead of showing the spinner.
        if (needToShowLoadingLayout()) {
            TextUtility.setViewVisibility(mListView, View.GONE);
            if (mEmptyDetailsView == null) {
                TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
                TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
            } else {
                TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
                TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
            }
            TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
        }
    }

    protected boolean needToShowLoadingLayout(){
        return true;
    }

    protected void setListAdapter(final Adapter adapter, String message) {
        // No image and no header: the message becomes the subheader, so an empty adapter with a
        // non-empty message shows the empty view.
        setListAdapter(adapter, 0, null, null, message);
    }

    protected void setListAdapter(final Adapter adapter, int fallbackImageId, Drawable primaryImageDrawable, String headerMessage, String subHeaderMessage) {
        mAdapter = adapter;
        // A null adapter counts as empty. If both messages are also empty, setListHeaderMessage
        // does nothing and the visibility of every view stays as it was.
        if (adapter == null || adapter.getCount() == 0) {
            setListHeaderMessage(fallbackImageId, primaryImageDrawable, headerMessage, subHeaderMessage, false);
        } else {
            showListView();
        }
        // Runs in both branches, so a null or empty adapter still replaces the list's previous
        // adapter.
        setListViewAdapter(adapter);
    }

    protected void setListAdapter(final Adapter adapter) {
        mAdapter = adapter;
        // Shows the list whatever the row count, with no empty-message handling.
        showListView();
        setListViewAdapter(adapter);
    }

    protected void setListHeaderMessage(int fallbackImageId, Drawable primaryImageDrawable, String headerMessage, String subHeaderMessage) {
        setListHeaderMessage(fallbackImageId, primaryImageDrawable, headerMessage, subHeaderMessage, false);
    }

    protected void setListHeaderMessage(int fallbackImageId, Drawable primaryImageDrawable, String headerMessage, String subHeaderMessage, boolean isOnQuickEvent) {
        // Only when both messages are empty is the whole method skipped; one non-empty message is
        // enough to build and show the empty state.
        if (!(TextUtils.isEmpty(headerMessage) && TextUtils.isEmpty(subHeaderMessage))) {
            // The plain text fallback shows only the subheader.
            TextUtility.setText(mEmptyListTextView, subHeaderMessage);
            if (mEmptyDetailsView != null) {
                ImageView backgroundIconImageView = (ImageView) mEmptyDetailsView.findViewById(com.drabevan.sdkui.R.id.background_icon_imageView);

                TextView titleText = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
                TextView subTitleText = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);

                // Priority: an explicit drawable, then a non-zero resource id, and otherwise the
                // icon is hidden.
                if (primaryImageDrawable != null) {
                    backgroundIconImageView.setImageDrawable(primaryImageDrawable);
                } else if (fallbackImageId != 0) {
                    backgroundIconImageView.setImageResource(fallbackImageId);
                } else{
                    backgroundIconImageView.setVisibility(View.GONE);
                }

                // Title
                TextUtility.setTextStyle(titleText,
                        styleSheet.getDefaultTextSize() + 2,
                        isOnQuickEvent ? styleSheet.getBodyTextColor() : styleSheet.getTitleColor(),
                        Typeface.BOLD);

                // SubTitle
                TextUtility.setTextStyle(subTitleText,
                        styleSheet.getDefaultTextSize(),
                        isOnQuickEvent ? styleSheet.getBodyTextColor() : styleSheet.getBodyTextColor(),
                        Typeface.NORMAL);

                TextUtility.setText(titleText, headerMessage);
                TextUtility.setText(subTitleText, subHeaderMessage);
                // The background is set from the style sheet, so the details view covers whatever
                // sits behind it.
                mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
            }
            showEmptyTextView();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // The contents layout is made visible before binding, so the subclass binds into a shown
        // layout.
        ViewGroup mainLayout = (ViewGroup) mView.findViewById(R.id.contents);
        TextUtility.setViewVisibility(mainLayout, View.VISIBLE);
        bindListViewContents();
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:primary";
    }

    protected void clearCursor() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown; a null cursor is skipped by clearCursor.
        clearCursor();
    }

}
