/*
 * Base dialog fragment that connects itself to its host activity. onAttach casts the activity to
 * QMFragmentManager and ObservableSubject, keeps each cast that works, and gets the localer from
 * the fragment manager. onActivityCreated then pulls in the component and quick event, registers
 * an observer handler under this object's tag, and calls initUI for subclasses. onStart reports
 * analytics when a subclass returns any analytics value, and onDestroy unregisters the observer.
 * Injection switches to the quick event's graph once that event is known.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMDialogFragment extends InjectingDialogFragment implements QMDialogFragmentInterface {

    protected Context mContext;

    protected Localer mLocaler;

    protected View mView;
    private TextView mTitle = null;

    protected QMFragmentManager mQMFragmentManager;

    protected QMComponent qpComponent;

    protected QMQuickEvent qmQuickEvent;

    protected ObservableSubject mObserverable;

    protected Handler mHandlerRefresh;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // A failed cast is logged and leaves the field null; each later use checks for null.
        try {
            mQMFragmentManager = (QMFragmentManager) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mObserverable = (ObservableSubject) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mQMFragmentManager != null) {
            // The fragment manager must already have its quick event when the dialog attaches.
            mLocaler = mQMFragmentManager.getQMQuickEvent().getLocaler();
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // Without a fragment manager the runnable is dropped.
        if (mQMFragmentManager != null)
            mQMFragmentManager.runOnActivityUiThread(runnable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data comes before UI so that a subclass's initUI can use qpComponent and qmQuickEvent.
        initData();
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so analytics are reported again each time the dialog comes back.
        reportAnalytics();
    }

    /**
     * Responsible for initializing data on activity created.
     */
    protected void initData() {
        if (mQMFragmentManager != null) {
            qpComponent = mQMFragmentManager.getQMComponent();
            qmQuickEvent = mQMFragmentManager.getQMQuickEvent();
        }

        if (mObserverable != null) {
            // The tag from ActivityUtility keys the registration, and onDestroy removes it with
            // the same tag.
            mObserverable.registerObserver(ActivityUtility.getObjectTag(this), getFragmentObserverHandler());
        }
    }

    protected void initUI() {

    }

    protected void setupFragment(View view) {

    }

    protected void bindContents() {

    }

    public void setTitle(View v, String t) {
        // Looks for R.id.titleTextView inside the given view; if it is absent, nothing happens.
        mTitle = (TextView) v.findViewById(R.id.titleTextView);
        if (mTitle != null) {
            TextUtility.setText(mTitle, t);
            mTitle.setTextColor(Color.BLACK);
        }
    }

    public void setBackground(View v, int color) {
        v.setBackgroundColor(color);
    }

    public void setDefaultBackground(View v) {
        // Only before Ice Cream Sandwich does the view get a white background; later versions use
        // the Holo light theme chosen in onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setBackground(v, Color.WHITE);
        }
    }

    private Handler getFragmentObserverHandler() {
        // Built once and reused. Handler() binds to the Looper of the thread that creates it,
        // which here is the one that first calls initData.
        if (mHandlerRefresh == null) {
            mHandlerRefresh = new Handler() {

                @Override
                public void handleMessage(android.os.Message msg) {

                    boolean wasHandled = handleObserverMessage(msg);

                    // Messages the subclass does not consume get the default Handler handling.
                    if (!wasHandled) {
                        super.handleMessage(msg);
                    }

                }

            };
        }
        return mHandlerRefresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar on any version: the Holo light dialog theme from Ice Cream Sandwich on, the
        // plain dialog theme before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        } else {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mObserverable != null) {
            mObserverable.unRegisterObserver(ActivityUtility.getObjectTag(this));
        }
    }

    /**
     * Subclasses override this to react to observer messages and return true when they consume
     * one; the default consumes none.
     */
    protected boolean handleObserverMessage(Message msg) {

        int what = msg.what;
        return false;
    }

    @Override
    public String getComponentAnalyticsName() {
        return null;
    }

    @Override
    public String getAnalyticsViewKey() {
        return null;
    }

    @Override
    public String[] getAnalyticsParams() {
        return null;
    }

    /**
     * Use to automatically report analytics on this fragment
     */
    @Override
    public boolean shouldReportAnalytics() {
        // True when any of the three analytics getters returns non-null; all three defaults here
        // return null, so a base dialog reports nothing.
        return !(getComponentAnalyticsName() == null && getAnalyticsViewKey() == null && getAnalyticsParams() == null);
    }

    /**
     * Automatically reports analytics for this fragment if shouldReportAnalytics returns true, that is when a call to any of the following methods returns non-null;
     * <ul>
     * <li>getComponentAnalyticsName()</li>
     * <li>getAnalyticsViewKey()</li>
     * <li>getAnalyticsParams()</li>
     * </ul>
     */
    private void reportAnalytics() {
        // Nothing is reported or logged until initData has set the quick event.
        if (qmQuickEvent == null) {
            return;
        }
        if (shouldReportAnalytics()) {
            qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(getComponentAnalyticsName(), getAnalyticsViewKey(), getAnalyticsParams());
        } else {
            QL.with(qmQuickEvent.getQMContext(), this).d("This dialog Fragment does not report analytics");
        }
    }

    protected QMStyleSheet getStyleSheet() {
        // qmQuickEvent must already be set, which happens in onActivityCreated.
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        return styleSheet;
    }

    @Override
    public void inject(Object object) {
        // Before initData sets the event, injection goes through the parent class; after that it
        // uses the event's own graph.
        if (qmQuickEvent == null) {
            super.inject(object);
        } else {
            qmQuickEvent.inject(object);
        }
    }
}
