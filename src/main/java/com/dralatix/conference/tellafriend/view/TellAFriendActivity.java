/*
 * Builds an email share from localized strings or component fields, starts the email composer,
 * reports analytics and finishes without showing any content. onCreate resolves the subject, body
 * and address through populateTellAFriendValue. That method prefers the localer string, falls back
 * to the component field, and turns a missing value into an empty string.
 */
package com.dralatix.conference.tellafriend.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class TellAFriendActivity extends QMToolbarFragmentActivity {

	/** ---------------------------------------------
	 * constants
	 */
	private final static String ADDRESS_COMPONENT_EXTRA_KEY = "shareAddress";
	private final static String SUBJECT_COMPONENT_EXTRA_KEY = "shareSubject";
	private final static String BODY_COMPONENT_EXTRA_KEY = "shareBody";
	private final static String ADDRESS_UI_STRING_KEY = "componentTellAFriendShareAddress";
	private final static String SUBJECT_UI_STRING_KEY = "componentTellAFriendShareSubject";
	private final static String BODY_UI_STRING_KEY = "componentTellAFriendShareBody";

	/** ---------------------------------------------
	 * activity lifecycle
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each value is resolved independently, so the subject can come from the localer while the
		// body comes from the component field.
		String shareSubject = populateTellAFriendValue(SUBJECT_UI_STRING_KEY, SUBJECT_COMPONENT_EXTRA_KEY);
		String shareBody = populateTellAFriendValue(BODY_UI_STRING_KEY, BODY_COMPONENT_EXTRA_KEY);
		String shareEmail = populateTellAFriendValue(ADDRESS_UI_STRING_KEY, ADDRESS_COMPONENT_EXTRA_KEY);
		String title = localer.getString(L.ALERT_EMAIL_TITLE);
		Intent emailIntent = ActivityUtility.getEmailComposerIntent(this, shareEmail, shareSubject, shareBody, title);
		startActivity(emailIntent);
		
		super.reportScreenIsActiveAnalytics(qmComponent, qComponentAnalyticsNameOverride, qmAnalyticsHelper);
		// Finishing right after starting the composer removes this activity, which has no content
		// of its own; analytics is reported before that so the screen visit is still counted.
		this.finish();
	}
	
	private String populateTellAFriendValue(String uiStringKey, String componentExtraKey) {
		String tellAFriendValue = getQMQuickEvent().getLocaler().getString(uiStringKey);
		// A lookup that returns its own key counts as untranslated; for example, getting back the
		// text componentTellAFriendShareBody falls through to the component's shareBody field.
		if (TextUtils.isEmpty(tellAFriendValue) || uiStringKey.equals(tellAFriendValue)) {
			tellAFriendValue = qmComponent.getField(componentExtraKey);
		}
		// Guarantees a non-null result, so the composer intent never receives null for the
		// subject, body or address.
		if (TextUtils.isEmpty(tellAFriendValue)) {
			tellAFriendValue = "";
		}
		return tellAFriendValue;
	}

	@Override
	protected void bindContents() {
		
	}

	@Override
	protected void styleViews() {
		
	}

	/**
	 * Analytics view key for this screen
	 */
	@Override
	protected String getAnalyticsViewKey() {
		return "compose:primary";
	}
}
