/*
 * Shows one exhibitor record, looked up by the id stored in the arguments under
 * "activeRecordObjectID". initData loads the record through the exhibitors component's DAO, and
 * initUI then finds the views, colours them and fills them, in that order. Each section heading is
 * hidden together with its value when the value is empty, either through TextUtility's
 * dependent-view helpers or through explicit visibility changes. Of the click callbacks, only the
 * website link reports analytics here. The loaded record is invalidated when the fragment is
 * destroyed.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.dralatix.app3914.R;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.QPicRequestCreator;

public class ExhibitorDetailsInfoFragment extends QMFragment implements TextUtility.TextUtilsCallback{
	// instance
	protected QMExhibitor mDetailObject;

	private boolean mEmailClicked = false;

	// layout views
	protected ImageView mExhibitorLogoImageView;
	protected TextView mCompanyNameTextView;
	protected TextView mBoothNumberHeadingTextView;
	protected TextView mBoothNumberTextView;
	protected ViewGroup mAddressHeadingView;
	protected TextView mAddressTextView;
	protected View mDescriptionHeadingView;
	protected ViewGroup mWebsiteHeadingView;
	protected WebView mDescriptionWebView;
	protected ViewGroup mDocumentsHeadingView;
	protected TextView mUrlTextView;
	protected ViewGroup mContactHeadingView;
	protected TextView mContactNameAndTitleTextView;
	protected TextView mContactEmailTextView;
	protected TextView mContactPhoneTextView;
	
	protected Button mMapButton;
	private QPicQMContext mQPicContext;
	
	private QMExhibitorsComponent mQPExhibitorsComponent;
	
	/**
	 * The key written here must match the key initData reads back.
	 */
	public static ExhibitorDetailsInfoFragment newInstance(String objectID) {
		ExhibitorDetailsInfoFragment frag = new ExhibitorDetailsInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("activeRecordObjectID", objectID);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void initData() {
		super.initData();
		// The cast assumes that the component bound to this fragment is an exhibitors component;
		// any other type throws ClassCastException at this point.
		mQPExhibitorsComponent = (QMExhibitorsComponent)qmComponent;
		mDetailObject = mQPExhibitorsComponent.getExhibitorDAO().init(getArguments().getString("activeRecordObjectID"));
		mQPicContext = getQMQuickEvent().getQPicContext();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// Views must be looked up before styleViews and bindContents use them.
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.exhibitor_details_info;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mExhibitorLogoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
		
		mCompanyNameTextView = (TextView) view.findViewById(R.id.exhibitorName);
		
		mBoothNumberHeadingTextView = (TextView) view.findViewById(R.id.boothNumberHeading);
		mBoothNumberTextView = (TextView) view.findViewById(R.id.boothNumber);

		// The address and contact headings are cast to LinearLayout, so the layout must declare
		// them as that type, even though the fields are typed ViewGroup.
		mAddressHeadingView = (LinearLayout) view.findViewById(R.id.exhibitorAddressHeading);
		mAddressTextView = (TextView) view.findViewById(R.id.address);

		mDescriptionHeadingView = view.findViewById(R.id.exhibitorDescriptionHeading);
		mDescriptionWebView = (WebView) view.findViewById(R.id.descriptionWebView);
		
		mUrlTextView = (TextView) view.findViewById(R.id.exhibitorWebsiteUrl);
		mContactHeadingView = (LinearLayout) view.findViewById(R.id.exhibitorContactHeading);
		mContactEmailTextView = (TextView) view.findViewById(R.id.exhibitorContactEmail);
		mContactPhoneTextView = (TextView) view.findViewById(R.id.exhibitorContactPhoneNumber);
		mContactNameAndTitleTextView = (TextView) view.findViewById(R.id.exhibitorContactNameAndTitle);
		mDocumentsHeadingView = (ViewGroup) view.findViewById(R.id.exhibitorDocumentsHeading);
		mWebsiteHeadingView = (ViewGroup) view.findViewById(R.id.exhibitorWebsiteHeading);
		
	}
	
	@Override
	protected void styleViews(){
		TextUtility.setTextColor(mCompanyNameTextView, styleSheet.getTitleColor());
		TextUtility.setTextColor(mBoothNumberHeadingTextView, styleSheet.getSubtitleColor());
		TextUtility.setTextColor(mBoothNumberTextView, styleSheet.getSubtitleColor());
		TextUtility.setTextColor(mAddressTextView, styleSheet.getSubtitleColor());
		TextUtility.setTextColor(mContactNameAndTitleTextView, styleSheet.getSubtitleColor());
		mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void bindContents(){
		super.bindContents();
		// The documents section is hidden for every exhibitor.
		TextUtility.setTextVisibility(mDocumentsHeadingView, View.GONE);

		mCompanyNameTextView.setText(mDetailObject.getCompany());
				
		// Booth Number
		TextUtility.setText(mBoothNumberHeadingTextView, localer.getString(L.LABEL_BOOTH_NUMBER) + ": ");
		String boothNum = mDetailObject.getBoothNumber();
		// TextUtils.isEmpty treats null and "" the same, so either value hides both the label and
		// the value.
		if (!TextUtils.isEmpty(boothNum)) {
			TextUtility.setTextWithDependents(mBoothNumberTextView, boothNum, mBoothNumberHeadingTextView);
		} else {
			mBoothNumberHeadingTextView.setVisibility(View.GONE);
			mBoothNumberTextView.setVisibility(View.GONE);
		}
		
		TextUtility.setLocalizedSectionHeaderView(mDescriptionHeadingView, 
				L.LABEL_INFO, 
				getString(R.string.LABEL_INFO),
				styleSheet.getSubtitleColor(),
				styleSheet.getDefaultTextSize());
		
		// The description is passed through unchanged if it contains markup; otherwise it is
		// wrapped as styled HTML.
		String content = styleContentIfText(mDetailObject.getDescription());
		TextUtility.setTextInWebView(mDescriptionWebView, content, styleSheet.toHexString((styleSheet.getSubtitleColor())),
				false, mDescriptionHeadingView);

		// Address
		TextUtility.setLocalizedSectionHeaderView(mAddressHeadingView, 
				L.LABEL_ADDRESS,
				getString(R.string.LABEL_ADDRESS),
				styleSheet.getSubtitleColor(),
				styleSheet.getDefaultTextSize());
		
		// State and zip are formatted first and any line breaks in the result become spaces, so
		// that part stays on one line. The part is prefixed with ", " and passed as the third
		// piece after the address and city.
		String addressLine = TextUtility.formatAddress(mDetailObject.getAddress(), mDetailObject.getCity(), ", " + TextUtility.formatAddress(mDetailObject.getState(), mDetailObject.getZipCode()).replace("\n", " "), mDetailObject.getCountry());
		TextUtility.setTextWithDependents(mAddressTextView, addressLine, mAddressHeadingView);

		// Website URL
		String websiteUrl = mDetailObject.getUrl();
		// The link is set up before the emptiness check; when the URL is empty, the link and its
		// heading are hidden straight afterwards.
		TextUtility.setClickableTextViewToURL(mUrlTextView, 
				localer.getString(L.BUTTON_WEBSITE),
				websiteUrl,
				styleSheet.getButtonTextColor(),
				getActivity(), 
				false, 
				this, qmQuickEvent.getQMAnalyticsHelper(),
				QMMyExhibitorsComponent.getComponentName(),
				"ExhibitorWebsite", mDetailObject.getExhibitorId());
		
		if(TextUtils.isEmpty(websiteUrl)){
			TextUtility.setViewVisibility(mUrlTextView, View.GONE);
			TextUtility.setViewVisibility(mWebsiteHeadingView, View.GONE);
		} else {
			TextUtility.setLocalizedSectionHeaderView(mWebsiteHeadingView, 
					L.LABEL_WEBSITE,
					getString(R.string.LABEL_WEBSITE),
					styleSheet.getSubtitleColor(),
					styleSheet.getDefaultTextSize());
		}
		// Main Contact Information
		String name = mDetailObject.getMainContactFirstName() + " " + mDetailObject.getMainContactLastName();
		String title = mDetailObject.getMainContactTitle();
		// name always contains the joining space, so the name check always passes and " - " is
		// added whenever a title exists: "Ann", "Lee" and "CEO" give "Ann Lee - CEO".
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(title)) {
			name += " - ";
		}
		name += title;

		TextUtility.setText(mContactNameAndTitleTextView, name);

		// Main Contact Email
		String email = mDetailObject.getMainContactEmail();
		// Falls back to the company email when the main contact has none; the phone below uses the
		// same fallback.
		if(TextUtils.isEmpty(email)){
			email = mDetailObject.getEmail();
		}
		TextUtility.setClickableEmailTextView(mContactEmailTextView, localer.getString(L.BUTTON_EMAIL), 
				email, 
				styleSheet.getButtonTextColor(), 
				mContext, 
				true, 
				this, 
				qmQuickEvent.getQMAnalyticsHelper(), 
				qmComponent.getAnalyticsName(), 
				"email:primary", mDetailObject.getExhibitorId());

		// Main Contact Phone
		String phone = mDetailObject.getMainContactPhone();
		if(TextUtils.isEmpty(phone)){
			phone = mDetailObject.getPhone();
		}
		TextUtility.setClickablePhoneNumberTextView(mContactPhoneTextView, 
				localer.getString(L.BUTTON_CALL), 
				phone, 
				styleSheet.getButtonTextColor(), 
				mContext, 
				true, 
				true, 
				this, 
				qmQuickEvent.getQMAnalyticsHelper(), 
				qmComponent.getAnalyticsName(), 
				"phone:primary",
				mDetailObject.getExhibitorId());

		// trim is needed because name holds at least the joining space. The contact heading is
		// hidden only when the name, email and phone are all empty.
		if(TextUtils.isEmpty(name.trim()) &&
			TextUtils.isEmpty(email) && 
				TextUtils.isEmpty(phone)){
			mContactHeadingView.setVisibility(View.GONE);
		} else {
			TextUtility.setLocalizedSectionHeaderView(mContactHeadingView, 
					L.LABEL_CONTACT,
					getString(R.string.LABEL_CONTACT),
					styleSheet.getSubtitleColor(),
					styleSheet.getDefaultTextSize());
		}

		QPicRequestCreator image = mQPicContext.with(mContext).load(mDetailObject.getImageUrl());
		
		// Uses the component's placeholder drawable when a component is present, and otherwise the
		// bundled default exhibitor image.
		if(mQPExhibitorsComponent != null){
			image.placeholder(mQPExhibitorsComponent.getPlaceholderDrawable(mContext));
		} else {
			image.placeholder(R.drawable.image_exhibitor_default);
		}
		image.into(mExhibitorLogoImageView);
	}

	/**
	 * An empty or null description is replaced by the localized "no details" label. The pattern
	 * matches any <...> run, and a > inside quotes does not end the run; if there is no match, the
	 * text is wrapped in HTML using the body text colour.
	 */
	private String styleContentIfText(String text){
		String content = text;
		if(TextUtils.isEmpty(content)){
			content = localer.getString(L.LABEL_NO_DETAILS_AVAILABLE);
		}
		boolean hasHtmlTags = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>").matcher(content).find();
		if (!hasHtmlTags) {
			String hexColor;
			// The mask keeps only the 24 RGB bits and drops alpha, so 0xFF336699 formats as
			// "#336699".
			hexColor = String.format("#%06X", (0xFFFFFF & styleSheet.getBodyTextColor()));
			content = TextUtility.getHTMLStringContentForWebView(content, hexColor);
		}
		return content;
	}

	@Override
	public void emailClicked(String email) {
	}

	@Override
	public void phoneClicked(String phone) {
	}

	@Override
	public void urlClicked(String url) {
		// Website clicks are reported under "website:primary". The email and phone callbacks above
		// do nothing, because those views already received their own analytics arguments in
		// bindContents.
		reportAnalyticsWithName(QMExhibitorsComponent.getComponentName(), "website:primary", mDetailObject.getExhibitorId());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before initData loaded the record.
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
	}
}
