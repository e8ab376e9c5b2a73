/*
 * Hosts the container-level language picker and reacts to data-update events for the database
 * being downloaded for the chosen language. Events arrive through Otto's @Subscribe and are
 * filtered by comparing their context with getCurrentDownloadingQPDBContext(), so updates for
 * other databases are ignored. On success, or when no update exists, the candidate locale becomes
 * the selected one, a preference flag is saved and the activity finishes. On failure, fragments
 * are popped and an error alert is shown. Up navigation is disabled and key presses are swallowed.
 */
package com.dralatix.conference.languages;

import android.support.v7.app.ActionBar;
import android.view.KeyEvent;

import com.dralatix.app3914.R;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

public class ContainerLanguagesFragmentActivity extends AvailableLanguagesFragmentActivity {

	@Override
	protected void setupActivity() {
		super.setupActivity();
		// Up and home navigation are turned off only when an action bar exists and is showing;
		// otherwise nothing changes.
		ActionBar ab = getSupportActionBar();
		if(ab != null && ab.isShowing())	{
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setHomeButtonEnabled(false);
		}
	}

	@Override
	protected void bindContents() {
		ContainerLanguagesFragment languageSelectionFragment = new ContainerLanguagesFragment();
		// The activity's intent extras become the fragment's arguments unchanged, and replace()
		// under the tag "language" removes whatever fragment already sits in R.id.content.
		languageSelectionFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.content, languageSelectionFragment, "language").commit();
	}

	@Override
	@Subscribe
	public void onDataUpdateProgress(final OnDataUpdateProgressUpdateEvent event) {
		// Progress counts only for the database being downloaded now. The percentage reaches
		// mBlockerFragment on the UI thread and is skipped if that fragment is null at that
		// moment.
		QMDBContext dbContext = getCurrentDownloadingQPDBContext();
		if(dbContext.equals(event.qmContext)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mBlockerFragment != null) {
						int percentage = event.progress;
						mBlockerFragment.updateProgress(percentage);
					}
				}
			});
		}
	}

	@Override
	@Subscribe
	public void onDataUpdateComplete(OnDataUpdateCompleteEvent event) {
		QMDBContext dbContext = getCurrentDownloadingQPDBContext();
		if(dbContext.equals(event.qmContext)) {
			// Only a full update swaps in the downloaded database, and the swap runs on the
			// delivering thread before the UI work is queued. Other update types complete without
			// a swap.
			if(DataUpdateCheckUpdateType.full.equals(event.updateType)) {
				mDatabaseManager.swapDatabase(dbContext);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					completeAndDismiss();
				}
			});
		}
	}

	@Override
	@Subscribe
	public void onDataUpdateNoUpdate(OnDataUpdateNotFoundEvent event) {
		QMDBContext dbContext = getCurrentDownloadingQPDBContext();
		if(dbContext.equals(event.qmContext)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					completeAndDismiss();
				}
			});
		}
	}

	@Override
	@Subscribe
	public void onDataUpdateFailed(OnDataUpdateFailedEvent event) {
		QMDBContext dbContext = getCurrentDownloadingQPDBContext();
		if(dbContext.equals(event.qmContext)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Unlike completeAndDismiss, this path leaves the selected locale untouched
					// and keeps the activity open behind a localized error alert identified by
					// DIALOG_LANGUAGE_CHANGE_ERROR.
					popFragments();
					refresh();
					String alertMessage = localer.getString(L.ALERT_LANGUAGE_SELECT_ERROR);
					String buttonText = localer.getString(L.BUTTON_OK);
					QMAlertDialogFragment dialogFragment = QMAlertDialogFragment.newInstance(DIALOG_LANGUAGE_CHANGE_ERROR, null, null, alertMessage, buttonText, null);
					dialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
					supportInvalidateOptionsMenu();
				}
			});
		}
	}

	private void completeAndDismiss() {
		popFragments();
		QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();
		// The candidate locale is promoted to selected only once the download finished or no
		// update was found. The preference flag is stored before finish() closes the activity.
		String candidateLocale = localeManager.getCandidateLocale();
		localeManager.setSelectedLocale(candidateLocale);
		refresh();
		supportInvalidateOptionsMenu();
		mSharedPrefUtil.putBooleanSharedPreferences("containerHasShownLanguageStartupEvent", true);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super marks every key as handled, so the default key-down
		// behaviour is skipped for this activity.
		return true;
	}

	@Override
	public QMStyleSheet getStyleSheet() {
		// Uses the container event's style sheet. When there is no container event, a new
		// QMStyleSheet is created and init() is called on it before it is returned.
		QMMultiEventManager multiEventManager = getMultiEventManager();
		QMQuickEvent qpQuickEvent = multiEventManager.getContainerQuickEvent();
		QMStyleSheet styleSheet;
		if(qpQuickEvent == null) {
			styleSheet = new QMStyleSheet();
			styleSheet.init();
		} else {
			styleSheet = qpQuickEvent.getStyleSheet();
		}
		return styleSheet;
	}
}
