/*
 * Shows a swipe-refreshable list of tweets for the Twitter component, using the standard list
 * fragment's loader and placeholder handling. The list reloads in three ways: a pull-to-refresh
 * that first asks the component to refresh, a login reported by the options menu, and a
 * TwitterOnLoginEvent from the event bus. The options item with the logout id is relabelled login
 * or logout according to the current login requirement. The swipe spinner is cleared after each
 * finished load, or at once when the device is offline.
 */
package com.dralatix.conference.twitter.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.TwitterStandardListProvider;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;


import twitter4j.Status;

public class TwitterListFragment<Adapter extends QMWidgetListAdapter<Status>, AdapterData extends ArrayList<Status>>
        extends QMStandardListFragment<Adapter, AdapterData>
            implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Twitter-specific provider, used here only for menu handling; the placeholder, title and
     * header calls go through the base mQMStandardListProvider.
     */
    protected TwitterStandardListProvider mQMTwitterStandardListProvider;
    private QMSwipeRefreshLayout mSwipeRefreshLayout;
    private QMTwitterComponent mTwitterComponent;

    /**
     * Raw-typed factory; arguments are set only when a bundle is given, so a null bundle leaves
     * getArguments null.
     */
    public static QMFragment newInstance(Bundle bundle){
        QMFragment frag = new TwitterListFragment();
        if(bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    protected void initData(){
        super.initData();
        mTwitterComponent = (QMTwitterComponent) qmComponent;
        mQMTwitterStandardListProvider =
                new TwitterStandardListProvider(mTwitterComponent, qmQuickEvent.getLocaler());
    }

    protected int getFragmentLayout(){
        return R.layout.list_view_sticky_swipe_refresh;
    }

    /**
     * Hides the search header of the shared layout and registers this fragment in both listener
     * roles on the swipe layout.
     */
    protected void setupBaseListFragment(){
        super.setupBaseListFragment();

        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void styleViews(){
        super.styleViews();
        // Four stylesheet colours drive the spinner animation; this dereferences
        // mSwipeRefreshLayout, so setupBaseListFragment must already have run.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    @Override
    protected void onLoaderFinish(AdapterData data) {
        setListAdapter(mLoaderHelper.getAdapter(), mQMStandardListProvider.getPlaceholderResourceId(),
                mQMStandardListProvider.getPlaceholderDrawable(mContext), mQMStandardListProvider.getListTitle(mContext),
                mQMStandardListProvider.getListHeaderMessage(mContext));
        mListView.setOnItemClickListener(getOnItemClickListener());
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
    }

    @Override
    public void onRefresh() {
        if(ActivityUtility.isOnline(mContext)){
            mTwitterComponent.refresh(mContext, new QMCallback<List<Status>>() {
                @Override
                public void done(List<Status> result, Exception e) {
                    refresh();
                }
            });
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void onActivitySwipeReset(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        onActivitySwipeReset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mQMTwitterStandardListProvider.getOnOptionsItemSelected(mContext, item, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean bLogin, Exception e) {
                if(bLogin) {
                    refresh();
                } else {
                    setListHeaderMessage(mQMStandardListProvider.getPlaceholderResourceId(),
                            mQMStandardListProvider.getPlaceholderDrawable(mContext), mQMStandardListProvider.getListTitle(mContext),
                            mQMStandardListProvider.getListHeaderMessage(mContext));
                    TextUtility.setViewVisibility(mListView, View.GONE);
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        TwitterHelperClassic twitterHelperClassic =
                new TwitterHelperClassic(mContext, mTwitterComponent.getQMQuickEvent());
        for(int i = 0; i < menu.size(); i++){
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.logout) {
                if(twitterHelperClassic.requireLogin() == true){
                    item.setTitle(localer.getString(L.BUTTON_LOGIN));
                } else {
                    item.setTitle(localer.getString(L.BUTTON_LOGOUT));
                }
            }
        }
    }

    @Subscribe
    public void onTwitterLoginEvent(TwitterOnLoginEvent event){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }
}
