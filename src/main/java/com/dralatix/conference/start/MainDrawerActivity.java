/*
 * Hosts a navigation drawer beside a main content area that shows one configured component at a
 * time, and keeps a one-step history of the current and previous component. A drawer selection
 * records the new component and, if the drawer is open, leaves the actual load to onDrawerClosed;
 * otherwise it loads at once. handleQPComponentMenuSelect is the single loading path: it shows a
 * login warning, puts the component's fragment into the content container, or launches the
 * component as its own activity and falls back to the previous one. The back key closes the
 * drawer, then resets to the default component, then leaves. A nested event-bus listener flags
 * project changes so that onStart can reload the quick event and rebuild the drawer.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.event.MainDrawerComponentSelectedEvent;
import com.dralatix.conference.start.event.MainDrawerStatusEvent;
import com.dralatix.conference.start.event.OnQuickEventProjectSwappedCompleteEvent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.quickstart.configuration.QMIcon;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMWebViewBundleBuilder;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Receives drawer listing clicks through onComponentListingItemClicked and login requests through
 * requestLoginForComponent. The current and previous component fields below are shared by the
 * drawer callbacks, the back handling and the login result handling.
 */
public class MainDrawerActivity extends QMToolbarFragmentActivity implements LoginForComponentWarningFragment.LoginPromptFragmentListener, MainEventComponentListingFragment.MainEventComponentListingListener {

    /**
     * The component whose content fills the main area; null means the main background image is
     * shown instead. It is saved by name in onSaveInstanceState and resolved again by name in
     * onCreate.
     */
    private QMComponent mComponentShowingCurrent = null;
    /**
     * Holds one step of history. It is used by returnToPreviousComponent and to restore the main
     * area after a component opens in its own activity.
     */
    private QMComponent mComponentShowingPrevious = null;
    /**
     * Set by onComponentLoadFromDrawer when the current component changes. onDrawerClosed clears
     * it and loads the component, so the fragment swap waits until the drawer has finished
     * closing.
     */
    private boolean isRequestChangeToFragments = false;
    /**
     * True after showMainBackground has replaced the content with the default image. The next
     * fragment load calls setBackground() once and clears this flag.
     */
    private boolean isBackgroundSetToMainDefault = false;

    @Inject
    QMMultiEventManager multiEventManager;

    /**
     * Request code for the logon activity started by performLogin. onActivityResult only treats
     * results carrying this code as login results.
     */
    public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;

    protected ApplicationXMLUpdateEventListener mAppXMLDownloadEventListener;

    private QMWebViewBundleBuilder mWebViewBundleBuilder;
    /**
     * Raised by ApplicationXMLUpdateEventListener when the project data changes. It is consumed in
     * onStart, so the reload happens the next time the activity becomes visible, not while the
     * event is being delivered.
     */
    private boolean mShouldRefreshAppXML = false;

    private QMDrawerLayout mDrawerLayout;
    private View mLeftDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(this);
        setContentView(R.layout.main_drawer);

        if (savedInstanceState != null) {

            String currentComponentName = savedInstanceState.getString("mainEventCurrentComponentShowingName");
            if (!TextUtils.isEmpty(currentComponentName)) {
                // Saved names are resolved against the current quick event's components. If no
                // component is found, the field stays null and the default component is used
                // below.
                mComponentShowingCurrent = qmQuickEvent.getQMComponentsByName().get(currentComponentName);
            }

            String previousComponentName = savedInstanceState.getString("mainEventPreviousComponentShowingName");
            if (!TextUtils.isEmpty(previousComponentName)) {
                mComponentShowingPrevious = qmQuickEvent.getQMComponentsByName().get(previousComponentName);
            }

            // This keeps the background state across recreation, so a restored fragment load still
            // resets the background.
            isBackgroundSetToMainDefault = savedInstanceState.getBoolean("mainEventIsBackgroundSetForMainDefault", false);
        }

        // Only fall back to the default component when no selection was restored
        if (mComponentShowingCurrent == null) {
            mComponentShowingCurrent = getDefaultComponentToDisplayInMainContent();
        }

