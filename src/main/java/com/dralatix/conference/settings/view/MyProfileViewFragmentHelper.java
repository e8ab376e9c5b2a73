/*
 * Builds the widget sections of the user's own profile screen and writes the user's edits back
 * into the stored attendee record. getWidgetSections loads the attendee by the user's attendee id
 * and keeps only the configured list items that are visible and either editable or filled in. When
 * the user is logged in, it builds the image, field, interest and privacy sections from those
 * items, then adds the language section and, when configured, the disclaimer and opt-in sections.
 * Field widgets and editable toggles are collected as they are built; getAttendeeFieldMap later
 * reads their current values into the attendee object and returns them as strings, and
 * saveAttendee persists that object. getWidgetSections must run first, because every other public
 * method relies on the context, style sheet, attendee and widgets it sets up.
 */
package com.dralatix.conference.settings.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMTwoColumnWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class MyProfileViewFragmentHelper extends QMDetailViewFragmentHelper {

	/**
	 * Assigned in getWidgetSections rather than in the constructor, so any method that builds
	 * widgets or reads resources needs that call first.
	 */
	private Context mContext;

	/**
	 * Widgets whose values getAttendeeFieldMap reads back: every field widget from addFieldWidget,
	 * including read-only ones, but only the toggle widgets that are editable.
	 */
	private ArrayList<QMWidget> mEditableItemList = new ArrayList<QMWidget>();
	/**
	 * Replaced with a new list on each getWidgetSections call and returned to the caller.
	 */
	private ArrayList<QMWidgetSectionInterface> mSections;

	/**
	 * Starts as the object passed to getWidgetSections and is then replaced by the record loaded
	 * from the DAO; the setAttendeeField methods write edits into it and saveAttendee stores it.
	 */
	private QMAttendee mDetailObject;
	/**
	 * List items keyed by item name, holding only those that passed the filter in
	 * parseAttendeeListItems. The section builders check containsKey, so a field that is missing
	 * here gets no widget. The map stays null until that filter has run.
	 */
	private Map<String, QMListItem> mFieldNameItemMap;

	private QMStyleSheet mStyleSheet;
	private QMQuickEvent mQuickEvent;
	private QMContext mQMContext;
    private Localer mLocaler;

    /**
     * Kept so that updateImageWidget can reuse this widget's data mapper after the section has
     * been built.
     */
    private QMProfileImageWidget mImageWidget;
    /**
     * Set only when a bio list item produced a widget; updateBio does nothing while this is null.
     */
    private QMEditTextWidget mBioWidget;
    private QMSingleTextWidget mInterestTextWidget;

    private QMWidgetSectionInterface mImageSection;
	private QMWidgetSectionInterface mFieldSection;
	private QMWidgetSectionInterface mToggleSection;

	private QMAttendeesComponent mAttendeesComponent;
	private QMLikeMindedComponent mLikeMindedComponent;
    private QMUserManager mUserManager;
    private QMContactExchangeComponent componentCX;
    private QMLeadGenerationComponent componentLG;
    private QMDisclaimerComponent mDisclaimerComponent;
    private QMOptInComponent mOptInComponent;


    /**
     * Takes the localizer and core context from the event, then looks up the disclaimer, opt-in
     * and two other components by their component names.
     */
    public MyProfileViewFragmentHelper(QMQuickEvent QMQuickEvent, QMAttendeesComponent QPAttendeesComponent,
			QMLikeMindedComponent QPLikeMindedComponent, QMUserManager QMUserManager) {
		mQuickEvent = QMQuickEvent;
		mQMContext = mQuickEvent.getQMContext();
		mLocaler = mQuickEvent.getLocaler();
		mAttendeesComponent = QPAttendeesComponent;
		mLikeMindedComponent = QPLikeMindedComponent;
		mUserManager = QMUserManager;
        // Each lookup uses the component's name and casts the result. The disclaimer and opt-in
        // references are checked for null before use in getWidgetSections.
        this.componentCX = (QMContactExchangeComponent) mQuickEvent.getQMComponentsByName().get(QMContactExchangeComponent.getComponentName());
        this.componentLG = (QMLeadGenerationComponent) mQuickEvent.getQMComponentsByName().get(QMLeadGenerationComponent.getComponentName());
        this.mDisclaimerComponent = (QMDisclaimerComponent) mQuickEvent.getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());
        this.mOptInComponent = (QMOptInComponent) mQuickEvent.getQMComponentsByName().get(QMOptInComponent.getComponentName());
    }

	/**
	 * Sections are appended in a fixed order: image, fields, interests, privacy toggles,
	 * languages, disclaimer, opt-in. With no attendees component, no DAO or no attendee id, only
	 * the language section and possibly the disclaimer section are returned. If the user has an
	 * attendee id but is not logged in, the attendee is loaded and filtered, but none of the
	 * profile sections are added.
	 */
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
		mContext = context;
		mStyleSheet = styleSheet;
        // The cast requires a QMAttendee; any other QMObject throws ClassCastException here,
        // before the DAO path can replace it.
        mDetailObject = (QMAttendee) detailObject;
		mSections = new ArrayList<QMWidgetSectionInterface>();
		
		if (mAttendeesComponent != null) {
			AttendeeDAO attendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
			if (attendeeDAO != null) {
				if (!TextUtility.isEmpty(mUserManager.getUserAttendeeId())) {
					// Reloads the attendee from the DAO using the user's own attendee id, so the
					// screen always shows the stored record for the current user rather than the
					// object that was passed in.
					mDetailObject = attendeeDAO.init(mUserManager.getUserAttendeeId());
                    mObjectList.add(mDetailObject);
					// Must run before createFieldSection and createToggleSection, because both
					// read mFieldNameItemMap.
					parseAttendeeListItems();
					if (mUserManager.getUserLoggedIn()){
						mSections.add(createImageSection());
						mSections.add(createFieldSection());
						if (shouldDisplayInterestSection())
							mSections.add(addInterestSection());
						// Added only when at least one toggle widget was created, so a privacy
						// header is never shown with nothing under it.
						QMWidgetSectionInterface privacyToggles = createToggleSection();
						if (privacyToggles != null && privacyToggles.getSize() > 0)
							mSections.add(privacyToggles);
					}
				}
			}
		}

        // Always added, whether or not an attendee was loaded or the user is logged in.
        mSections.add(addLanguages());

        if (mDisclaimerComponent != null && mDisclaimerComponent.isConfigured())
            mSections.add(addDisclaimerSection());

        // Requires the same attendee-id and login conditions as the profile sections, but does not
        // depend on the attendees component or its DAO.
        if ((!TextUtility.isEmpty(mUserManager.getUserAttendeeId()) && (mUserManager.getUserLoggedIn())
            && mOptInComponent != null && mOptInComponent.isConfigured()))
            mSections.add(addOptInSection());

		return mSections;
	}

	/**
	 * 
	 * parseAttendeeListItems will parse all available ListItems associated with the
	 * QMAttendeesComponent, keeping the visible ones that are editable or have a value
	 * 
	 */
	private void parseAttendeeListItems() {
		// Example: a visible phone item that is not editable and whose attendee value is empty is
		// left out, while the same item marked editable is kept. Names such as allowMessage are
		// not mapped by getAttendeeField and yield the empty string, so toggle items survive only
		// when they are editable.
		ArrayList<QMListItem> listItems = mAttendeesComponent.getComponentGeneralListItems();
		// A new map on every call, so items from an earlier parse do not carry over.
		mFieldNameItemMap = new HashMap<String, QMListItem>();
		QMListItem listItem = null;
		boolean isVisible = false;
		boolean isEditable = false;
		String itemAttributeValue = "";
		String fieldName;
		for (QMListItem item : listItems) {
			listItem = item;
			isVisible = getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isVisible);
			isEditable = getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
			fieldName = listItem.getName();
			itemAttributeValue = getAttendeeField(fieldName);
			if (isVisible && (isEditable || !TextUtility.isEmpty(itemAttributeValue))) {
				mFieldNameItemMap.put(listItem.getName(), listItem);
			}
		}
	}
	
	/**
	 * @return the list item's value for the given attribute, parsed as a boolean (false by default)
	 */
	private boolean getListItemAttributeBooleanValue(QMListItem listItem, AttendeeDetailsAttribute attendeeDetailAttribute) {
		// The field key is the enum constant's name, so AttendeeDetailsAttribute.isEditable reads
		// the item field named "isEditable".
		return TextUtility.parseBoolean(listItem.getField(attendeeDetailAttribute.name()), false);
	}
	

	/**
	 * createImageSection will create all image associated {@link QMWidget
	 * QMWidgets} to be displayed to the user
	 * 
	 */
	protected QMWidgetSectionInterface createImageSection() {
		mImageSection = new QMWidgetSection(this.mContext);

		// Kept in mImageWidget so that later image changes can update this same widget.
		mImageWidget = new QMProfileImageWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), false,
                mContext.getString(R.string.MY_PROFILE_DETAIL_PROFILE_IMAGE));
        QMPresentationWidgetWithListenersDataMapper imageMapper = new QMPresentationWidgetWithListenersDataMapper<>(mStyleSheet);
		String imageUrl = "";
		// When the photo field is hidden, an empty URL is passed together with the default
		// attendee drawable resource.
		if(mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name())){
			imageUrl = mDetailObject.getLargeImageUrl();
		} 
		imageMapper.setImageView1(imageUrl, R.drawable.image_attendee_default, "", new CropCircleTransformation());

		mImageWidget.setDataMapper(imageMapper);

		mImageSection.addWidget(mImageWidget);
		return mImageSection;
	}

    /**
     * Requires createImageSection to have run, because mImageWidget is read without a null check.
     * Reuses the widget's existing mapper, sets the new URL with a circular crop, and rebinds the
     * widget so the change shows.
     */
    public void updateImageWidget(String url) {
        QMPresentationWidgetWithListenersDataMapper imageMapper = (QMPresentationWidgetWithListenersDataMapper) mImageWidget.getDataMapper();
        imageMapper.setImageView1(url, R.drawable.image_attendee_default,
		mContext.getString(R.string.MY_PROFILE_DETAIL_PROFILE_IMAGE),
		new CropCircleTransformation());
        mImageWidget.setDataMapper(imageMapper);
        mImageWidget.bindView(null);
    }

	/**
	 * 
	 * createFieldSection will create all edit text WidgetSections associated
	 * {@link QMWidget QMWidgets} to be displayed to the user
	 * 
	 */
	protected QMWidgetSectionInterface createFieldSection() {
		// Field Section
		mFieldSection = new QMWidgetSection(this.mContext);

		// First name
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.firstName.name())) {
			// Capitalized words and no suggestions for names; the title field below allows
			// auto-correct instead.
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.firstName.name()), mFieldSection, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
		}

		// Last name
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.lastName.name())) {
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.lastName.name()), mFieldSection, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
		}

		// Title
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.title.name())) {
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.title.name()), mFieldSection, InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		}

		// Company
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.company.name())) {
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.company.name()), mFieldSection, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
		}

		// Phone
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.phone.name())) {
			// Phone input class only, so the keyboard shows a phone pad.
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.phone.name()), mFieldSection, InputType.TYPE_CLASS_PHONE);
		}

		// Email
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.email.name())) {
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.email.name()), mFieldSection, InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}

		// Website
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.website.name())) {
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.website.name()), mFieldSection, InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}

		// Additional Field1
		final String additionalField1 = mDetailObject.getAdditionalField1();
		// TextUtils.isEmpty treats both null and "" as empty, so a missing value produces no
		// widget.
		if (!TextUtils.isEmpty(additionalField1)) {
			addAdditionalField("additionalField1", additionalField1, mFieldSection);
		}

		// Additional Field2
		final String additionalField2 = mDetailObject.getAdditionalField2();
		if (!TextUtils.isEmpty(additionalField2)) {
			addAdditionalField("additionalField2", additionalField2, mFieldSection);
		}

		// Additional Field3
		final String additionalField3 = mDetailObject.getAdditionalField3();
		if (!TextUtils.isEmpty(additionalField3)) {
			addAdditionalField("additionalField3", additionalField3, mFieldSection);
		}

		// Bio Field
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.bio.name())) {
			// Bio gets auto-complete text input; taps on its widget open a dialog, as wired up in
			// addFieldWidget.
			addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.bio.name()), mFieldSection, InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		}

		// Additional Field4
		final String additionalField4 = mDetailObject.getAdditionalField4();
		if (!TextUtils.isEmpty(additionalField4)) {
			addAdditionalField("additionalField4", additionalField4, mFieldSection);
		}

		// Additional Field5
		final String additionalField5 = mDetailObject.getAdditionalField5();
		if (!TextUtils.isEmpty(additionalField5)) {
			addAdditionalField("additionalField5", additionalField5, mFieldSection);
		}

		return mFieldSection;
	}

	/**
	 * adds an editable field(ListItem) to be displayed to the user.
	 */
	private void addFieldWidget(QMListItem listItem, QMWidgetSectionInterface widgetSection, final int fieldInputType) {
        // Builds an edit-text widget whose mapper carries the field name as its id, the attendee's
        // current value, the localized title as hint, and the item's editable flag.
        if (listItem != null) {
            String fieldName = listItem.getName();
            final String attendeeFieldValue = getAttendeeField(fieldName);
            final String fieldTitle = listItem.getTitle();
			// The accessibility description is the profile prefix plus the whitespace-stripped
			// title.
			String contentDescriptor = getContentDescriptor(fieldTitle);
            boolean isEditable = getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
            // The hint text comes from the localizer using the item's title key, not from the raw
            // title.
            String textHint = mLocaler.getString(listItem.getTitleStringKey());
            final QMEditTextWidget fieldWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, Typeface.NORMAL, contentDescriptor);
            QMEditTextDataMapper mapper = new QMEditTextDataMapper(fieldName, attendeeFieldValue, textHint, isEditable);
			mapper.setTextViewContentDescription(contentDescriptor);
			mapper.setInputType(fieldInputType);
			fieldWidget.setDataMapper(mapper);
			// The bio widget is remembered for updateBio. Tapping it asks the hosting fragment,
			// cast to the edit-text dialog listener, to open a dialog with the field title and
			// current text.
			if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())) {
				mBioWidget = fieldWidget;
				fieldWidget.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((QMEditTextDialogFragment.EditTextDialogFragmentListener)mFragment).launchEditTextDialog(fieldTitle, fieldWidget.getText());
					}
				});
			}
			widgetSection.addWidget(fieldWidget);
			// Collected even when not editable, so getAttendeeFieldMap also reads back and
			// rewrites read-only field values.
			mEditableItemList.add(fieldWidget);
		}
	}

    /**
     * Columns additionalField1 to additionalField3 become plain text blocks, and additionalField4
     * and additionalField5 become expandable web views with a localized show-more label. Any other
     * column adds nothing, although a content descriptor is still built, for example the prefix
     * plus "additionalField1".
     */
    private void addAdditionalField(String column, String data, QMWidgetSectionInterface widgetSection) {
        QMTextBlockWidget widget;
		String contentDescriptor = getContentDescriptor(column);

        if ("additionalField1".equals(column) || "additionalField2".equals(column) || "additionalField3".equals(
            column)) {
            widget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, data,
					mQuickEvent.getQPicContext(), null, contentDescriptor);

			widgetSection.addWidget(widget);
        } else if ("additionalField4".equals(column) || "additionalField5".equals(column)) {

            QMWidget additionalFieldWidget = new QMExpandableWebViewWidget(
					mContext, mQMContext, mStyleSheet, data, mQuickEvent.getQPicContext(), mLocaler, contentDescriptor, mContext.getString(R.string.SESSION_DETAIL_DESCRIPTION_SHOW_MORE));

            widgetSection.addWidget(additionalFieldWidget);
        }
    }

	/**
	 * Does nothing when there is no bio widget or it has no mapper. Otherwise it replaces the
	 * mapper's text and rebinds, so the new text is what getAttendeeFieldMap will later read.
	 */
	public void updateBio(String bio) {
		if (mBioWidget != null) {
			QMEditTextDataMapper edtDataMapper = mBioWidget.getDataMapper();
			if (edtDataMapper != null) {
				edtDataMapper.setText(bio);
				mBioWidget.setDataMapper(edtDataMapper);
				mBioWidget.bindView(null);
			}
		}
	}

	/**
	 * getAttendeeField
	 * @param listItemName is the QMListItem name field
	 * 
	 * @return string attendee field value
	 */
	private String getAttendeeField(String listItemName) {
		// Matches the name without regard to case against the eight text fields. Any other name,
		// including the toggle names, returns the empty string.
		String field = "";
		if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.firstName.name())) {
			field = mDetailObject.getFirstName();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.lastName.name())) {
			field = mDetailObject.getLastName();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.title.name())) {
			field = mDetailObject.getTitle();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.company.name())) {
			field = mDetailObject.getCompany();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.phone.name())) {
			field = mDetailObject.getPhone();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.email.name())) {
			field = mDetailObject.getEmail();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.website.name())) {
			field = mDetailObject.getWebsite();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.bio.name())) {
			field = mDetailObject.getBio();
		}
		return field;
	}
	
	/**
	 * Strips all whitespace, so a title like "Privacy Settings" becomes the prefix string followed
	 * by "PrivacySettings".
	 */
	private String getContentDescriptor(String qmListItemTitle) {
		String trimmedTitle = qmListItemTitle.replaceAll("\\s+", "");
		return mContext.getString(R.string.MY_PROFILE_DETAIL_PREFIX) + trimmedTitle;
	}

	/**
	 * createToggleSection will create all privacy associated
	 * {@link QMWidget QMWidgets} to be displayed to the user
	 * 
	 */
	protected QMWidgetSectionInterface createToggleSection() {
		// The header text comes from the localizer, while its content descriptor is built from the
		// app's string resource. Toggles are added in the order message, email, phone.
		mToggleSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_PRIVACY_SETTINGS), false, 
				getContentDescriptor(mContext.getString(R.string.LABEL_PRIVACY_SETTINGS)));

		// allowMessage
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowMessage.name())) {			
			addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowMessage.name()), mToggleSection);
		}	
		
		// allowEmail
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowEmail.name())) {			
			addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowEmail.name()), mToggleSection);

		}
		
		// allowPhone
		if (mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowPhone.name())) {			
			addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowPhone.name()), mToggleSection);

		}
		return mToggleSection;
	}

	/**
	 * adds a privacy widget(ListItem) to be displayed to the user.
	 */
	private void addToggleWidget(QMListItem listItem, QMWidgetSectionInterface widgetSection) {
		// The toggle starts from the attendee's current boolean. Non-editable toggles are shown
		// but left out of mEditableItemList, so their values are never written back.
		if (listItem != null) {
			String fieldName = listItem.getName();
            boolean isEditable = getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
			boolean toggleValue = getAttendeeToggleField(fieldName);
			String displayTitle = mLocaler.getString(listItem.getTitleStringKey());
			QMToggleWidget widget = new QMToggleWidget(mContext, mQMContext, mStyleSheet, displayTitle, getContentDescriptor(displayTitle), isEditable,
					toggleValue);
            QMBooleanDataMapper mapper = new QMBooleanDataMapper(fieldName, toggleValue);

			widget.setDataMapper(mapper);
			if (isEditable)
				mEditableItemList.add(widget);
			widgetSection.addWidget(widget);
		}
	}

	/**
	 * getAttendeeToggleField
	 * 
	 * @param listItemName is the QMListItem name field
	 * 
	 * @return boolean toggle value
	 */
	private boolean getAttendeeToggleField(String listItemName) {
        // Defaults to false for any name other than the three privacy toggles.
        boolean field = false;
		if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.allowMessage.name())) {
			field = mDetailObject.getAllowMessage();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.allowEmail.name())) {
			field = mDetailObject.getAllowEmail();
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.allowPhone.name())) {
			field = mDetailObject.getAllowPhone();
		}
		return field;
	}
	
	/**
	 * A single two-column row with the localized "language" label and the display name of the
	 * currently selected locale. Tapping it delegates to the hosting fragment, which must be a
	 * MyProfileDetailsFragment for the cast to succeed.
	 */
	protected QMWidgetSectionInterface addLanguages() {
		QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_APPLICATION_SETTINGS),
				false, mContext.getString(R.string.MY_PROFILE_LANGUAGE_HEADER));

		QMTwoColumnWidget languageWidget = new QMTwoColumnWidget(mContext, mQMContext, mStyleSheet, null, mContext.getString(R.string.MY_PROFILE_LANGUAGE));

		String localeSelected = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();

		// Text1 and Text2 are the keys the multi-text mapper uses for the left and right columns
		// of this row.
		Hashtable<String, String> languageText = new Hashtable<>();
		languageText.put("Text1", mLocaler.getString(L.LABEL_LANGUAGE));
		languageText.put("Text2", mQuickEvent.getQMEventLocaleManager().getLocaleName(localeSelected));

        QMMultiTextDataMapper dataMapper = new QMMultiTextDataMapper(languageText);
		languageWidget.setDataMapper(dataMapper);

		QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, languageWidget) {
			@Override
			public void click(View view, QMWidget obj) {
				((MyProfileDetailsFragment) mFragment).onLanguageSelect();
			}
		};
		languageWidget.setItemClick(action);

		section.addWidget(languageWidget);

		return section;
	}

	/**
	 * Requires the like-minded component to exist, be configured and the user to be logged in;
	 * only then does the component decide whether its section appears.
	 */
	private boolean shouldDisplayInterestSection() {
		if (mLikeMindedComponent != null && mLikeMindedComponent.isConfigured() && mUserManager.getUserLoggedIn()){
			return mLikeMindedComponent.shouldDisplayInterestSectionInProfile();
		}	
		return false;
	}
	
	/**
	 * A single text row labelled "manage interests" in the title color at the default text size.
	 */
	protected QMWidgetSectionInterface addInterestSection() {
		QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_INTERESTS),
				false, mContext.getString(R.string.LIKEMINDED_INTEREST_HEADER));

		mInterestTextWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.LIKEMINDED_INTEREST_EDIT));
		
		QMWidgetStyle style = new QMWidgetStyle().setTextColor(mStyleSheet.getTitleColor()).setTextSize((int) mStyleSheet.getDefaultTextSize());
        QMPresentationWidgetDataMapper textMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		textMapper.setTextView1Style(style);
		textMapper.setTextView1Data(mLocaler.getString(L.LABEL_MANAGE_INTERESTS));
		mInterestTextWidget.setDataMapper(textMapper);

		QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, mInterestTextWidget) {
			@Override
			public void click(View view, QMWidget obj) {
				// The fragment is asked to fetch the user's interests only when ActivityUtility
				// reports the device online for this action; otherwise the tap does nothing here.
				if (ActivityUtility.isOnlineForAction(mContext)) {
					((MyProfileDetailsFragment) mFragment).retrieveMyInterests();
				}
			}
		};
		mInterestTextWidget.setItemClick(action);

		section.addWidget(mInterestTextWidget);

		return section;
	}

	/**
	 * The header shows the localized pin-code label formatted with the attendee's pin id. The body
	 * is a QR code drawable generated from that same pin id, so mDetailObject must already be
	 * loaded.
	 */
	protected QMWidgetSectionInterface addQRSection() {
		QMWidgetSectionWithBuiltInHeader section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler
                .getString(L.LABEL_YOUR_PINCODE, mDetailObject.getPinId()), true, getContentDescriptor(mContext.getString(R.string.MY_PROFILE_PIN_VALUE)));

		final QMLargeImageWidget widget = new QMLargeImageWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(),
				getContentDescriptor(mContext.getString(R.string.MY_PROFILE_QRCODE_IMAGE)));
		final Drawable qrCode = BitmapDrawableUtility.generateQRCode(mContext, mQMContext, mDetailObject.getPinId());
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		mapper.setImageView1("", qrCode, null, null);
		widget.setDataMapper(mapper);
		section.addWidget(widget);

		return section;
	}

	/**
	 * Shows the active disclaimer's title as one tappable row under the component's title.
	 */
	protected QMWidgetSectionInterface addDisclaimerSection(){
		QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mDisclaimerComponent.getTitle(),
				false, mContext.getString(R.string.MY_PROFILE_DISCLAIMER_HEADER));

		final QMSingleTextWidget widget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null, mContext.getString(R.string.MY_PROFILE_DISCLAIMER));
        final QMDisclaimer disclaimer = mDisclaimerComponent.getActiveDisclaimer();

        QMWidgetStyle style = new QMWidgetStyle().setTextColor(mStyleSheet.getTitleColor()).setTextSize((int) mStyleSheet.getDefaultTextSize());
        QMPresentationWidgetDataMapper textMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        textMapper.setTextView1Data(disclaimer.getTitle());
        textMapper.setTextView1Style(style);
        widget.setDataMapper(textMapper);

        disclaimer.invalidate();

		QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {
			@Override
			public void click(View view, QMWidget obj) {
                // Tapping starts the component's detail intent directly from the stored context,
                // without going through the fragment.
                Intent intent = mDisclaimerComponent.getDetailIntent(mContext, null);
                mContext.startActivity(intent);
			}
		};
		widget.setItemClick(action);

        section.addWidget(widget);

		return section;
	}

    /**
     * Shows the opt-in description's title as one tappable row under the opt-in component's title.
     */
    protected QMWidgetSectionInterface addOptInSection(){
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mOptInComponent.getTitle(),
                false, mContext.getString(R.string.MY_PROFILE_OPTIN_HEADER));

        final QMSingleTextWidget widget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null,
                mContext.getString(R.string.MY_PROFILE_OPTIN));
        final QMOptInDescription optInDescription = mOptInComponent.getOptInDescription();

        QMWidgetStyle style = new QMWidgetStyle().setTextColor(mStyleSheet.getTitleColor()).setTextSize(
                (int) mStyleSheet.getDefaultTextSize());
        QMPresentationWidgetDataMapper textMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        textMapper.setTextView1Data(optInDescription.getTitle());
        textMapper.setTextView1Style(style);
        widget.setDataMapper(textMapper);

        optInDescription.invalidate();

        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) {
                ((MyProfileDetailsFragment)mFragment).reportAnalyticsWithName(QMOptInComponent.getComponentName(),
						"OptInDetailsView", mQuickEvent.getQMUserManager().getUserAttendeeId());
                ((MyProfileDetailsFragment)mFragment).showOptInDetails(mOptInComponent);
            }
        };
        widget.setItemClick(action);

        section.addWidget(widget);

        return section;
    }



	/**
	 * Walks the collected widgets. Each text widget's current text is written into the attendee
	 * under its mapper id; each editable toggle writes its boolean and is stored as "1" or "0".
	 * For example, allowEmail switched on sets the attendee's allowEmail to true and maps
	 * "allowEmail" to "1". Only the in-memory attendee changes; saveAttendee persists it.
	 */
	public Map<String, String> getAttendeeFieldMap() {
		Map<String, String> myProfileInfo = new HashMap<String, String>();
		QMEditTextWidget editWidget;
		QMTextDataMapper dataMapper;
		String id, text;
		for (QMWidget widget : mEditableItemList) {
			if (widget instanceof QMEditTextWidget) {
				editWidget = (QMEditTextWidget) widget;
                dataMapper = editWidget.getDataMapper();
				if (dataMapper != null) {
					id = dataMapper.getId();
					text = editWidget.getText();
					setAttendeeField(id,text);
					myProfileInfo.put(id, text);
				}
			} else if (widget instanceof QMToggleWidget) {
				QMToggleWidget toggleWidget = (QMToggleWidget) widget;
				QMBooleanDataMapper toggleDataMapper = toggleWidget.getDataMapper();
				boolean value = toggleWidget.getToggledStatus();
				if (toggleDataMapper != null) {
					id = toggleDataMapper.getId();
					// The id is lowercased before the setter lookup, but the map key below keeps
					// its original case.
					setAttendeeField(id.toLowerCase(), value);
					myProfileInfo.put(id, value ? "1" : "0");
				}
			}
		}
		return myProfileInfo;
	}

	/**
	 * Null or empty text is stored as "", so the setters never receive null. Names that match none
	 * of the eight text fields are ignored.
	 */
	private void setAttendeeField(String listItemName, String value) {
		if(TextUtils.isEmpty(value)){
			value = "";
		}
		if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.firstName.name())) {
			mDetailObject.setFirstName(value);
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.lastName.name())) {
			mDetailObject.setLastName(value);
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.title.name())) {
			mDetailObject.setTitle(value);
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.company.name())) {
			mDetailObject.setCompany(value);
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.phone.name())) {
			mDetailObject.setPhone(value);
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.email.name())) {
			mDetailObject.setEmail(value);
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.website.name())) {
			mDetailObject.setWebsite(value);
		} else if (listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.bio.name())) {
			mDetailObject.setBio(value);
		}
	}
	
	/**
	 * Names other than the three privacy toggles are ignored, compared without regard to case.
	 */
	private void setAttendeeField(String listItemName, boolean value) {
		if(listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.allowEmail.name())) {
			mDetailObject.setAllowEmail(value);
		} else if(listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.allowPhone.name())) {
			mDetailObject.setAllowPhone(value);
		} else if(listItemName.equalsIgnoreCase(AttendeeDetailsAttributeTitle.allowMessage.name())) {
			mDetailObject.setAllowMessage(value);
		}
	}

	/**
	 * A failed save is logged and its stack trace printed; the exception is not rethrown, so
	 * callers get no signal that the save failed.
	 */
	public void saveAttendee() {
		try {
			mDetailObject.save();
		} catch (Exception ex) {
			QL.with(mQMContext, this).e("Failed to save attendee to database.");
			ex.printStackTrace();
		}
	}
}
