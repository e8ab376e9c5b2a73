/*
 * Base home screen that shows the event's component icons in a swipeable pager with a circle page
 * indicator, an optional rotating banner ad and a header logo. Subclasses decide what tapping an
 * icon does. onCreate works out the vertical space left after the logo, indicator and banner and
 * stores it in shared preferences, then builds the icon views once and caches them in
 * mainIconViews. A data-update listener, created in registerDBUpdateReceiver, sets
 * mShouldRefreshAppXML when the current project is modified. onRestart and onStart read that flag
 * to reload the event configuration, clear the cache and rebuild the pager. The pager page is kept
 * across stop and start in mViewPagerDefaultPage, and across recreation through the saved instance
 * state.
 */
package com.dralatix.conference.start;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.start.event.OnQuickEventProjectSwappedCompleteEvent;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import com.dralatix.app3914.R;

/**
 * The activity passes itself as the BannerAdCallback to the banner controller, so banner changes
 * come back to onBannerAdChange.
 */
public abstract class ParentActivity extends QMToolbarFragmentActivity implements BannerAdCallback {

    /**
     * Replaced with a new adapter on every layoutButtons call, so it always matches the current
     * mainIconViews list.
     */
    protected MainIconPagerAdapter mAdapter;

    protected ViewPager mMainIconPager = null;
    protected CirclePageIndicator mIndicator;

    protected RelativeLayout mMainContentView;
    protected ImageView mMainHeaderView;
    private QMStyleSheet styleSheet;

    /**
     * The page that onStart scrolls to. It is filled from the saved bundle in onCreate and from
     * the pager's current item in onStop.
     */
    protected int mViewPagerDefaultPage = 0;

    /**
     * Counts components skipped while the icon views are built. The onStart reload resets it to
     * zero before rebuilding, so skips from the old configuration are not added to the new count.
     */
    protected int invisibleIcons = 0;
    /**
     * Cache of the inflated icon views; null means the next getMainScreenMainIconButtons call
     * rebuilds it from the current components.
     */
    protected ArrayList<ViewGroup> mainIconViews;
    /**
     * Stays null when banners are disabled or no banner component exists, which makes
     * restartBannerAds and the onStop stop call do nothing.
     */
    protected BannerAdController mBanners;
    protected ImageView mBannerAdImageView;
    protected static boolean firstStart = true;

    /**
     * Per-instance guard so that onStart triggers the data update only on its first run, not on
     * every later start.
     */
    private boolean hasCheckedStatusAfterStartup;

    protected Toolbar bottomToolbar;
    /**
     * Created in registerDBUpdateReceiver and null before that, which is why
     * unregisterDBUpdateReceiver checks it.
     */
    protected DataUpdateEventListener mDataUpdateEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // The style sheet is read before layoutButtons runs below, because layoutButtons and the
        // icon builder take their indicator colours, text colour and typeface from it.
        styleSheet = getStyleSheet();

