/*
 * Shows the details of one stored event, found by the id given to newInstance, and offers to
 * download it through the hosting ContainerMainFragmentActivity. initData resolves the event
 * through the container component's DAO and prepares the download state manager, the image loader
 * and a rounded-corner transform. initUI then reads that event to fill in the name, dates,
 * location, icon and an HTML description. It also sets up the download button from the download
 * state and the event's status and platforms. onDestroy invalidates the event record, and
 * getAnalyticsParams opens and invalidates a copy of its own.
 */
package com.dralatix.snap.dialogfragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.SnapEventStatusUtil;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.RoundedCornersTransformation;

import java.util.Locale;

public class ContainerEventInfoDialogFragment extends QMDialogFragment {

    private LinearLayout mBackground;
    private Button mDownloadButton;
    private Button mCancelButton;
    private TextView mNameTextView;
    private TextView mDateTextView;
    private TextView mLocationTextView;
    private TextView mErrorTextView;
    private WebView mDescriptionWebView;
    private ImageView mIconImageView;
    /**
     * Loaded in initData and read throughout initUI, so initData has to run before initUI;
     * released in onDestroy.
     */
    private QMContainerQuickEvent mEvent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
    private QuickEventDownloadStateManager mDownloadStateManager;
    private QPicQMContext mQPicContext;
    private RoundedCornersTransformation mRoundedCornersTransformation;
    private QMContainerComponent mQPContainerComponent;
    /**
     * Set to true in initUI when the event's download is ready; the download click then only
     * dismisses the dialog instead of starting a download.
     */
    private boolean mShouldLaunch = false;

