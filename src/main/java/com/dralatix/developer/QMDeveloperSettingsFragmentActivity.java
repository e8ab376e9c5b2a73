/*
 * Shows a developer settings screen with two preference checkboxes, a button that exports the
 * current event's content to external storage, and two log export actions. onCreate sets the
 * layout and then calls setupActivity, bindContents and styleViews in that order, because binding
 * and styling use the views that setupActivity looks up. The checkboxes write their state to
 * shared preferences on every change. The export button starts a
 * DeveloperExportSnapContentsAsynTask behind a progress dialog, and the listener from
 * getDevExportEventListener removes that dialog and shows a toast when the task ends. Every export
 * action needs qmQuickEvent; when it is null the button is disabled and the log rows do nothing.
 */
package com.dralatix.developer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class QMDeveloperSettingsFragmentActivity extends QMToolbarFragmentActivity  {
	
	private Button saveDB;
	private CheckBox mShowLocaleCheckbox;
	private CheckBox mShowDrawerCheckbox;
	private TextView mShowLocaleLabelTextView;
	private TextView mShowDrawerLabelTextView;	
	private TextView mSaveDBText;
	private TextView mSaveDBSubtitleText;	
	private TextView mExportLogsLogbackTV;
	private TextView mExportLogsSystemTV;
	private View mExportLogsLogbackView;
	private View mExportLogsSystemView;
	private Spinner mLogOptionSpinner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The layout must be set before setupActivity, because findViewById there only finds views
        // inside the content view.
        setContentView(R.layout.settings_developer); 
        setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		saveDB = (Button) findViewById(R.id.save_db);
		mSaveDBText = (TextView) findViewById(R.id.save_db_txt);
		mSaveDBSubtitleText = (TextView) findViewById(R.id.save_db_txt_subtitle);
		mShowLocaleLabelTextView = (TextView) findViewById(R.id.settingsShowLocaleLabel);
		mShowLocaleCheckbox = (CheckBox) findViewById(R.id.settingsShowLocaleCheckbox);
		mShowDrawerLabelTextView = (TextView) findViewById(R.id.settingsShowDrawerLabel);
		mShowDrawerCheckbox = (CheckBox) findViewById(R.id.settingsShowDrawerCheckbox);
		mExportLogsLogbackView = findViewById(R.id.settingsExportLogsLogback);
		mExportLogsLogbackTV = (TextView) findViewById(R.id.settingsExportLogsLogbackTV);
		mExportLogsSystemView = findViewById(R.id.settingsExportLogsSystem);
		mExportLogsSystemTV = (TextView) findViewById(R.id.settingsExportLogsSystemTV);
		mLogOptionSpinner = (Spinner) findViewById(R.id.datesSpinner);
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextStylePrimary(mShowDrawerLabelTextView, styleSheet);
		TextUtility.setTextStylePrimary(mShowLocaleLabelTextView, styleSheet);
		TextUtility.setTextStylePrimary(mExportLogsLogbackTV, styleSheet);
		TextUtility.setTextStylePrimary(mExportLogsSystemTV, styleSheet);
		TextUtility.setTextStylePrimary(mSaveDBText, styleSheet);
		TextUtility.setTextStyleSecondary(mSaveDBSubtitleText, styleSheet);
	}

	@Override
	protected void bindContents() {
		// Setting a transparent color as the navigation icon leaves no visible navigation icon in
		// the toolbar on this screen.
		mToolbar.setNavigationIcon(R.color.transparent);
		
		// Each checkbox is set before its listener is attached, so restoring the stored value
		// neither writes it back nor calls L.setLocaleKeyIndicator. Both preferences default to
		// false when the key was never saved.
		boolean showLocaleKey = mSharedPrefUtil.getBooleanSharedPreferences("settingDev_showLocaleKey", false);
		mShowLocaleCheckbox.setChecked(showLocaleKey);
		mShowLocaleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSharedPrefUtil.putBooleanSharedPreferences("settingDev_showLocaleKey", isChecked);
				// Besides persisting the choice, this switches the locale key indicator at once
				// for the running app.
				L.setLocaleKeyIndicator(isChecked);
			}
		});
		
		boolean showDrawer = mSharedPrefUtil.getBooleanSharedPreferences("settingDev_showDrawerMainEvent", false);
		mShowDrawerCheckbox.setChecked(showDrawer);
		mShowDrawerCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSharedPrefUtil.putBooleanSharedPreferences("settingDev_showDrawerMainEvent", isChecked);
			}
		});
		
		// Event export needs an event for its id, short name and locale manager; without one the
		// button is disabled and its subtitle is not filled.
		if (qmQuickEvent != null) {
			saveDB.setEnabled(true);
			// The subtitle reads short name, dash, app id; for example, "Expo" and id 12 give
			// "Expo-12".
			TextUtility.setText(mSaveDBSubtitleText, qmQuickEvent.getAppShortName()+"-"+qmQuickEvent.getAppId());
			
			saveDB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copyEventDirectoryToExternalStorage();
				}
			});
		} else {
			saveDB.setEnabled(false);
		}

		mExportLogsLogbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner holds the labels from getLogExportOptionLabels, so the selected item
                // is one of those label strings, passed unchanged to exportLogbackAppLogs.
                String selectedOption = (String) mLogOptionSpinner.getSelectedItem();
                if (qmQuickEvent != null) {
                    QMDeveloperTools.exportLogbackAppLogs(QMDeveloperSettingsFragmentActivity.this, qmContext, selectedOption, qmQuickEvent.getAppId());
                }
            }
        });

		mExportLogsSystemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (qmQuickEvent != null) {
            		QMDeveloperTools.exportSystemLogs(QMDeveloperSettingsFragmentActivity.this, qmContext, qmQuickEvent.getAppId());
            	}
            }
        });

        // The spinner's items come from getLogExportOptionLabels; the adapter is set after the
        // click listeners, which read the selection only when a row is clicked.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, getLogExportOptionLabels());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLogOptionSpinner.setAdapter(adapter);
	}

    /**
     * Requires qmQuickEvent to be non-null, because its locale manager is read at once; the export
     * button, enabled only in that case, is what calls this.
     */
    public void copyEventDirectoryToExternalStorage() {
    	DeveloperExportSnapContentsAsynTask exportTask = new DeveloperExportSnapContentsAsynTask(this, qmQuickEvent, qmQuickEvent.getQMEventLocaleManager(), getDevExportEventListener());
        
        // The dialog is shown under QMProgressDialogFragment.TAG before the task starts, and the
        // listener later finds it by that tag to remove it. Nothing here cancels the task when the
        // dialog is dismissed.
        QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance("Copying project contents...");
        progressDialog.setCancelable(true);
        launchDialog(progressDialog, QMProgressDialogFragment.TAG);
        
        exportTask.execute();
	}
    
    /**
     * Both callbacks do the same cleanup and differ only in their toast text. If the dialog is
     * already gone, for example after being cancelled, the lookup returns null and only the toast
     * shows. commitAllowingStateLoss lets the removal go through without throwing even when the
     * activity has already saved its state by the time the task ends.
     */
    private DeveloperExportSnapContentsAsynTask.DevExportEventListener getDevExportEventListener() {
    	return new DeveloperExportSnapContentsAsynTask.DevExportEventListener() {
			@Override
			public void onExportContentsSuccess() {
				QMDeveloperSettingsFragmentActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Fragment progressFrag = getSupportFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
		                if (progressFrag != null) {
		                    getSupportFragmentManager().beginTransaction().remove(progressFrag).commitAllowingStateLoss();	                    
		                }
						ActivityUtility.showShortToastMessage(QMDeveloperSettingsFragmentActivity.this, "Event content export success!");    		
					}
				});
			}

			@Override
			public void onExportContentsFail() {
				QMDeveloperSettingsFragmentActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Fragment progressFrag = getSupportFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
		                if (progressFrag != null) {
		                    getSupportFragmentManager().beginTransaction().remove(progressFrag).commitAllowingStateLoss();	                    
		                }
						ActivityUtility.showShortToastMessage(QMDeveloperSettingsFragmentActivity.this, "Event content export failure.");    		
					}
				});
			}
    	};
    }
    
    /**
     * The order here sets the spinner positions: today's logs come first and are therefore the
     * default selection, followed by all logs.
     */
    private List<String> getLogExportOptionLabels() {
    	List<String> result = new ArrayList<String>();
        result.add(QMDeveloperTools.DEV_LOG_OPTIONS.Todays_Logs.getLabel());
        result.add(QMDeveloperTools.DEV_LOG_OPTIONS.All_Logs.getLabel());
        return result;
    }

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

}
