/*
 * Base for the app's fragments, tying layout inflation, data loading, observer refresh and
 * analytics reporting to the fragment lifecycle. Subclasses supply the layout and styling, and
 * override hooks such as initData, bindContents and the bus-stop pair. When an observable subject
 * is set, a Handler is registered with it, and a refresh message triggers refresh, which rebinds
 * the contents while the fragment is attached. Analytics events are tagged with an override name
 * from the arguments, else the component's analytics name, else an empty name.
 */
package com.dralatix.qmactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class QMFragment extends QMBaseFragment implements QMInterface {

    /**
     * Must be set before onActivityCreated to receive refresh messages; registration and removal
     * both use the fragment's object tag.
     */
    protected ObservableSubject mObserverable;
    protected Handler mHandlerRefresh;
    /**
     * Read from the "component_name_analytics_override" argument; when non-empty, it wins over the
     * component's analytics name.
     */
    protected String qComponentAnalyticsNameOverride;
    protected QMAnalyticsHelper qmAnalyticsHelper;

    protected void initUI() {
        mView.setBackgroundColor(styleSheet.getBackgroundColor());
    }

    /*
     * Override to get data
     */
    protected void initData() {
    }

    @Override
    protected abstract int getFragmentLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mView = inflater.inflate(mLayout, container, false);
        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout),View.GONE);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (qmQuickEvent != null) {
            qmAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
        }

        if (getArguments() != null) {
            qComponentAnalyticsNameOverride = getArguments().getString("component_name_analytics_override");
        }

        // Registered under the fragment's object tag so that onDestroy can remove exactly this
        // handler.
        if (mObserverable != null) {
            mObserverable.registerObserver(ActivityUtility.getObjectTag(this), getFragmentObserverHandler());
        }
        // Data is loaded before the UI is built, so initUI and subclass overrides can use it.
        initData();
        initUI();

        setHasOptionsMenu(providesOptionsMenu());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregisterBusStops in onStop, so subscribers are active only while the
        // fragment is started.
        registerBusStops();
        // Runs on every start, so returning to the fragment reports again whenever reporting is
        // enabled.
        reportFragmentIsActiveAnalytics();

        if (qmQuickEvent != null) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Navigation).i(QL.logFragment(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBusStops();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments into the saved state, so values such as the analytics override are
        // also present in the restored bundle.
        if (getArguments() != null && getArguments().size() > 0) {
            outState.putAll(getArguments());
        }
    }

    @Override
    public void refresh() {
        // Removes the view tagged "background" from the contents group. Any failure, such as a
        // layout without a contents view, is ignored, so the rebinding below still runs.
        try {
            ViewGroup contents = (ViewGroup) mView.findViewById(R.id.contents);
            ViewGroup bg = (ViewGroup) contents.findViewWithTag("background");
            contents.removeView(bg);
        } catch (Exception e) {
        }

        // Skips binding when the fragment is not attached, since a refresh message may be handled
        // after it has been removed.
        if (isAdded()) {
            bindContents();
        }
    }

    protected void setupFragment(View view) {
    }

    protected void bindContents() {
    }

    protected void registerBusStops() {
    }

    protected void unregisterBusStops() {
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, using the same tag as in onActivityCreated.
        if (mObserverable != null) {
            mObserverable.unRegisterObserver(ActivityUtility.getObjectTag(this));
        }
        super.onDestroy();
    }

    /**
     * override in child fragments. returning true will cause the fragment to
     * report its launch to analytics.
     */
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    /*
     * report that this view is active in this component, if enabled
     */
    public void reportFragmentIsActiveAnalytics() {
        // Parameters are fetched even when reporting is off.
        String[] parms = getAnalyticsParams();

        // The name is chosen as in reportAnalytics: the override first, then the component's
        // analytics name, else "".
        if (shouldReportFragmentIsActiveAnalytics()) {
            if(!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
                reportAnalyticsWithName(qComponentAnalyticsNameOverride, getAnalyticsViewKey(), parms);
            } else {
                if (qmComponent != null) {
                    reportAnalyticsWithName(qmComponent.getAnalyticsName(), getAnalyticsViewKey(), parms);
                } else {
                    qmAnalyticsHelper.reportAnalyticsByKey("", getAnalyticsViewKey(), parms);
                }
            }

        }
    }

    public void reportAnalytics(String event, String... param) {
        if(!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
            reportAnalyticsWithName(qComponentAnalyticsNameOverride, event, param);
        } else {
            if (qmComponent != null) {
                reportAnalyticsWithName(qmComponent.getAnalyticsName(), event, param);
            } else {
                qmAnalyticsHelper.reportAnalyticsByKey("", event, param
                );
            }
        }
    }

    public void reportAnalyticsWithName(String compName, String event, String... param) {
        qmAnalyticsHelper.reportAnalyticsByKey(compName, event, param);
    }

    /**
     * Override in subclassed fragments and return an array of Strings to be
     * included in the analytics report
     *
     */
    public String[] getAnalyticsParams() {
        // The default is an array holding one empty string, not an empty array.
        String[] parms = new String[]{""};
        return parms;
    }

    protected String getAnalyticsViewKey() {
        // The view key used for the activity report unless a subclass overrides it.
        return "details:primary";
    }

    /**
     * Created once and reused. The no-argument Handler constructor binds it to the looper of the
     * calling thread, here the one running onActivityCreated.
     */
    private Handler getFragmentObserverHandler() {
        if (mHandlerRefresh == null) {
            mHandlerRefresh = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    boolean wasHandled = handleObserverMessage(msg);
                    // Unhandled messages fall through to the default Handler behavior.
                    if (!wasHandled) {
                        super.handleMessage(msg);
                    }
                }
            };
        }
        return mHandlerRefresh;
    }

    protected boolean handleObserverMessage(Message msg) {
        boolean wasHandled;
        // Only message code 2 is consumed here; subclasses can override this method to handle
        // other codes.
        switch (msg.what) {
            // observer message asking for a refresh of the visual elements
            case 2:
                refresh();
                wasHandled = true;
                break;
            default:
                wasHandled = false;
        }

        return wasHandled;
    }

    protected abstract void styleViews();

    protected Target mTarget;

    /**
     * Created lazily and held in a field because Picasso keeps only a weak reference to a Target,
     * which could otherwise be collected before the image arrives. On load, the bitmap becomes the
     * root view's background; failures and placeholders leave it unchanged.
     */
    protected Target getBackgroundQPicTarget() {
        if (mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }
        return mTarget;
    }
}
