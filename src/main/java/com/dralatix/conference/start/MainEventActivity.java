/*
 * Home screen of a single event. onCreate injects dependencies, loads the style sheet, fills the
 * header with the event date and location, then calls bindContents; onStart and onRestart rebind
 * content and refresh badges. The options menu is inflated from XML, then retitled and pruned by
 * container mode and settings configuration, and its overflow icon is tinted once layout produces
 * it. Between registerBusStops and unregisterBusStops the activity is registered on QMEventBus, so
 * updateBadge receives badge events. Menu, back-key and dialog actions lead to a data update,
 * settings, the about page, logout, or a restart of the startup flow toward the container app.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.ActionMenuView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsDidRefreshMeetingsEvent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMWebViewBundleBuilder;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * @description This is the main page of the event
 */
public class MainEventActivity extends ParentActivity {

	private static final int DIALOG_LOGOUT = 347;
	private static final int MENU_LOGOUT = 48;
	private static final int MENU_SNAP = 16;
	private static final int MENU_SETTINGS = 32;
	private static final int GLOBAL_LOGIN = 987;
	/**
	 * A result with this request code and RESULT_OK is the only one onActivityResult acts on.
	 */
	public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;
	private int nbSplash = 1;
	private Dialog progressDialog = null;
	private TextView eventDateTextView;
	private TextView eventLocationTextView;
	private ImageView mImageLogoImageView;
    private ProgressBar progressBar;
    private QMWebViewBundleBuilder mWebViewBundleBuilder;
	private QMStyleSheet styleSheet;