        if(savedInstanceState != null){
            // Restores the pager page after recreation; onStart applies it.
            mViewPagerDefaultPage = savedInstanceState.getInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION);
        }

        int windowHeight = ActivityUtility.getWindowHeight(this);
        ActivityUtility.getWindowWidth(this);

        mMainIconPager = (ViewPager) findViewById(com.dralatix.app3914.R.id.horizontalPager);
        mIndicator = (CirclePageIndicator) findViewById(com.dralatix.app3914.R.id.pagerIndicator);
        mMainHeaderView = (ImageView) findViewById(com.dralatix.app3914.R.id.mainHeaderView);

        // Worked example: a window 1920 pixels high with a 400-pixel logo leaves 1520. A 30-pixel
        // indicator lowers that to 1490, and a 100-pixel banner plus 20 lowers it to 1370. That
        // final value is stored as "pixelsAvaialble".
        int pixesAvailable = windowHeight - getMainLogoHeight();
        // isDeviceATablet looks up its WebView in the inflated layout, so it must run after
        // setContentView. It also removes that WebView, so it can only be run once.
        mSharedPrefUtil.putBooleanSharedPreferences("deviceIsTablet", isDeviceATablet());

        // Make pager indicators invisible for one page.
        if(qmQuickEvent.getQMComponents().size() > ActivityUtility.getTotalNumberOfIconsPerPage()){
            // More components than fit on one page means a second page exists, so the indicator
            // stays visible and its height is taken from the space. For example, 12 components
            // with 9 icons per page keeps it shown. The count includes components that are later
            // skipped as hidden.
            pixesAvailable -= mIndicator.getLayoutParams().height;
        }else{
            mIndicator.setVisibility(View.INVISIBLE);
        }

        mBannerAdImageView = (ImageView) findViewById(com.dralatix.app3914.R.id.mainBannerAd);
        // Must come after the banner ImageView lookup, since enableBannerAd sets its visibility
        // and hands it to the controller.
        enableBannerAd(qmQuickEvent.isBannerAdEnabled());

        if (mBannerAdImageView != null){
            pixesAvailable -= (mBannerAdImageView.getLayoutParams().height + 20);
        }

        mSharedPrefUtil.putIntSharedPreferences("pixelsAvaialble", pixesAvailable);

        layoutButtons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates a banner controller only when banners are enabled and a banner component is
     * registered under its component name. In every other case the banner view is hidden.
     */
    private void enableBannerAd(boolean shouldEnable){
        if (shouldEnable){
            QMBannerAdsComponent component = (QMBannerAdsComponent) qmQuickEvent.getQMComponentsByName().get(QMBannerAdsComponent.getComponentName());
            if (component != null){
                mBanners = component.createBannerAdController(this, mBannerAdImageView, this);
                mBannerAdImageView.setVisibility(View.VISIBLE);
            } else{
                mBannerAdImageView.setVisibility(View.GONE);
            }
        } else{
            mBannerAdImageView.setVisibility(View.GONE);
        }
    }

    /**
     * One-shot flag read: returns true only when the stored "firstOnActivityResult" preference is
     * true. It then writes false, so the next call returns false unless the preference is set true
     * again.
     */
    protected boolean isFirstApplicationStart() {
        boolean isFirst = false;
        boolean firstTime = mSharedPrefUtil.getBooleanSharedPreferences("firstOnActivityResult",false);

        if (firstTime) {
            mSharedPrefUtil.putBooleanSharedPreferences("firstOnActivityResult", false);
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * Rebuilds the pager from getMainScreenMainIconButtons, which returns the cached list unless a
     * caller first set mainIconViews to null. The indicator is attached to this pager, fills the
     * current page in white and draws the other pages in the navigation text colour.
     */
    private void layoutButtons() {

        ArrayList<ViewGroup> buttons = getMainScreenMainIconButtons();
        mAdapter = new MainIconPagerAdapter(getSupportFragmentManager(), buttons, getQMQuickEvent());
        mMainIconPager.setAdapter(mAdapter);

        mIndicator.setViewPager(mMainIconPager);

        mIndicator.setFillColor(Color.WHITE);
        mIndicator.setPageColor(styleSheet.getNavigationTextColor());
        mIndicator.setStrokeColor(styleSheet.getNavigationTextColor());

    }

    /**
     * Goes through the components in order and inflates one main_icon view for each that should
     * appear. A component is skipped, and counted in invisibleIcons, when its icon is empty or it
     * is not visible. It is also skipped when its name contains "AddRemoveMySchedule" or
     * "Collateral", or its title contains "COMPONENT NAME".
     */
    protected ArrayList<ViewGroup> getMainScreenMainIconButtons() {
        if (this.mainIconViews != null) {
            return this.mainIconViews;
        }

        LayoutInflater inflater = getLayoutInflater();
        this.mainIconViews = new ArrayList<ViewGroup>();

        int compsSize = getQMQuickEvent().getQMComponents().size();
        for (int i = 0; i < compsSize; i++) {
            QMComponent comp = getQMQuickEvent().getQMComponents().get(i);


            //***This is where the buttons are put on the view.***
            //Add to a list of viewgroups

            if(TextUtils.isEmpty(comp.getIcon()) || !comp.isVisible()){
                invisibleIcons++;
            }else if(comp.getName().contains("AddRemoveMySchedule") || comp.getName().contains("Collateral") || comp.getTitle().contains("COMPONENT NAME")){
                invisibleIcons++;
            }else{
                ViewGroup vg =  (ViewGroup) inflater.inflate(com.dralatix.app3914.R.layout.main_icon, null);

                ImageButton iv = (ImageButton) vg.findViewById(com.dralatix.app3914.R.id.main_icon_image);

                // Components that provide notifications get a BadgeAccessor bound to this button
                // and keep a reference to it. The badge's first state comes from the current text:
                // shown when non-empty, hidden otherwise.
                if(comp instanceof QMNotificationProvider){
                    QMNotificationProvider notificationProvider = (QMNotificationProvider) comp;
                    String badgeText = notificationProvider.getNotificationText();
                    BadgeAccessor accessor = new BadgeAccessor(this, iv, styleSheet.getHeaderBarColor());
                    accessor.setBadgeText(badgeText);
                    notificationProvider.setBadgeAccessor(accessor);
                    if (!TextUtils.isEmpty(badgeText)) accessor.showBadge();
                    else accessor.hideBadge();
                }

                TextView tv = (TextView) vg.findViewById(com.dralatix.app3914.R.id.main_icon_name);
                TextUtility.setTextColor(tv, styleSheet.getNavigationTextColor());
                TextUtility.setTextTypeFace(tv, styleSheet.getSansSerifLightTypeface());

                if (comp.getIcon()==null) {
                    QL.with(this.qmContext, this).d("The component ICON IS NULL for the component =" + comp.toString());
                } else if (comp.getIcon().equals("")) {
                    QL.with(qmContext, this).d("Icon not found for " + comp.getName());
                } else{

                    // R.drawable.icon is passed as the fallback resource. When the result is still
                    // null, the button keeps the background from the inflated layout.
                    Drawable drawable = DrawableUtility.getDrawable(this,
                            comp.getIcon(),
                            R.drawable.icon,
                            qmQuickEvent);

                    if(drawable != null){
                        iv.setBackgroundDrawable(drawable);
                    }

                    tv.setText(comp.getTitle());
                    tv.setContentDescription(comp.getName());

                    // The title is stored as the tag, so code holding only the view can tell which
                    // component it shows.
                    vg.setTag(comp.getTitle());

                    // The same listener is set on the container, the label and the image button,
                    // so a tap on any part opens the component the subclass maps to this id.
                    View.OnClickListener onClickListener = getMainIconOnClickListener(comp.getComponentId());
                    vg.setOnClickListener(onClickListener);
                    tv.setOnClickListener(onClickListener);
                    iv.setOnClickListener(onClickListener);

                    // Only views that reach this branch are added, so list positions match visible
                    // icons, not component indexes.
                    this.mainIconViews.add(vg);
                }
            }
        }

        return this.mainIconViews;
    }


    // A user agent without "mobile" indicates a tablet.
    private boolean isDeviceATablet(){
        // Shows the layout's test WebView just long enough to read its user agent string, then
        // hides it and removes it from the layout.
        ViewGroup mainLayout = (ViewGroup) findViewById(com.dralatix.app3914.R.id.layout);

        WebView qWV =  (WebView) mainLayout.findViewById(com.dralatix.app3914.R.id.tabletTestWebview);
        qWV.setVisibility(View.VISIBLE);
        String userAgent = qWV.getSettings().getUserAgentString();
        qWV.setVisibility(View.GONE);
        mainLayout.removeView(qWV);

        if(userAgent.toLowerCase().contains("mobile")){
            return false;
        }
        return true;
    }

    protected void styleViews(){}

    /**
     * Keeps the header image from the layout when no "image_main_logo" drawable is found for this
     * event.
     */
    protected void bindContents(){
        Drawable main_logo = DrawableUtility.getDrawable(this, "image_main_logo", getQMQuickEvent());
        if(main_logo != null){
            mMainHeaderView.setImageDrawable(main_logo);
        }
    }

    abstract protected View.OnClickListener getMainIconOnClickListener(String componentId);

    @Override
    protected void onStart() {
        super.onStart();

        // Resumes the banner rotation that onStop paused.
        restartBannerAds();

        // Reloads when either a project-modified event arrived for this context or the stored
        // locale-changed flag is set.
        if(mShouldRefreshAppXML || mSharedPrefUtil.getBooleanSharedPreferences("applicationHasChangedLocale", false)){

            // Reload the QMQuickEvent from the app.xml's
            getMultiEventManager().loadQuickEvent(this, qmQuickEvent.getQMContext());

            Bundle origIntent = getIntent().getExtras();
            QMQuickEvent newQMQuickEvent = qmCommonActions.initQMQuickEvent(this, origIntent, getMultiEventManager());
            QMComponent newQPComponent = qmCommonActions.initQMComponent(origIntent, getMultiEventManager());

            // The old event is torn down and replaced only when both the new event and the new
            // component were built. The swap event then tells subscribers the new app id.
            if(newQMQuickEvent != null && newQPComponent != null){
                qmQuickEvent.tearDown();
                qmQuickEvent = newQMQuickEvent;
                qmComponent = newQPComponent;
                QMEventBus.getInstance().post(new OnQuickEventProjectSwappedCompleteEvent(qmQuickEvent.getAppId()));
            }

            // The locale flag, icon cache, skip counter and refresh flag are reset even when the
            // swap did not happen. This makes layoutButtons rebuild the icons from whichever event
            // is current.
            mSharedPrefUtil.putBooleanSharedPreferences("applicationHasChangedLocale", false);
            mainIconViews = null;
            invisibleIcons = 0;
            mShouldRefreshAppXML = false;

            layoutButtons();
        }

        // Runs after any rebuild, so the saved page is applied to the new adapter as well.
        mMainIconPager.setCurrentItem(mViewPagerDefaultPage);
        mIndicator.setCurrentItem(mViewPagerDefaultPage);

        if(!hasCheckedStatusAfterStartup){
            // Runs on the first onStart of this instance only, including the first start after the
            // activity is created.
            qmQuickEvent.getDataUpdateManager().triggerUpdate();
            hasCheckedStatusAfterStartup = true;
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if (mBanners != null){
            // Pauses the banner rotation while the screen is not visible; onStart restarts it.
            mBanners.stopRotate();
        }

        // Used to save scroll position when the user leaves and comes back to the home screen.
        mViewPagerDefaultPage = mMainIconPager.getCurrentItem();
    }

    private void restartBannerAds(){
        if (mBanners != null){
            mBanners.startRotate();
        }
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        if(mShouldRefreshAppXML){
            this.mainIconViews = null;
            layoutButtons();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent, QMContext snapTag, Localer localer, DataUpdateEventReceiverBase eventBusReceiver,DataUpdateEventReceiverBase dataUpdateEventReceiverBase, AnalyticsEventReceiver analyticsBusReceiver, DataUpdateEventReceiverDBSwapListener dataUpdateEventReceiverDBSwapListener) {
        super.registerDBUpdateReceiver(quickEvent, snapTag, localer, eventBusReceiver, dataUpdateEventReceiverBase, analyticsBusReceiver, dataUpdateEventReceiverDBSwapListener);
        // The listener's database context is built from the activity's current qmQuickEvent app id
        // and selected locale, not from the quickEvent parameter. Only events for that app and
        // locale pass its equality checks.
        QMDBContext qmDBContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        mDataUpdateEventListener = new DataUpdateEventListener(qmDBContext);
        // Listen for project changes while on the home screen.
        mDataUpdateEventListener.registerToListenForEvents();
    }

    @Override
    protected void unregisterDBUpdateReceiver(DataUpdateEventReceiverBase eventBusReceiver, DataUpdateEventReceiverDBSwapListener dataUpdateEventReceiverDbSwapListener, DataUpdateEventReceiverBase dataUpdateEventReceiverBase, AnalyticsEventReceiver analyticsEventReceiver) {
        super.unregisterDBUpdateReceiver(eventBusReceiver, dataUpdateEventReceiverDbSwapListener, dataUpdateEventReceiverBase, analyticsEventReceiver);
        if(mDataUpdateEventListener != null){
            mDataUpdateEventListener.unregisterToListenForEvents();
        }
    }

    /**
     * Uses the image's intrinsic height when an image drawable is set, otherwise the background's.
     * For example, a logo image 400 pixels high gives 400 whatever the background is.
     */
    private int getMainLogoHeight(){
        return (mMainHeaderView.getDrawable() != null) ? mMainHeaderView.getDrawable().getIntrinsicHeight() : mMainHeaderView.getBackground().getIntrinsicHeight();
    }

    @Override
    public void onBannerAdClick(String itemId, String itemType, String itemUrl) {
    }

    @Override
    public void onBannerAdChange(String bannerId) {
        if(shouldReportBannerAnalytics()){
            reportAnalyticsWithName(QMBannerAdsComponent.getComponentName(), "details:primary", bannerId, "HomeView");
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:primary";
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if(savedInstanceState != null){
            // Saves the current page under the same key that onCreate reads back.
            savedInstanceState.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, mMainIconPager.getCurrentItem());
        }
    }

    /**
     * Counts the rows in the banner listing cursor and closes it before returning. The result is
     * true for two or more banners, so with a single banner nothing is reported.
     */
    public boolean shouldReportBannerAnalytics(){
        QMBannerAdsComponent bannerComp = (QMBannerAdsComponent) getQMQuickEvent().getQMComponentsByName().get(QMBannerAdsComponent.getComponentName());
        Cursor cursor = bannerComp.getBannerAdDAO().getListingData();
        boolean result = cursor.getCount() > 1;
        cursor.close();
        return result;
    }

    /**
     * Written by DataUpdateEventListener, read by onRestart and onStart, and cleared only by the
     * onStart reload.
     */
    private boolean mShouldRefreshAppXML = false;

    /**
     * Event-bus receiver that handles only events whose context equals the one it was built with,
     * then updates state in the enclosing activity.
     */
    class DataUpdateEventListener extends DataUpdateEventBusReceiverBase{
        public DataUpdateEventListener(QMDBContext qmDBContext){
            super(qmDBContext);
        }

        @Override
        @Subscribe
        public void onEventProjectModified(OnQuickEventProjectModifiedEvent event) {
            // The base handling runs first, then the flag is set only for this activity's own
            // context. The reload itself waits for the next onRestart and onStart.
            super.onEventProjectModified(event);
            if(getDBContext().equals(event.qmContext)){
                mShouldRefreshAppXML = true;
            }
        }

        // When a data update completes, restart the banners.
        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            if(getDBContext().equals(event.qmContext)){
                // Moves the restart onto the main thread, so the banner controller and its
                // ImageView are driven from the UI thread whatever thread delivers the event.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        ParentActivity.this.restartBannerAds();
                    }
                });
            }
        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The home screen has no up navigation, and its action bar background is made transparent.
        ActionBar supportActionBar = this.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