    public static ContainerEventInfoDialogFragment newInstance(String snapAppId) {
        ContainerEventInfoDialogFragment fragment = new ContainerEventInfoDialogFragment();
        Bundle args = new Bundle();
        // Stored under the same key that initData and getAnalyticsParams read back.
        args.putString("activeRecordObjectID", snapAppId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.container_event_info_dialog_fragment, container, false);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // The cast expects the inherited component to be a QMContainerComponent; any other type
        // throws ClassCastException here.
        mQPContainerComponent = (QMContainerComponent) qpComponent;
        mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        String objId = getArguments().getString("activeRecordObjectID");
        mEvent = mContainerQuickEventDAO.init(objId);
        mDownloadStateManager = new QuickEventDownloadStateManager(mContext);

        Resources res = getResources();
        // Radius and margin for the icon's rounded corners are read from integer resources, in
        // that argument order.
        mRoundedCornersTransformation = new RoundedCornersTransformation(
                res.getInteger(R.integer.container_dialog_corner_radius),
                res.getInteger(R.integer.container_dialog_corner_margin));

        mQPicContext = qpComponent.getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setDefaultBackground(mView);
        setTitle(mView, mLocaler.getContainerString(L.LABEL_INFO, getString(R.string.LABEL_INFO)));
        mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
        mDownloadButton = (Button) mView.findViewById(R.id.downloadButton);
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
        mDownloadButton.setText(mLocaler.getContainerString(L.BUTTON_DOWNLOAD,getString(R.string.BUTTON_DOWNLOAD)));
        mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL,getString(R.string.BUTTON_CANCEL)));
        mDescriptionWebView = (WebView) mView.findViewById(R.id.descriptionWebView);
        mNameTextView = (TextView) mView.findViewById(R.id.nameTextView);
        mDateTextView = (TextView) mView.findViewById(R.id.dateTextView);
        mIconImageView = (ImageView) mView.findViewById(R.id.iconImageView);
        mLocationTextView = (TextView) mView.findViewById(R.id.locationTextView);
        mErrorTextView = (TextView) mView.findViewById(R.id.errorTextView);
        // Called only after every view above has been found, since styleContents touches the
        // background layout and the three text views.
        styleContents();

        // Context keyed by the event's app id, used further down to ask the download state manager
        // whether this event is ready.
        QMContext qmContext = new QMContext(mEvent.getAppId());

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        BitmapDrawableUtility.styleButton(mDownloadButton, getStyleSheet().getSubtitleColor());
        mDownloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // When the event is already ready, the click only closes the dialog; otherwise it
                // starts the download with an empty password string.
                if(!mShouldLaunch){
                    ((ContainerMainFragmentActivity) getActivity()).downloadSnapEvent(mEvent.getAppId(), "");
                }
            }
        });

        String eventDescription = mEvent.getDescription();
        if(eventDescription != null){
            // Long descriptions get a fixed height of half the window: a 401-character description
            // on a 1920 px tall window gets 960 px, while 400 characters or fewer keep the
            // layout's height.
            if(eventDescription.length() > 400){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDescriptionWebView.getLayoutParams();
                lp.height = ActivityUtility.getWindowHeight(getActivity())/2;
                mDescriptionWebView.setLayoutParams(lp);
            }
        }
        mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // Software layering is applied only on Honeycomb and later, where setLayerType is
            // available.
            mDescriptionWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        // Covers both a null and an empty description, so either case shows the no-details label
        // instead.
        if(TextUtils.isEmpty(eventDescription)){
            eventDescription = mLocaler.getContainerString(L.LABEL_NO_DETAILS_AVAILABLE, getString(R.string.LABEL_NO_DETAILS_AVAILABLE));
        }

        // Prepends a style block that sets the body text color, in hex from the style sheet, so
        // the HTML text matches the native labels over the transparent background.
        eventDescription = String.format("<style type=\"text/css\">body {color:%s;}</style>",
                getStyleSheet().toHexString(getStyleSheet().getBodyTextColor())) + eventDescription;
        mDescriptionWebView.loadDataWithBaseURL("www.fake.com", eventDescription, "text/html", "utf-8", "www.fake.com");

        mLocationTextView.setText(mEvent.getLocation());

        mQPicContext
                .with(mContext)
                .load(mEvent.getThumbnailUrl())
                .placeholder(R.drawable.image_default_event)
                .transform(mRoundedCornersTransformation)
                .into(mIconImageView);

        TextUtility.setText(mNameTextView, mEvent.getName());
        try {

            Locale systemLocale = Locale.getDefault();
            // If merging the start and end dates throws NumberFormatException, the date row is
            // hidden instead.
            String dates = DateTimeExtensions.mergeDateString(mEvent.getStartDate(), mEvent.getEndDate(), systemLocale);
            TextUtility.setText(mDateTextView, dates);

        } catch (java.lang.NumberFormatException e) {
            mDateTextView.setVisibility(View.GONE);
        }

        // A ready download changes the button label and sets mShouldLaunch, which changes what the
        // click handler does.
        if (mDownloadStateManager.isReady(qmContext)) {
            mDownloadButton.setText("Launch");
            mShouldLaunch = true;
        } else {
            if (SnapEventStatusUtil.getInstance().isLocked(mEvent.getStatus())) {
            }
        }
        // Inactive status is checked before platform support; either check hides the download
        // button and shows the same not-available message, even for an event that is ready.
        if (!SnapEventStatusUtil.getInstance().isActive(mEvent.getStatus())) {
            mDownloadButton.setVisibility(View.GONE);
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(mLocaler.getContainerString(L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE,
                    getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)));
        } else if (!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(mEvent.getPlatforms())) {
            mDownloadButton.setVisibility(View.GONE);
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(mLocaler.getContainerString(L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE,
                    getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)));
        }
    }

    protected void styleContents() {
        // Tints the layout's existing background drawable with the style sheet color and sets it
        // back on the same layout.
        Drawable background = mBackground.getBackground();
        BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
        mBackground.setBackgroundDrawable(background);
        TextUtility.setTextColor(mNameTextView, getStyleSheet().getTitleColor());
        TextUtility.setTextColor(mDateTextView, getStyleSheet().getBodyTextColor());
        TextUtility.setTextColor(mLocationTextView, getStyleSheet().getBodyTextColor());
    }

    @Override
    public void onDestroy() {
        // Guarded because mEvent may be null; the record loaded in initData is invalidated before
        // the base class tears down.
        if (mEvent != null) {
            mEvent.invalidate();
        }
        super.onDestroy();
    }

    @Override
    public String getComponentAnalyticsName() {
        return QMContainerComponent.getComponentName();
    }

    @Override
    public String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public String[] getAnalyticsParams() {
        String objId = getArguments().getString("activeRecordObjectID");
        // Opens a separate record by the argument id rather than reusing mEvent, and invalidates
        // it right after reading the app id; needs mContainerQuickEventDAO from initData.
        QMContainerQuickEvent qSnapEvent = mContainerQuickEventDAO.init(objId);
        String[] params = { qSnapEvent.getAppId() };
        qSnapEvent.invalidate();
        return params;
    }
}