    @Inject
    QMMultiEventManager mMultiEventManager;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // mMultiEventManager is null until this call, and prepareMainMenu and onKeyDown
        // dereference it.
        inject(this);
		// Must be assigned before setupActivity, which reads title and subtitle colours from it.
		styleSheet = getStyleSheet();
		setupActivity();
		bindContents();
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Reading and then clearing the flag makes the rebind happen once per locale change.
		// mainIconViews is dropped before bindContents runs again.
		if(mSharedPrefUtil.getBooleanSharedPreferences("applicationHasChangedLocale",false)){
			mSharedPrefUtil.putBooleanSharedPreferences("applicationHasChangedLocale",false);
			mainIconViews = null;
			bindContents();
		}
		// Runs on every start, so badge counts that changed while the activity was stopped are
		// picked up.
		updateAllBadges();
	}

	protected void registerBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
		super.registerBusStops(eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager);
		// Registering here is what lets the @Subscribe method updateBadge receive
		// QMBadgeHolderChangedEvent posts; it is paired with the unregister in unregisterBusStops.
		QMEventBus.getInstance().register(this);
	}

	protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
		super.unregisterBusStops(eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager);
		QMEventBus.getInstance().unregister(this);
	}

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // A single builder instance is kept and reused by showInfo each time the about page opens.
        mWebViewBundleBuilder  = new QMWebViewBundleBuilderImpl();
        eventDateTextView = (TextView) findViewById(R.id.event_date_text_view);
        TextUtility.setText(eventDateTextView, getQMQuickEvent().getEventDate());
        eventDateTextView.setTextColor(styleSheet.getTitleColor());
        eventLocationTextView = (TextView) findViewById(R.id.event_location_text_view);
        TextUtility.setText(eventLocationTextView, getQMQuickEvent().getEventLocation());
        eventLocationTextView.setTextColor(styleSheet.getSubtitleColor());
        mImageLogoImageView = (ImageView) findViewById(R.id.mainHeaderView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_overflow, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        prepareMainMenu(this, menu);
		tintOverflowIcon();
        return true;
    }

	/**
	 * Each optional item is first looked up, since the inflated menu may lack it. Its title is
	 * then set from the event's Localer.
	 */
	protected void prepareMainMenu(Context mContext, Menu menu) {
		MenuItem about = menu.findItem(R.id.main_about);
		MenuItem update = menu.findItem(R.id.main_update);
		MenuItem snapHome = menu.findItem(R.id.snap_home);
        MenuItem settings = menu.findItem(R.id.settings);

		Localer localer = getQMQuickEvent().getLocaler();
		if(about != null)
			about.setTitle(localer.getString(L.LABEL_ABOUT));
		if(update != null)
			update.setTitle(localer.getString(L.LABEL_REFRESH));
		// The home item stays only when it exists and the container event is enabled; otherwise it
		// is removed.
		if(snapHome != null && mMultiEventManager.getContainerQuickEvent().isContainerEnabled()){
			snapHome.setTitle(localer.getString(L.LABEL_HOME));
		}else{
			menu.removeItem(R.id.snap_home);
		}
        QMSettingsComponent settingsComponent = (QMSettingsComponent) getQMComponentByName(QMSettingsComponent.getComponentName());
        // The settings item is kept only when the settings component exists and is configured.
        // Example: a missing component makes the condition false, so the item is removed.
        if(settings != null && settingsComponent != null && settingsComponent.isConfigured()){
            settings.setTitle(localer.getString(L.LABEL_SETTINGS));
        } else {
            menu.removeItem(R.id.settings);
        }
	}

	/**
	 * The overflow button does not exist yet when the menu is prepared, so a global layout
	 * listener waits for it. The listener stays attached and runs on every layout pass until the
	 * button is found.
	 */
	private void tintOverflowIcon() {
		// The overflow button is identified by matching this content-description string, not by a
		// view id.
		final String overflowDescription = getString(com.drabevan.sdkui.R.string.abc_action_menu_overflow_description);
		final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						final ArrayList<View> outViews = new ArrayList<>();
						decorView.findViewsWithText(outViews, overflowDescription,
								View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
						if (!outViews.isEmpty()) {
							View overflowView = outViews.get(0);
							if(overflowView!=null) {
								// The button's parent is taken to be an ActionMenuView, whose
								// getOverflowIcon supplies the drawable recoloured with the style
								// sheet background colour.
								ActionMenuView overflowViewParent = (ActionMenuView) overflowView.getParent();
								Drawable overflowIcon = overflowViewParent.getOverflowIcon();
								BitmapDrawableUtility.styleDrawable(overflowIcon, getStyleSheet().getBackgroundColor());
							}
							// Removal happens only after a match, inside the non-empty branch.
							// Newer SDKs use removeOnGlobalLayoutListener; older ones use the
							// earlier method name.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
								viewTreeObserver.removeOnGlobalLayoutListener(this);
							} else {
								viewTreeObserver.removeGlobalOnLayoutListener(this);
							}
						}
					}
				});
	}

    /**
     * Returns false for any id it does not handle, which lets onOptionsItemSelected fall through
     * to the superclass.
     */
    protected boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_LOGOUT:
                // showDialog ends in onCreateDialog, which builds the logout confirmation for this
                // id.
                showDialog(DIALOG_LOGOUT);
                return true;
            case R.id.snap_home:
                goToMasterApp();
                return true;
            case R.id.main_update:
                performUpdate();
                return true;
            case R.id.settings:
                showSettings();
                return true;
            case R.id.main_about:
                showInfo();
                return true;
        }
        return false;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean isActionHandled =  onMenuItemSelected(item);
        if(!isActionHandled){
            isActionHandled =  super.onOptionsItemSelected(item);
        }
		return isActionHandled;
	}

	/**
	 * Cancels any running data update for the selected locale and resets the event before starting
	 * the startup flow at its "goToContainer" step. FLAG_ACTIVITY_CLEAR_TOP clears activities
	 * stacked above an existing instance of the startup activity.
	 */
	private void goToMasterApp() {
		Bundle bundle = new Bundle();
		qmQuickEvent.getDataUpdateManager().cancelUpdate(qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
		qmQuickEvent.reset();

		Intent startIntent = new Intent(this, AppStartupFlowActivity.class);
		bundle.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, "goToContainer");
		startIntent.putExtras(bundle);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startIntent);
	}
	
	/**
	 * When offline, only a toast is shown and no update starts. When online, an update is
	 * triggered for the currently selected locale.
	 */
	private void performUpdate() {
		if(!ActivityUtility.isOnline(this)){
			ActivityUtility.showMissingInternetToast(this);  			
		}
		else{
	    	String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
	      	qmQuickEvent.getDataUpdateManager().triggerUpdate(locale);
		}
	}
	
    /**
     * Posts synthetic change events for the messaging and quick-meetings components, so both
     * badges are recomputed as if those components had just reported a change.
     */
    public void updateAllBadges() {
    	this.runOnUiThread(new Runnable() {
			public void run() {
            	updateBadge(new QMMessagingNumberUnreadMessagesDidChangeEvent(QMMessagingComponent.getComponentName()));
            	updateBadge(new QMQuickMeetingsDidRefreshMeetingsEvent(QMQuickMeetingsComponent.getComponentName()));				
			}
    	});
    }

    @Subscribe
    public void updateBadge(QMBadgeHolderChangedEvent event) {
        QMComponent component = getQMQuickEvent()
                .getQMComponentsByName().get(event.getComponentName());
        boolean userLoggedIn = qmQuickEvent.getQMUserManager().getUserLoggedIn(); 
        if (component != null && component.isVisible() && userLoggedIn && component instanceof QMNotificationProvider) {
            final QMNotificationProvider notificationProvider = (QMNotificationProvider) component;
            // The text is read on the calling thread and applied on the UI thread. Example: "3"
            // sets the badge text to "3" and shows it, while an empty value hides the badge.
            final String updateNumber = notificationProvider.getNotificationText();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(TextUtility.isEmpty(updateNumber)){
                		notificationProvider.getBadgeAccessor().hideBadge();
                	}
                	else{
                    notificationProvider.getBadgeAccessor().setBadgeText(updateNumber);
                    notificationProvider.getBadgeAccessor().showBadge();
                }
            }
        });
    }
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful initial-login result is handled; the extras name the component id to
    	// open after login.
    	if (requestCode == INTENT_INITIAL_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

    		Bundle bundle = data.getExtras();
    		if(bundle != null && bundle.containsKey("loginComponentIdToLoginFor")) {
    			String componentId = bundle.getString("loginComponentIdToLoginFor");
    			QMComponent comp = getQMQuickEvent().getQMComponentsById().get(componentId);
    			launchComponent(comp);
    		}
    	}
    }

    /**
     * A tap on a main icon opens its component; a component that needs a login first shows the
     * log-on view, and onActivityResult opens the component once the login succeeded.
     */
    @Override
    protected View.OnClickListener getMainIconOnClickListener(final String componentId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMComponent comp = getQMQuickEvent().getQMComponentsById().get(componentId);
                if (comp != null && comp.isLoginRequired() && !(comp instanceof QMSettingsComponent)) {
                    Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
                    logOnIntent.putExtra("loginComponentIdToLoginFor", componentId);
                    startActivityForResult(logOnIntent, INTENT_INITIAL_LOGIN_REQUEST_CODE);
                } else {
                    launchComponent(comp);
                }
            }
        };
    }

    /**
     * A null component is only logged. Without access, the component's no-access dialog is shown
     * if it supplies one. With access, its main view starts, or a toast naming the component
     * appears when no intent is available.
     */
    private void launchComponent(QMComponent comp){
	    if(comp == null){
		    QL.with(qmContext, this).d("Component to be launched is null");
		    return;
	    }
	    boolean userHasAccessToSelectedComponent = comp.isAllowedAccess();
	    if(!userHasAccessToSelectedComponent){
		    DialogFragment noAccessDialogFragment = comp.getNoAccessDialogFragment(this);
		    if(noAccessDialogFragment != null)
			    noAccessDialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
	    }else{
		    Intent intent = comp.getMainViewIntent(this);
		    if (intent != null)
			    startActivity(intent);
		    else
			    ActivityUtility.showShortToastMessage(this,
					    "class for " + comp.getName() + " not found");
	    }
    }

	/*
	 * @description Builds the version string from the build number, revision
	 * and template version string resources
	 */
	private String getTemplateVersion() {
		// about is assigned only after all three resources are read, so any exception leaves the
		// result empty. Example: build "42", revision "7", template "2.0" gives "42_7 (2.0)".
		String about = "";
		try {
			String templateVersion = getString(R.string.TemplateVersion);
			String revision = getString(R.string.revision);
			String buildNumber = getString(R.string.buildNumber);
			about = buildNumber + "_" + revision + " (" + templateVersion + ")";
		} catch (Exception e) {
			QL.with(qmContext, this).e(e.getMessage(), e);
		}
		return about;
	}

	/**
	 * @description gather event information and the app version and show them in the about web view
	 */
	private void showInfo() {
		// HTML comes from the component field, falls back to the event literal "infoHtml", and
		// finally falls back to an empty string.
		String infoHtml = qmComponent.getField("infoHtml");
		
		if (TextUtils.isEmpty(infoHtml)) {
			infoHtml = getQMQuickEvent().getLiteralDAO().getLiteralStringByKey("infoHtml");
		}
		if (TextUtils.isEmpty(infoHtml)) {
			infoHtml = "";
		}
		String versionName = getTemplateVersion();
		// With the version paragraph appended the string is never empty, so the branch below
		// always runs.
		infoHtml = infoHtml
				.concat("<p>Version: ").concat(versionName).concat("</p>");
		if (!TextUtils.isEmpty(infoHtml)) {
            // Local HTML is shown in the in-app web view, not the default browser, with zooming
            // off and the localized About title.
            Bundle bundle = mWebViewBundleBuilder
					.launchInDefaultBrowser(false)
					.loadFromWeb(false).enableZooming(false).enableZooming(false).titleActivity(localer.getString(L.LABEL_ABOUT))
					.content(infoHtml)
					.build();
            // Added after build, so the white background is part of the bundle passed to the about
            // intent.
            bundle.putInt("activity_backgroundColor", Color.WHITE);

			QMWebViewComponent qpWebViewComponent = (QMWebViewComponent) qmQuickEvent.getQMComponentsByName().get(QMWebViewComponent.getComponentName());
			Intent intent = qpWebViewComponent.getAboutViewIntent(this);
            intent.putExtras(bundle);
            startActivity(intent);
        }
	}

    private void showSettings() {
        // Opens the main view of the settings component looked up by name.
        QMSettingsComponent myProfileComponent = (QMSettingsComponent) qmQuickEvent.getQMComponentsByName().get(QMSettingsComponent.getComponentName());
        Intent myProfileIntent = myProfileComponent.getMainViewIntent(this);
        startActivity(myProfileIntent);
    }

    @Override
	public void onRestart() {
		super.onRestart();
		// Android calls onStart after onRestart, so when the locale flag is set, content is bound
		// twice on return.
		bindContents();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is acted on. A repeated back event falls through to the final
		// else and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mMultiEventManager.getContainerQuickEvent().isContainerEnabled()) {
				goToMasterApp();
			}
			else{
				// The task goes to the background; the activity is not finished.
				moveTaskToBack(true);
			}

		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// SEARCH KEY
			ActivityUtility.showDebugMessage(this, "Search clicked");
			launchSearchView();
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// MENU is consumed on key down, so onKeyUp gets the event and opens the options menu
			// itself.
			return true;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

    @Override
    protected void styleViews() {
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_LOGOUT is built here; other ids go to the superclass.
        Dialog dialog;
        switch (id) {
            case DIALOG_LOGOUT:
                dialog = new AlertDialog.Builder(this)
                    .setTitle(localer.getString(L.BUTTON_LOGOUT))
                    .setMessage(R.string.settingsLogoutMessage)
                    .setPositiveButton(localer.getString(L.BUTTON_LOGOUT),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // Logs out first, then runs goToMasterApp's cancel, reset and
                                    // restart sequence. Cancel only closes the dialog.
                                    qmQuickEvent.getQMUserManager().logOut();
                                    goToMasterApp();
                                }
                            })
                    .setNegativeButton(localer.getString(L.BUTTON_CANCEL),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches are consumed while the progress bar is visible.
        if (progressBar != null && progressBar.isShown()) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public String getOnBannerAdClickAnalyticsEvent() {
        // Fixed analytics event name reported when a banner ad on this screen is clicked.
        return "HomeView";
    }

	@Override
	public void refresh() {

	}
}
