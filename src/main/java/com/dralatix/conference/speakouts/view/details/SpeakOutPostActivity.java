/*
 * Screen for writing a new speak-out: the user types text, and the send menu item stays enabled
 * only while the trimmed text is non-empty. Each text change calls invalidateOptionsMenu, which
 * reruns onPrepareOptionsMenu to recompute that enabled state. Sending posts a
 * QMSpeakoutSubmitEvent holding the trimmed text on the event bus, sets RESULT_OK and finishes.
 * Blank text shows a toast instead, and the screen stays open.
 */
package com.dralatix.conference.speakouts.view.details;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SpeakOutPostActivity extends QMToolbarFragmentActivity{
	
	private static final int DIALOG_SUBMIT_POST_PROGRESS = 3;
	
	private EditText mContentEditText;
	private View socialHeadingLayout;
	private TextView mSocialHeadingPrefixLabel;
	private TextView mSocialHeadingCharachtersLeftTextView;
	private TextView mSocialHeadingContentTopicTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: setupActivity looks up the views, and styleViews and bindContents would
		// hit null fields if they ran first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_status_post);
		setupActivity();
		styleViews();
		bindContents();
	}
	
    @Override
    protected void setupActivity() {
    	super.setupActivity();
    	mContentEditText = (EditText) findViewById(R.id.content);
    	socialHeadingLayout = findViewById(R.id.socialStatusPostHeadingLayout);
    	mSocialHeadingPrefixLabel = (TextView) findViewById(R.id.prefixLabel);
    	mSocialHeadingCharachtersLeftTextView = (TextView) findViewById(R.id.charactersLeftTextView);
    	mSocialHeadingContentTopicTextView = (TextView) findViewById(R.id.contentTopic);
    	mContentEditText.setHint(localer.getString(L.LABEL_SPEAKOUT_MESSAGE));
    }
    
    @Override
	protected void styleViews() {
    	// Transparent themes use fixed dark gray for the counter and input text; other themes take
    	// those colors from the style sheet.
    	if (styleSheet.isThemeTransparent()){
    		TextUtility.setTextStyle(mSocialHeadingCharachtersLeftTextView,
					styleSheet.getDefaultTextSize(), Color.DKGRAY, Typeface.NORMAL);
    		TextUtility.setTextStyle(mContentEditText,
					styleSheet.getDefaultTextSize(), Color.DKGRAY, Typeface.NORMAL);
    	} else {
    		TextUtility.setTextStyle(mSocialHeadingCharachtersLeftTextView,
					styleSheet.getDefaultTextSize(), styleSheet.getSubtitleColor(), Typeface.NORMAL);
    		TextUtility.setTextStyle(mContentEditText,
					styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
    	}
    	
    	TextUtility.setTextStyle(mSocialHeadingPrefixLabel,
				styleSheet.getDefaultTextSize(), styleSheet.getRowHeaderTextColor(), Typeface.NORMAL);
    	TextUtility.setTextStyle(mSocialHeadingContentTopicTextView,
				styleSheet.getDefaultTextSize(), styleSheet.getHeaderTitleColor(), Typeface.NORMAL);
	}
    
    @Override
	protected void bindContents() {
    	// The heading row is hidden, so the prefix, counter and topic labels are styled but not
    	// shown.
    	socialHeadingLayout.setVisibility(View.GONE);
    	setTitle(localer.getString(L.LABEL_NEW_POST_TITLE));
		mContentEditText.setHint(localer.getString(L.LABEL_SPEAKOUT_MESSAGE));
		mContentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//update the send button state when the user has changed the text
				invalidateOptionsMenu();
			}
		});
	}
    
    private void submitPost(){
    	// Trimming means whitespace-only input, such as "   ", becomes empty and is rejected with
    	// a toast; this repeats the check that disables the send button.
    	String content = mContentEditText.getText().toString().trim();
    	if (TextUtils.isEmpty(content)){
			ActivityUtility.showShortToastMessage(this, localer.getString(L.ALERT_EMPTY_POST));
		} else {
			QMSpeakoutSubmitEvent postEvent = new QMSpeakoutSubmitEvent(content);
			QMEventBus.getInstance().post(postEvent);
			// The result is set before finish so that the caller receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {

		// Builds a progress dialog with the localized "submitting" message for this id; any other
		// id is passed to the superclass.
		case DIALOG_SUBMIT_POST_PROGRESS:
			ProgressDialog loading = new ProgressDialog(this);
			dialog = loading;
			loading.setMessage(localer.getString(L.LABEL_PROGRESS_SUBMITTING));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;

	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_send, menu);

		MenuItem send = menu.findItem(R.id.send);
		// Whether send is visible comes from getMenuItemIsVisible; whether it is enabled is set
		// separately in onPrepareOptionsMenu.
		send.setVisible(getMenuItemIsVisible(send.getItemId()));
		updateOptionsMenuTitle(menu);

		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.send:
			submitPost();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
    
    @Override
	public boolean onPrepareOptionsMenu(Menu Menu) {
		// enable the send button only when the edit text is not blank
		for (int i = 0; i < Menu.size(); i++) {
			MenuItem item = Menu.getItem(i);

			if (item.getItemId() == R.id.send) {
				// Enabled only when the trimmed length is above zero: "  hi " trims to "hi"
				// (length 2) and enables send, while "   " gives length 0 and disables it.
				item.setEnabled(mContentEditText.getText().toString().trim().length() > 0);
			}

		}
		return true;
	}

}