        // setupActivity must run before bindContents, because bindDrawerMenu calls methods on
        // mDrawerLayout.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected boolean shouldRequestActionBarDeterminateProgressBar() {
        return true;
    }

    /**
     * mDrawerToggle already exists here because onCreate calls bindContents, which calls
     * bindDrawerMenu.
     */
    protected void onPostCreate (Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mShouldRefreshAppXML || mSharedPrefUtil.getBooleanSharedPreferences("applicationHasChangedLocale", false)) {

            // Reloads the event data through the manager before building new quick event and
            // component objects from the original intent extras.
            multiEventManager.loadQuickEvent(this, qmQuickEvent.getQMContext());

            Bundle origIntent = getIntent().getExtras();
            QMQuickEvent newQMQuickEvent = qmCommonActions.initQMQuickEvent(this, origIntent, getMultiEventManager());
            QMComponent newQPComponent = qmCommonActions.initQMComponent(origIntent, getMultiEventManager());

            // The swap happens only when both objects are built. Otherwise the old quick event
            // stays in place, but the flags are still cleared and the drawer is still rebuilt
            // below.
            if (newQMQuickEvent != null && newQPComponent != null) {
                // The old quick event is torn down before its reference is replaced, and the swap
                // is then announced with the new app id.
                qmQuickEvent.tearDown();
                qmQuickEvent = newQMQuickEvent;
                qmComponent = newQPComponent;

                QMEventBus.getInstance().post(new OnQuickEventProjectSwappedCompleteEvent(qmQuickEvent.getAppId()));
            }

            // Both triggers are cleared so that the next onStart does not reload again unless a
            // new change arrives.
            mSharedPrefUtil.putBooleanSharedPreferences("applicationHasChangedLocale", false);
            mShouldRefreshAppXML = false;
            // Builds a new drawer fragment and toggle for the reloaded data. It then reloads the
            // current component and refreshes the title.
            bindDrawerMenu();
            handleQPComponentMenuSelect(mComponentShowingCurrent);
            updateTitle();
        }

        QMEventBus.getInstance().register(this);
    }

    /**
     * Caches the drawer, the drawer container and the content views, and creates the bundle
     * builder that showInfo uses.
     */
    protected void setupActivity() {
        super.setupActivity();
        mWebViewBundleBuilder = new QMWebViewBundleBuilderImpl();
        mDrawerLayout = (QMDrawerLayout)findViewById(R.id.layout);
        mLeftDrawer = findViewById(R.id.leftDrawerContent);
        mContentView = findViewById(R.id.content);

        ActionBar ab = getSupportActionBar();
        // The home button is only turned into the drawer indicator when an action bar exists and
        // is showing.
        if (ab != null && ab.isShowing()) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent, QMContext qmContext, Localer localer, DataUpdateEventReceiverBase eventReceiverNotifier, DataUpdateEventReceiverBase eventReceiverArchivedChecker, AnalyticsEventReceiver analyticsReceiver, DataUpdateEventReceiverDBSwapListener eventDBSwapListener)
    {
        // After the base receivers are registered, a listener is bound to a DB context made of the
        // current app id and the selected locale. Only modification events for that exact context
        // raise the refresh flag.
        super.registerDBUpdateReceiver(quickEvent, qmContext, localer, eventReceiverNotifier, eventReceiverArchivedChecker, analyticsReceiver, eventDBSwapListener);
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        mAppXMLDownloadEventListener = new ApplicationXMLUpdateEventListener(dbContext);
        mAppXMLDownloadEventListener.registerToListenForEvents();
    }

    @Override
    protected void unregisterDBUpdateReceiver(DataUpdateEventReceiverBase eventNotifier, DataUpdateEventReceiverDBSwapListener swapListener, DataUpdateEventReceiverBase archiveChecker, AnalyticsEventReceiver analyticsReceiver) {
        // The null check covers the case where unregistering happens without a listener ever
        // having been created.
        super.unregisterDBUpdateReceiver(eventNotifier, swapListener, archiveChecker, analyticsReceiver);
        if ( mAppXMLDownloadEventListener != null ) {
            mAppXMLDownloadEventListener.unregisterToListenForEvents();
        }
    }

    /**
     * It is a non-static inner class so that it can set the enclosing activity's refresh flag
     * directly.
     */
    class ApplicationXMLUpdateEventListener extends DataUpdateEventBusReceiverBase {
        public ApplicationXMLUpdateEventListener(QMDBContext dbContext) {
            super(dbContext);
        }

        @Subscribe
        @Override
        public void onEventProjectModified(OnQuickEventProjectModifiedEvent event) {
            super.onEventProjectModified(event);
            // Events for other app or locale contexts are ignored. For a match, only the flag is
            // set, and the reload waits until onStart.
            if (this.getDBContext().equals(event.qmContext)) {
                MainDrawerActivity.this.mShouldRefreshAppXML = true;
            }
        }
    }

    @Override
    protected void bindContents() {
        bindDrawerMenu();
        if ( mComponentShowingCurrent != null ) {
            selectComponentFromMainContentArea(mComponentShowingCurrent);
        } else {
            showMainBackground();
        }
    }

    @Override
    protected void styleViews() {

    }

    /**
     * <p>
     * Binds the values to the drawer menu fragment
     * </p>
     */
    private void bindDrawerMenu() {
        MainEventDrawerContainerFragment drawerContainerFrag = MainEventDrawerContainerFragment.newInstance(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.left);
        // commit() is asynchronous, so the drawer fragment is attached later, not on return.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.leftDrawerContent, drawerContainerFrag).commit();

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        //noinspection deprecation
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                mToolbar,  /* nav drawer icon to replace 'Up' caret */
                R.string.BUTTON_OK,  /* "open drawer" description */
                R.string.BUTTON_CANCEL  /* "close drawer" description */
        ) {

            @Override
            public void onDrawerClosed(View view) {
                // A pending drawer selection is loaded here, and handleQPComponentMenuSelect also
                // updates the title. Without a pending selection, only the title is restored.
                if (MainDrawerActivity.this.isRequestChangeToFragments) {
                    MainDrawerActivity.this.isRequestChangeToFragments = false;
                    MainDrawerActivity.this.handleQPComponentMenuSelect(MainDrawerActivity.this.mComponentShowingCurrent);
                } else {
                    MainDrawerActivity.this.updateTitle();
                }

                // Invalidating the menu makes onCreateOptionsMenu and onPrepareOptionsMenu run
                // again for the closed state. The status event carries true on close and false on
                // open.
                MainDrawerActivity.this.supportInvalidateOptionsMenu();
                QMEventBus.getInstance().post(new MainDrawerStatusEvent(true));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView != null) {
                    // Hides the soft keyboard so it does not stay over the drawer.
                    dismissKeyboard(drawerView);
                }
                MainDrawerActivity.this.supportInvalidateOptionsMenu();
                // While the drawer is open, the title shows the app's short name and no subtitle.
                setTitle(getQMQuickEvent().getAppShortName(), MainDrawerActivity.this.qmComponent);
                setSubTitle(null);
                QMEventBus.getInstance().post(new MainDrawerStatusEvent(false));

                // Hide the ActionBar custom view if ActivityFeedComponent is the current fragment
                handleActionBarCustomView(true);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void dismissKeyboard(View drawerView) {
        // The input method service is only asked when the view has a context. The view's window
        // token tells it which window to hide the keyboard for.
        if (drawerView != null && drawerView.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) drawerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
        }
    }

    /**
     * <p>
     * Updates the title to match the title and any subtitle of the component that will be place
     * in the main content. It will be ignored if null or empty.
     * </p>
     */
    private void updateTitle() {
        // Title and subtitle come from the current component. With no component, only the app
        // short name is set, and the action bar custom view is not touched.
        if (mComponentShowingCurrent != null) {
            // we have a selected component for the main fragment
            setTitle(mComponentShowingCurrent.getTitle(), this.qmComponent);
            setSubTitle(mComponentShowingCurrent.getSubtitle());

            // Show the ActionBar custom view if ActivityFeedComponent is the current fragment
            handleActionBarCustomView(false);

        } else {
            // there is no valid component selected
            setTitle(getQMQuickEvent().getAppShortName(),this.qmComponent);
        }
    }

    /**
     * <p>
     * Hide/show the ActionBar custom view if ActivityFeedComponent is the current fragment
     * </p>
     * @param isDrawerOpen - Boolean to determine if Drawer is open or closed
     * */
    private void handleActionBarCustomView(boolean isDrawerOpen) {
        // Nothing happens unless the action bar has a custom view. The view is shown only when the
        // activity feed component is current and the drawer is closed, and the title is blanked so
        // the view takes its place. In every other case the view is hidden.
        ActionBar ab = getSupportActionBar();
        View customView = ab.getCustomView();

        if (customView != null) {
            if (mComponentShowingCurrent != null &&
                    QMActivityFeedComponent.getComponentName().equals(mComponentShowingCurrent.getName())) {
                if (isDrawerOpen) {
                    ab.setDisplayShowCustomEnabled(false);
                    customView.setVisibility(View.GONE);
                    setTitle(getQMQuickEvent().getAppShortName(), this.qmComponent);
                } else {
                    ab.setDisplayShowCustomEnabled(true);
                    customView.setVisibility(View.VISIBLE);
                    setTitle("", this.qmComponent);
                }
            } else {
                ab.setDisplayShowCustomEnabled(false);
                customView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onComponentListingItemClicked(Object obj, int position) {
        if (obj instanceof DrawerItem) {
            DrawerItem drawerItem = (DrawerItem) obj;
            QMComponent qpComp = drawerItem.getQPComponent();
            if (qpComp != null) {
                onComponentLoadFromDrawer(qpComp);
            }

        } else if (obj instanceof QMComponent) {
            QMComponent qpComp = (QMComponent) obj;
            onComponentLoadFromDrawer(qpComp);
        }
    }

    /**
     * Exposes the component currently chosen for the main area. It may be null while the
     * background is shown.
     */
    public QMComponent getCurrentActiveComponent() {
        return this.mComponentShowingCurrent;
    }

    /**
     * <p>
     * Loads the component selected from the drawer
     * </p>
     * @param qmComponent - The selected component from drawer listing
     */
    private void onComponentLoadFromDrawer(QMComponent qmComponent) {
        // Access is checked first. A component the user cannot access shows its no-access dialog,
        // if it provides one, and changes no state.
        if (qmComponent == null) {
            QL.with(qmContext, this).d( "Selected component is null");
        } else {
            boolean userHasAccessToSelectedComponent = qmComponent.isAllowedAccess();
            if (!userHasAccessToSelectedComponent) {
                DialogFragment noAccessDialogFragment = qmComponent.getNoAccessDialogFragment(this);
                if (noAccessDialogFragment != null) {
                    noAccessDialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                }
            } else {
                // Components are compared by component id. Choosing the one already shown only
                // closes the drawer, with no reload.
                if (mComponentShowingCurrent != null && mComponentShowingCurrent.getComponentId().equals(qmComponent.getComponentId())) {
                    mDrawerLayout.closeDrawers();
                } else {
                    // Shifts the history: the old current becomes previous. For example, showing A
                    // and picking C gives current C and previous A.
                    mComponentShowingPrevious = mComponentShowingCurrent;
                    mComponentShowingCurrent = qmComponent;

                    // The flag is set before the drawer closes, so onDrawerClosed will call
                    // handleQPComponentMenuSelect for the new current component.
                    isRequestChangeToFragments = true;
                    // The fragment is requested with a null bundle only to check whether this
                    // component has one. Only in that case is the old content removed right away;
                    // components that open in their own activity leave it in place.
                    QMFragment compFrag = qmComponent.getMainFragment(null);
                    if (compFrag != null) {
                        fadeCurrentFragment();
                    }

                    // With the drawer open, the load waits for onDrawerClosed. With it closed, the
                    // component is loaded right away.
                    if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        handleQPComponentMenuSelect(qmComponent);
                    }
                }
            }
        }
    }

    private void fadeCurrentFragment() {
        // Removes whatever fragment occupies the content container, and does nothing when the
        // container is empty.
        if( getSupportFragmentManager().findFragmentById( R.id.content) != null ) {
            getSupportFragmentManager().beginTransaction().remove(
                    getSupportFragmentManager()
                            .findFragmentById(R.id.content)).commit();
        }
    }

    private void selectComponentFromMainContentArea(QMComponent comp) {
        // Loads the component and then posts its id on the event bus, so subscribers can follow
        // the selection without going through the drawer.
        handleQPComponentMenuSelect(comp);
        QMEventBus.getInstance().post(new MainDrawerComponentSelectedEvent(comp.getComponentId()));
    }

    /**
     * <p>
     * Used to get the item selected from the drawer in order to present the fragment for that
     * index in the main view area.
     * </p>
     */
    private void handleQPComponentMenuSelect(QMComponent comp) {
        // Does nothing unless a component, the quick event and its layout are all present. Then
        // one of three things happens: a login warning, a fragment placed into the content area,
        // or a separate activity launch.
        QMQuickEvent quickEvent = getQMQuickEvent();
        if( comp != null && quickEvent != null && quickEvent.getLayout() != null) {
            updateTitle();
            // Settings is exempt from this login gate, even when it is marked as requiring login.
            if( comp.isLoginRequired() && !( comp instanceof QMSettingsComponent ) ) {
                // The warning is shown on every call. Only the first time does the code also store
                // the seen flag and open the logon activity.
                if (quickEvent.getQMUserManager().getUserHasSeenComponentLoginWarningOnMainMenu()) {
                    showLoginWarningForComponent(comp);
                } else {
                    // show warning that user needs to be logged in for this part, then provide login prompt
                    qmQuickEvent.getQMUserManager().setUserHasSeenComponentLoginWarningOnMainMenu(true);
                    showLoginWarningForComponent(comp);
                    Bundle bundle = new Bundle();
                    bundle.putString( "component_id", comp.getComponentId() );
                    // The login result comes back through onActivityResult under
                    // INTENT_INITIAL_LOGIN_REQUEST_CODE, carrying loginComponentIdToLoginFor.
                    performLogin(comp, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                // A component that has no icon in the layout counts as unsupported. The icon's
                // order becomes component_index in the fragment's arguments.
                QMIcon icon = quickEvent.getLayout().getComponentIcons().get(comp.getComponentId());
                if (icon == null) {
                    ActivityUtility
                            .showShortToastMessage(
                                    MainDrawerActivity.this,
                                    MainDrawerActivity.this
                                            .getString(R.string.ALERT_COMPONENT_UNSUPPORTED));
                } else {
                    int position = icon.getOrder();
                    bundle.putInt("component_index", position);
                    bundle.putString("component_name", comp.getName());
                    bundle.putString("component_id", comp.getComponentId());
                    attachAppIdToBundle(bundle, quickEvent);
                    // Here the fragment is built with the full argument bundle. A null result
                    // means the component opens as its own activity instead.
                    QMFragment fragment = comp.getMainFragment(bundle);
                    if (fragment == null) {
                        // After a successful launch, the main area goes back to the previous
                        // component, because the launched one lives in another activity. For
                        // example, with previous A and the launched component C, current becomes A
                        // and A is reloaded. If previous is null, current becomes null and nothing
                        // is reloaded.
                        if( launchComponent( comp ) ) {
                            mComponentShowingCurrent = mComponentShowingPrevious;
                            if( mComponentShowingPrevious != null ) {
                                selectComponentFromMainContentArea(mComponentShowingPrevious);
                            }
                        } else {
                            // When the launch fails, the current component stays set to the one
                            // that could not be shown.
                            ActivityUtility.showShortToastMessage(this, "Currently unsupported");
                        }
                    } else {
                        // This restores the regular background once, after the main default image
                        // had been shown.
                        if (isBackgroundSetToMainDefault) {
                            isBackgroundSetToMainDefault = false;
                            setBackground();
                        }
                        // Any exception from the transaction is printed and swallowed, leaving the
                        // content area unchanged.
                        try {
                            resetActionBarCustomView();
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(
                                            R.anim.accelerate_interpolator,
                                            R.anim.decelerate_interpolator)
                                    .replace(R.id.content, fragment).commit();
                            // Makes sure the content container is visible after the replace.
                            showFragmentContent();
                        } catch( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Use this when determining the default component for the main fragment container.
     */
    private QMComponent getDefaultComponentToDisplayInMainContent() {
        // The main home-screen container decides the result. No container, or type none, gives
        // null, meaning the background is shown. Type component gives its configured component, or
        // the first visible component when that is null. Any other type gives the first visible
        // component.
        QMComponent componentToLoad;
        final QMHomeScreenContainer container = qmQuickEvent.getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
        if (container == null) {
            // The main container is not configured we will set null
            componentToLoad = null;
        } else if (container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.component)) {
            componentToLoad = container.getQMComponent(qmQuickEvent);
            // We fallback to the first index.
            if (componentToLoad == null) {
                componentToLoad = qmQuickEvent.getComponentFirstVisible();
            }
        } else if (container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.none)) {
            // The container is configured as none, we will always show the background.
            componentToLoad = null;
        } else {
            // Other container types fall back to the first visible component
            componentToLoad = qmQuickEvent.getComponentFirstVisible();
        }
        return componentToLoad;
    }

    /**
     * <p>
     * Method for fragment to request to have the user return to the previous component.
     * The previous component is established based on the last 2 fragment changes requests.
     * </p>
     */
    public void requestReturnToPreviousState() {
        // Public entry point for fragments that want to return to the previous component.
        returnToPreviousComponent();
    }

    private void returnToPreviousComponent() {
        // The previous field is not cleared. After one return both fields point to the same
        // component; for example, current C and previous A become current A and previous A.
        mComponentShowingCurrent = mComponentShowingPrevious;
        if (mComponentShowingCurrent != null) {
            handleQPComponentMenuSelect(mComponentShowingCurrent);
        } else {
            // With no history, the default component is used, and with no default either, the
            // background image is shown.
            mComponentShowingCurrent = getDefaultComponentToDisplayInMainContent();
            if (mComponentShowingCurrent != null) {
                handleQPComponentMenuSelect(mComponentShowingCurrent);
            } else {
                showMainBackground();
            }
        }
    }

    private void showMainBackground() {
        // Clears the content fragment and shows the image_main_bg drawable for this event, falling
        // back to bg_views_default. The flag set at the end makes the next fragment load restore
        // the background.
        setTitle(getQMQuickEvent().getAppShortName(), qmComponent);
        Fragment mainContentFrag = getSupportFragmentManager().findFragmentById(R.id.content);
        if (mainContentFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(mainContentFrag).commit();
        }

        Drawable mainImageBackgroundDrawable = DrawableUtility.getDrawable(this,"image_main_bg", R.drawable.bg_views_default,getQMQuickEvent());
        setBackground(mainImageBackgroundDrawable);

        isBackgroundSetToMainDefault = true;
    }

    /**
     * Shows the current fragment that is being shown in the main content area.
     */
    private void showFragmentContent() {
        // The visibility change goes through TextUtility for the content container view.
        TextUtility.setViewVisibility(mContentView, View.VISIBLE);
    }

    /**
     * <p>
     * Used to launch the component in its own view.
     * </p>
     */
    private boolean launchComponent(QMComponent comp) {
        // The return value only reports whether an icon problem blocked the launch. When login is
        // needed and the user is not logged in, the logon activity is started and true is still
        // returned, so the caller also falls back to the previous component.
        boolean canLaunch = true;
        boolean launchComponent = false;
        // The launch goes ahead if the user is logged in for a login-required component, if no
        // login is required, or if the component is settings.
        if (comp.isLoginRequired() && qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            launchComponent = true;
        } else if (!comp.isLoginRequired() || comp instanceof QMSettingsComponent) {
            // If this is a settings component ignore checking if the user is logged in, as typically they aren't.
            launchComponent = true;
        }

        Bundle bundle = new Bundle();
        bundle.putString("component_id", comp.getComponentId());

        if (!launchComponent) {
            performLogin(comp, bundle);
        } else {
            QMIcon icon = getQMQuickEvent().getLayout().getComponentIcons().get(comp.getComponentId());
            if (icon == null) {
                // With no icon, or an icon order below zero, nothing is started and false is
                // returned. The caller then shows the unsupported toast.
                canLaunch = false;
            } else {
                int componentIndex = icon.getOrder();
                if (componentIndex < 0) {
                    canLaunch = false;
                } else {
                    // The started activity gets component_id, component_index and the app id as
                    // extras.
                    Intent intent = comp.getMainViewIntent(this);
                    bundle.putInt("component_index", componentIndex);
                    attachAppIdToBundle(bundle, qmQuickEvent);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
        return canLaunch;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean resultIsHandled = false;
        if(resultCode == RESULT_OK) {
            Bundle bundle = null;
            if( data != null ) {
                bundle = data.getExtras();
            }
            if( requestCode == INTENT_INITIAL_LOGIN_REQUEST_CODE ) {
                if( bundle != null && bundle.containsKey("loginComponentIdToLoginFor") ) {
                    resultIsHandled = true;
                    // The position type names where the login was requested from. Left refreshes
                    // the drawer fragment, right does nothing, and no value reloads the component
                    // by its id.
                    String homeScreenPositionType = bundle.getString(QMBundleKeys.MAIN_SCREEN_DRAWER_POSITION_TYPE);

                    if (!TextUtils.isEmpty(homeScreenPositionType)) {
                        if (homeScreenPositionType.equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.left.name())) {
                            // The work is posted to the main looper, so the refresh runs after
                            // onActivityResult has returned, not inside it.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Fragment frag = MainDrawerActivity.this.getSupportFragmentManager().findFragmentById(R.id.leftDrawerContent);
                                    // The instanceof test also guards against there being no
                                    // fragment in the drawer container.
                                    if (frag instanceof QMFragment) {
                                        QMFragment qmFragment = (QMFragment)frag;
                                        qmFragment.refresh();
                                    }
                                }
                            });
                        } else if (homeScreenPositionType.equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.right.name())) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // No right drawer refresh
                                }
                            });
                        }


                    } else {
                        String componentId = bundle.getString("loginComponentIdToLoginFor");
                        // An unknown id gives a null component, and handleQPComponentMenuSelect
                        // then does nothing.
                        final QMComponent comp = qmQuickEvent.getQMComponentsById().get(componentId);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleQPComponentMenuSelect(comp);
                            }
                        });
                    }
                }
            } else {
                if( bundle != null ) {
                    // Other successful results are forwarded to the observers with their extras,
                    // if any.
                    mObservable.notifyObservers( 3, bundle );
                } else {
                    mObservable.notifyObservers( 3 );
                }
            }
        }
        if( !resultIsHandled ) {
            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    private boolean isMainContentFragentTheDefaultFragment() {
        // The default is worked out again on each call and compared by component id. When there is
        // no default, the default state is the background, meaning no current component.
        boolean isDefaultFragment = false;
        QMComponent defaultComponent = getDefaultComponentToDisplayInMainContent();
        if (defaultComponent != null) {
            isDefaultFragment = mComponentShowingCurrent != null && mComponentShowingCurrent.getComponentId().equals(defaultComponent.getComponentId());
        } else {
            // If there is no default then the default is nothing show as null.
            isDefaultFragment = mComponentShowingCurrent == null;
        }
        return isDefaultFragment;
    }

    private void resetToDefaultFragment() {
        // Clears the history, so a later returnToPreviousComponent falls back to the default
        // again.
        mComponentShowingCurrent = getDefaultComponentToDisplayInMainContent();
        mComponentShowingPrevious = null; // Clear the previous component
        if (mComponentShowingCurrent == null) {
            showMainBackground();
        } else {
            selectComponentFromMainContentArea(mComponentShowingCurrent);
            // Re-create options menu
            supportInvalidateOptionsMenu();
        }
    }

    private void onBackAction() {
        // Each back press does one step: close the drawer, then return to the default component,
        // then leave the activity.
        if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {
            mDrawerLayout.closeDrawer(mLeftDrawer);
        } else  {
            if (isMainContentFragentTheDefaultFragment()) {
                // When a container app is enabled, the running update is cancelled, the event is
                // reset and the activity finishes. Otherwise the task is moved to the background
                // and the activity stays alive.
                if (multiEventManager.getContainerQuickEvent().isContainerEnabled()) {
                    // Finish the drawer activity if the container is present and return to the container
                    requestCancelToDataUpdateService();
                    qmQuickEvent.reset();
                    finish();
                } else {
                    moveTaskToBack(true);
                }
            } else {
                resetToDefaultFragment();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackAction();
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
        } else {
            handled = false;
        }
        return handled;
    }

    private void performUpdate() {
        // Offline devices get a toast; otherwise the update manager triggers a data update.
        if (!ActivityUtility.isOnline(this)) {
            ActivityUtility.showMissingInternetToast(this);
       } else {
            qmQuickEvent.getDataUpdateManager().triggerUpdate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
            handled = true;
        }
        else {
            handled = super.onCreateOptionsMenu(menu);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The items of the open-drawer menu are hidden, not removed, unless they are in the keep
        // set. The one exception is snap_home, which is removed when no container app is enabled.
        boolean handled = false;
        // If the navigation drawer is open, hide action items related to the content view
        if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {

            // Create of menu items that should be shown
            Set<Integer> setOfMenuItemsToKeep = new HashSet<>();
            setOfMenuItemsToKeep.add(R.id.main_about);
            setOfMenuItemsToKeep.add(R.id.main_update);
            // Keep the home menu item; it is removed below if the container is not enabled
            setOfMenuItemsToKeep.add(R.id.snap_home);

            // Settings is offered only when a settings component exists and is configured.
            QMSettingsComponent settingsComponent = (QMSettingsComponent) this.getQMComponentByName(QMSettingsComponent.getComponentName());

            if (settingsComponent != null && settingsComponent.isConfigured()) {
                // Add the settings menu item
                setOfMenuItemsToKeep.add(R.id.settings);
            }
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (!setOfMenuItemsToKeep.contains(item.getItemId())) {
                    // hide items not within keep set
                    item.setVisible(false);
                }
            }
            if (!multiEventManager.getContainerQuickEvent().isContainerEnabled()) {
                // This runs after the visibility loop, so the kept home item is still removed when
                // there is no container app.
                menu.removeItem(R.id.snap_home);
            }
            updateOptionsMenuTitle(menu);
            handled = true;
        } else {
            updateOptionsMenuTitle(menu);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            if (mDrawerLayout.isDrawerOpen(mLeftDrawer)) {
                mDrawerLayout.closeDrawer(mLeftDrawer);
            }
            else {
                mDrawerLayout.openDrawer(mLeftDrawer);
            }
            break;
        case R.id.search:
            handled = false;
            break;
        case R.id.snap_home:
            goToMasterApp();
            break;
        case R.id.main_update:
            performUpdate();
            break;
        case R.id.settings:
            showSettings();
            break;
        case R.id.main_about:
            showInfo();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }


    private void goToMasterApp() {

        // The update is cancelled before leaving. The startup activity is then brought to the top
        // with CLEAR_TOP, and the step name goToContainer tells it where to go next.
        requestCancelToDataUpdateService();

        Intent startIntent = new Intent(this, AppStartupFlowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, "goToContainer");
        startIntent.putExtras(bundle);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        // The event is reset after the intent has been sent.
        qmQuickEvent.reset();
    }

    private void requestCancelToDataUpdateService() {
        // Cancels the update for the currently selected locale only.
        qmQuickEvent.getDataUpdateManager().cancelUpdate(qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
    }

    private void showSettings() {
        // Settings is looked up by component name and opened through its own main view intent.
        QMSettingsComponent myProfileComponent = (QMSettingsComponent) qmQuickEvent.getQMComponentsByName().get(QMSettingsComponent.getComponentName());
        Intent myProfileIntent = myProfileComponent.getMainViewIntent(this);
        startActivity(myProfileIntent);
    }

    private void showLoginWarningForComponent(QMComponent comp) {
        // The warning fragment for the component replaces the content area, using the same
        // animations as a regular component load.
        LoginForComponentWarningFragment frag = LoginForComponentWarningFragment.newInstance(comp);

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.accelerate_interpolator, R.anim.decelerate_interpolator)
                .replace(R.id.content, frag)
                .commit();
        showFragmentContent();
    }

    public void requestLoginForComponent(QMComponent comp, Bundle extras) {
        // Public entry point that forwards the caller's extras to the logon activity.
        performLogin(comp, extras);
    }

    private void performLogin(QMComponent comp, Bundle extras) {
        // The extras are copied into a new bundle, so the caller's bundle is not changed. The
        // component id is then added under the key that onActivityResult checks.
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }

        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        bundle.putString("loginComponentIdToLoginFor", comp.getComponentId());
        logOnIntent.putExtras(bundle);
        this.startActivityForResult(logOnIntent, INTENT_INITIAL_LOGIN_REQUEST_CODE);
    }

    private void performLogin(QMComponent comp) {
        // Convenience overload that sends no extra arguments.
        performLogin(comp, null);
    }

    private void showInfo() {
        // The about text comes from the component's infoHtml field, then from the literal of the
        // same key, then defaults to an empty string. A version paragraph is always added.
        String infoHtml = qmComponent.getField("infoHtml");
        if (TextUtils.isEmpty(infoHtml)) {
            infoHtml = getQMQuickEvent().getLiteralDAO().getLiteralStringByKey("infoHtml");
        }

        // If the html is still empty, use an empty string
        if (TextUtility.isEmpty(infoHtml)) {

            infoHtml = "";

        }

        String versionName = getTemplateVersion();

        infoHtml = infoHtml.concat("<p>Version: ").concat(versionName).concat("</p>");

        if( !TextUtils.isEmpty( infoHtml ) ) {
            // Builds an in-app web view bundle with web loading, zoom and JavaScript turned off,
            // the localized About title and the HTML as content.
            Bundle bundle = this.mWebViewBundleBuilder
                .launchInDefaultBrowser( false )
                .loadFromWeb( false )
                .enableZooming( false )
                .enableJavaScript( false )
                .titleActivity( this.localer.getString(L.LABEL_ABOUT))
                .content( infoHtml )
                .build();

            bundle.putInt( "activity_backgroundColor" , Color.WHITE);

            // The web view component is looked up by name and provides the about view intent that
            // receives the bundle.
            QMWebViewComponent qpWebViewComponent = (QMWebViewComponent) qmQuickEvent.getQMComponentsByName().get(QMWebViewComponent.getComponentName());
            Intent intent = qpWebViewComponent.getAboutViewIntent(this);
            intent.putExtras( bundle );
            this.startActivity(intent);
        }
    }

    private String getTemplateVersion() {
        // The format is build_revision (template). For example, build 12, revision ab and template
        // 3.1 give "12_ab (3.1)". If the resources fail, the error is logged and an empty string
        // is returned.
        String versionText = "";
        try {
            final String templateVersion = getString(R.string.TemplateVersion);
            final String revision = getString(R.string.revision);
            final String buildNumber = getString(R.string.buildNumber);
            versionText = buildNumber + "_" + revision + " (" + templateVersion + ")";
        } catch (Exception e) {
            QL.with(qmContext, this).e(e.getMessage(), e);
        }

        return versionText;
    }

    @Override
    protected String getAnalyticsViewKey() {
        // Fixed key under which the analytics layer records this screen.
        return "listing:primary";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mComponentShowingCurrent != null) {
            outState.putString("mainEventCurrentComponentShowingName", mComponentShowingCurrent.getName());
        }
        if (mComponentShowingPrevious != null) {
            outState.putString("mainEventPreviousComponentShowingName", mComponentShowingPrevious.getName());
        }

        outState.putBoolean("mainEventIsBackgroundSetForMainDefault", isBackgroundSetToMainDefault);
    }

    /**
     * Undoes the bus registration made in onStart, so events only reach the activity while it is
     * started.
     */
    protected void onStop() {
        super.onStop();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
