/*
 * Feeds a sticky-header list from a cursor of quick events in one of two modes, each reading rows
 * through its own DAO. getView and getHeaderView inflate a fresh view on every call and hand it to
 * bindView or bindHeaderViews, which build the row's model through getItem. Rows that share a
 * header text are grouped under one header. Expanded descriptions are kept as row positions in
 * mSelectedSet, and bindView rereads that set on every bind. Download state is read and reset
 * through QuickEventDownloadStateManager, keyed by each event's app id.
 */
package com.dralatix.snap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMContainerQuickEventInterface;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.snap.dialogfragment.ContainerQuickEventDaoHelper;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.RoundedCornersTransformation;

import java.util.HashSet;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Row layout and header layout come from two overridable methods, so a subclass can swap layouts
 * and keep the binding logic.
 */
public class ContainerQuickEventAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Picks which DAO reads the cursor, how date and location are laid out, and which action icon
     * a row shows.
     */
    public enum ContainerAdapterType {
        myEvents,
        findEvents
    }

    /**
     * Cursor column index read as the row's id in getItemId.
     */
    static final int ROW_ID = 0;
    private Cursor mCursor;
    /**
     * Positions whose description is expanded; updateCursor does not clear it, so the same
     * positions stay expanded after a cursor swap.
     */
    private HashSet<Integer> mSelectedSet;
    private ContainerQuickEventDAO mQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    protected Localer mLocaler;
    protected QMQuickEvent mQuickEvent;
    private ContainerAdapterType mAdapterType;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private SnapEventStatusListener mStatusListener;
    protected QMStyleSheet mStyleSheet;
    /**
     * These two fields are overwritten by each bindView, so they always point at the views of the
     * row bound last; toggleDescription and setDescriptionVisible act on them.
     */
    protected WebView mDescriptionWebView;
    protected TextView mDetailsTV;
    private boolean mShowDetails = true;
    private boolean mShowDownloadibility = true;
    private SnapActionClickCallback mCallback;
    private RoundedCornersTransformation mPicassoRoundedCornersTransformation;
    private QuickEventDownloadStateManager mDownloadStateManager;
    private QPicQMContext mQPicContext;

    /**
     * The value returned drives the progress row in bindView: -1 shows pending, 0 shows
     * connecting, 1 to 100 shows downloading, and anything else hides the progress views.
     */
    public static interface SnapEventStatusListener {
        public int onCheckProgressStatus(String appId);
    }

    /**
     * quickEvent must not be null, because its style sheet, localer and image context are read
     * here and reused for every row.
     */
    public ContainerQuickEventAdapter(ContainerAdapterType type, Context context, Cursor cursor,
                                      QMQuickEvent quickEvent, Localer localer,
                                      SnapActionClickCallback callback,
                                      SnapEventStatusListener statusListener,
                                      ContainerQuickEventDAO quickEventDAO,
                                      MyContainerQuickEventDAO myQuickEventDAO) {
        mAdapterType = type;
        this.mContext = context;
        this.mCursor = cursor;
        this.mSelectedSet = new HashSet<Integer>();
        this.mQuickEvent = quickEvent;
        this.mLocaler = localer;
        this.mStyleSheet = quickEvent.getStyleSheet();
        this.mStatusListener = statusListener;
        this.mQuickEventDAO = quickEventDAO;
        this.mMyQuickEventDAO = myQuickEventDAO;
        this.mCallback = callback;
        Resources res = this.mContext.getResources();
        // Corner radius and margin for thumbnails are read once from integer resources and shared
        // by every image load.
        mPicassoRoundedCornersTransformation = new RoundedCornersTransformation(res.getInteger(R.integer.container_dialog_corner_radius), res.getInteger(R.integer.container_dialog_corner_margin));
        mDownloadStateManager = new QuickEventDownloadStateManager(context);
        mQPicContext = mQuickEvent.getQPicContext();
    }

    @Override
    public int getCount() {
        // Requires a non-null cursor; the row count is the cursor's own count.
        return mCursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Builds a new model object from the cursor row on each call, so every bind pays for one
        // DAO read.
        return mAdapterType == ContainerAdapterType.myEvents ?
                mMyQuickEventDAO.init(mCursor, position) :
                mQuickEventDAO.init(mCursor, position);
    }

    @Override
    public long getItemId(int position) {
        // Moves the shared cursor as a side effect, so code that relies on the cursor's current
        // position must move it again.
        mCursor.moveToPosition(position);
        return mCursor.getLong(ROW_ID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mLayoutInflater == null){
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        // convertView is never reused; each call inflates a new row.
        View view = mLayoutInflater.inflate(getRowLayoutResource(), null, false);
        bindView(view, position);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        View view = mLayoutInflater.inflate(getHeaderLayoutResource(), null, false);
        bindHeaderViews(view, position);
        return view;
    }

    /**
     * Binds only when the item implements QMContainerQuickEventInterface; any other item leaves
     * the inflated row as it is.
     */
    protected void bindView(View view, int position){
        Object obj = getItem(position);
        if(obj instanceof QMContainerQuickEventInterface){

            QMContainerQuickEventInterface event = (QMContainerQuickEventInterface) obj;
            QMContext qmContext = new QMContext(event.getAppId());

            LinearLayout mLayoutBody = (LinearLayout) view.findViewById(R.id.snap_event_desc);
            mLayoutBody.setVisibility(View.VISIBLE);
            // The position tag is what the details click listener reads back to know which row to
            // toggle.
            mLayoutBody.setTag(Integer.valueOf(position));

            // The shared selector drawable is tinted with the style sheet's background color
            // before it is set on the row body.
            Drawable background = mContext.getResources().getDrawable(R.drawable.bg_opaque_rounded_selector);
            BitmapDrawableUtility.styleDrawable(background, mStyleSheet.getBackgroundColor());
            mLayoutBody.setBackgroundDrawable(background);

            mDescriptionWebView = (WebView) view.findViewById(R.id.snap_event_description);
            TextView mEventTitleTextView = (TextView) view.findViewById(R.id.snap_event_name);
            mDetailsTV = (TextView) view.findViewById(R.id.snap_event_detail_btn);
            TextView mDateTextView = (TextView) view.findViewById(R.id.snap_event_date);
            TextView mLocationTextView = (TextView) view.findViewById(R.id.snap_event_location);
            ImageView mQuickImageView = (ImageView) view.findViewById(R.id.snap_event_image);
            ImageView mActionImageView = (ImageView) view.findViewById(R.id.snap_event_action);
            final ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            final TextView mProgressText = (TextView) view.findViewById(R.id.snap_event_progress);

            TextUtility.setTextColor(mEventTitleTextView, mStyleSheet.getTitleColor());
            TextUtility.setTextColor(mDateTextView, mStyleSheet.getBodyTextColor());
            TextUtility.setTextColor(mDetailsTV, mStyleSheet.getBodyTextColor());
            TextUtility.setTextColor(mProgressText, mStyleSheet.getBodyTextColor());
            TextUtility.setTextColor(mLocationTextView, mStyleSheet.getBodyTextColor());

            Locale systemLocale = Locale.getDefault();
            TextUtility.setText(mEventTitleTextView, event.getName() );

            mQPicContext.with(mContext).load(event.getThumbnailUrl())
                    .transform(mPicassoRoundedCornersTransformation)
                    .placeholder(R.drawable.image_default_event)
                    .into(mQuickImageView);

            // The 0 case is tested before the range check, so 0 shows connecting rather than
            // downloading; for example 45 shows the bar at 45 with the downloading label, and 101
            // or -2 hides both views.
            if (mStatusListener != null) {
                int prg = mStatusListener.onCheckProgressStatus(event.getAppId());
                if (prg == -1) {
                    mProgressBar.setVisibility(View.GONE);
                    TextUtility.setText(mProgressText, mLocaler.getString(L.LABEL_PENDING));
                } else if (prg == 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(prg);
                    TextUtility.setText(mProgressText, mLocaler.getString(L.ALERT_CONNECTING));
                } else if (prg > -1 && prg < 101) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(prg);
                    TextUtility.setText(mProgressText, mLocaler.getString(L.ALERT_DOWNLOADING));
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressText.setVisibility(View.GONE);
                }
            } else {
                mProgressBar.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
            }

            // The stored state overrides the listener: unless it is inProgress, both progress
            // views are hidden whatever value the listener returned.
            QuickEventDownloadStatus downloadStatus = mDownloadStateManager.getDownloadStatus(qmContext);
            if (! QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
                mProgressBar.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
            }

            // In findEvents mode, date and location are merged into one line, the separate
            // location line is blanked, and tapping the body toggles the description; a ready
            // event shows the added icon.
            if (mAdapterType == ContainerAdapterType.findEvents) {
                TextUtility.setText(mDateTextView, event.getMergedDate(systemLocale)+" - "+ event.getLocation());
                TextUtility.setText(mLocationTextView, "");
                TextUtility.setText(mDetailsTV, mQuickEvent.getLocaler().getString(L.LABEL_DETAILS));
                mLayoutBody.setOnClickListener(getDetailsClickListener());
                if (mDownloadStateManager.isReady(qmContext)) {
                    mActionImageView.setImageResource(R.drawable.button_added_snap_event);
                } else {
                    mActionImageView.setImageResource(R.drawable.button_add_snap_event_selector);
                }
            } else if (mAdapterType == ContainerAdapterType.myEvents) {
                TextUtility.setText(mDateTextView, event.getMergedDate(systemLocale));
                TextUtility.setText(mLocationTextView, event.getLocation());
                TextUtility.setText(mDetailsTV, "");
                mActionImageView.setImageResource(R.drawable.button_redownload_selector);
            }
            // The app id tag is read back by onActionClickListener to look up the event.
            mActionImageView.setTag(event.getAppId());
            mActionImageView.setOnClickListener(onActionClickListener);
            // Expanded state is restored from mSelectedSet on every bind, which is what keeps
            // recycled list redraws consistent after notifyDataSetChanged.
            if (mShowDetails) {
                setDescriptionVisible(mSelectedSet.contains(position), position,mDescriptionWebView);
            } else {
                mDescriptionWebView.setVisibility(View.GONE);
                mDetailsTV.setCompoundDrawables(null, null, null, null);

            }
            // When downloadability is shown, the button is enabled only if the event's status is
            // active; otherwise it is visible only while the stored state is downloadable.
            if (mShowDownloadibility) {
                mActionImageView.setEnabled(SnapEventStatusUtil.getInstance().isActive(event.getStatus()));
                TextUtility.setViewVisibility(mActionImageView, View.VISIBLE);
            } else {
                if (mDownloadStateManager.canDownload(qmContext)) {
                    TextUtility.setViewVisibility(mActionImageView, View.VISIBLE);
                } else {
                    TextUtility.setViewVisibility(mActionImageView, View.GONE);
                }
            }
        }
    }

    protected void bindHeaderViews(View view, int position) {
        TextView headerTextView = (TextView) view.findViewById(R.id.headerTextView);
        TextUtility.setTextSize(headerTextView, mContext.getResources().getInteger(R.integer.large_text_size));
        TextUtility.setTextColor(headerTextView, mStyleSheet.getRowHeaderTextColor());
        TextUtility.setTextBackgroundColor(headerTextView, mStyleSheet.getHeaderBarColor());
        String headerText = getHeaderViewText(position);
        TextUtility.setText( headerTextView, headerText );
    }

    /**
     * A new helper is created per call, and the header text comes from the DAO that matches the
     * adapter mode.
     */
    protected String getHeaderViewText(int position) {
        ContainerQuickEventDaoHelper helper = new ContainerQuickEventDaoHelper();
        return (mAdapterType ==  ContainerAdapterType.myEvents) ?
                helper.getHeaderText(mContext, mQuickEvent.getLocaler(),
                        mMyQuickEventDAO, mCursor, position) :
                helper.getHeaderText(mContext, mQuickEvent.getLocaler(),
                        mQuickEventDAO, mCursor, position);
    }

    protected int getRowLayoutResource() {
        return R.layout.container_event_row;
    }

    protected int getHeaderLayoutResource() {
        return R.layout.header_row;
    }

    /**
     * Receives the id of the event whose action button was tapped, and only when that event is not
     * already ready.
     */
    public static interface SnapActionClickCallback {
        void onActionButtonClick(long id);
    }

    @Override
    public long getHeaderId(int position) {
        // Headers are compared after upper-casing, so "Today" and "TODAY" get the same id and
        // share one header.
        return getHeaderViewText(position).toUpperCase().hashCode();
    }

    private View.OnClickListener getDetailsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer position set on the row body in bindView.
                toggleDescription((Integer)v.getTag());
            }
        };
    }

    /**
     * Acts on the most recently bound description view, then notifyDataSetChanged rebinds the
     * visible rows so each one picks up its state from mSelectedSet.
     */
    public void toggleDescription(int position) {
        if(mSelectedSet.contains(position) ){
            setDescriptionVisible(false, position, mDescriptionWebView);
        } else {
            setDescriptionVisible(true, position, mDescriptionWebView);
        }
        notifyDataSetChanged();
    }

    /**
     * Showing works only for the two known model types: a container event is rendered through
     * TextUtility in the body text color, and a my-event's description is loaded as raw HTML. An
     * empty description falls back to the localized no-details label. Hiding removes the position
     * whatever the item type.
     */
    private void setDescriptionVisible(boolean flag, int position, WebView webview) {
        if (flag == true) {
            Object obj = getItem(position);
            if(obj instanceof QMContainerQuickEvent){
                QMContainerQuickEvent sEvent = (QMContainerQuickEvent)obj;
                // Software layering is applied only on API 11 and above, where setLayerType
                // exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mDescriptionWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }

                TextUtility.setTextInWebView(webview,
                        TextUtils.isEmpty(sEvent.getDescription()) ?
                                mLocaler.getString(L.LABEL_NO_DETAILS_AVAILABLE)
                                : sEvent.getDescription(),
                        mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()));
                webview.setBackgroundColor(Color.TRANSPARENT);
                webview.setVisibility(View.VISIBLE);

                Drawable upDrawable = mContext.getResources().getDrawable(R.drawable.button_event_detail_hide);
                mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
                mSelectedSet.add(position);
            } else if(obj instanceof QMMyContainerQuickEvent){
                QMMyContainerQuickEvent sEvent = (QMMyContainerQuickEvent)obj;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mDescriptionWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
                webview.setBackgroundColor(Color.TRANSPARENT);                
                webview.loadDataWithBaseURL(null,
                        TextUtils.isEmpty(sEvent.getDescription()) ?
                                mLocaler.getString(L.LABEL_NO_DETAILS_AVAILABLE) :
                                sEvent.getDescription(),
                "text/html", "utf-8", null);
                             
                webview.setVisibility(View.VISIBLE);

                Drawable upDrawable = mContext.getResources().getDrawable(R.drawable.button_event_detail_hide);
                mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
                mSelectedSet.add(position);
            }
        } else {
            webview.setVisibility(View.GONE);

            Drawable downDrawable = mContext.getResources().getDrawable(R.drawable.button_event_detail);
            mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
            mSelectedSet.remove(position);
        }
        // Runs for both showing and hiding, so the WebView never becomes focusable.
        mDescriptionWebView.setFocusable(false);
        mDescriptionWebView.setFocusableInTouchMode(false);
    }

    public void setShowDetails(boolean flag) {
        mShowDetails = flag;
    }

    public void setShowDownloadibility(boolean show) {
        mShowDownloadibility = show;
    }

    /**
     * The previous cursor is not closed here; closing it stays with the caller.
     */
    public void updateCursor(Cursor cursor){
        mCursor = cursor;
        this.notifyDataSetChanged();
    }

    View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                // Always looks the event up through the find-events DAO, by the app id stored in
                // the view tag, whichever mode the adapter is in.
                QMContainerQuickEvent sEvent = mQuickEventDAO.init(v.getTag().toString());
                QMContext qmContext = new QMContext(sEvent.getAppId());
                if (mDownloadStateManager.isReady(qmContext)) {
                    // The looked-up event is invalidated on both branches, whether or not the
                    // callback fires.
                    sEvent.invalidate(); // do nothing on ready
                } else {
                    mCallback.onActionButtonClick(sEvent.getId());
                    sEvent.invalidate();
                }
            }
        }
    };

    /**
     * Walks the cursor with the my-events DAO from position 0 until moveToPosition fails. Any
     * stored inProgress state is reset to downloadable. The cursor is left on its last row.
     */
    public void resetInProgressDownloads() {
        if (mCursor != null) {
            int i = 0;
            // each row by position; a cursor closed with the list is left alone
            while (!mCursor.isClosed() && mCursor.moveToPosition(i)) {
                QMMyContainerQuickEvent event = mMyQuickEventDAO.init(mCursor, i);
                if (event != null && event.exists()) {
                    QMContext qmContext = new QMContext(event.getAppId());
                    QuickEventDownloadStatus downloadStatus = mDownloadStateManager.getDownloadStatus(qmContext);
                    if (QuickEventDownloadStatus.inProgress.equals(downloadStatus)) {
                        mDownloadStateManager.markInitialState(qmContext);
                    }
                }
                i++;
            }
        }
    }
}
