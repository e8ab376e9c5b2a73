/*
 * Builds the ordered list of widget sections shown on an event's detail screen. The constructor
 * looks up each optional feature component by name and takes DAOs only from those present; an
 * absent component leaves its DAO null and its section is skipped. getWidgetSections must run
 * first, because it stores the context, style sheet, event and fragment manager that every section
 * builder reads. Each builder queries a DAO for rows linked to the event, registers cursors and
 * landmarks in lists inherited from the base helper, and wraps the data in text or list widgets.
 * Landmark and live-insight lookups cache their results in fields that click handlers and header
 * titles read later.
 */
package com.dralatix.conference.events.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.DocumentsWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SurveysWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMMyNotesListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventDateWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventTimeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

public class EventDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

	/**
	 * Set on every getWidgetSections call and read by all section builders, so they cannot be used
	 * before that call.
	 */
	private Context mContext;
	private QMEvent mDetailObject;

	private DocumentDAO mDocumentDAO;
	private EventDAO mEventDAO;
	private SpeakerDAO mSpeakerDAO;
	private SurveySessionDAO mSurveySessionDAO;
    private MyNoteDAO mMyNoteDAO;

	private QMQuickEvent mQuickEvent;
	private QMStyleSheet mStyleSheet;
	private FragmentManager mFragmentManager;

	private QMEventsComponent mEventsComponent;
	private QMDocumentsComponent mDocumentsComponent;
	private QMSpeakersComponent mSpeakersComponent;
	private QMSessionQAComponent mSessionQAComponent;
	private QMSurveysComponent mSurveysComponent;
    private QMMyNotesComponent mNotesComponent;
    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    private QMVenuesComponent mVenuesComponent;
    private VenueDAO mVenueDAO;
	/**
	 * Filled by isLandmarkConfigured or setEventLandmark, and read later by the location widget's
	 * click handler when it opens the map.
	 */
	private QMLandmark mEventLandmark;
    private QMLiveInsightsComponent mJoinInComponent;
	/**
	 * Filled only by isAttendeeSeatLandmarkConfigured, and read by the seat widget's label and
	 * click handler.
	 */
	private QMLandmark mAttendeeSeatLandmark;
    /**
     * Filled by isLumiDiscussionsEnabled; getDiscussionHeaderTitle dereferences it, so it must be
     * set before that title is built.
     */
    private QMLiveInsight mLiveInsights;
    private QMContext mQMContext;
    private Localer mLocaler;

	/**
	 * Resolves components before DAOs, because every DAO except the event DAO comes from a
	 * resolved component. The events component is dereferenced unguarded in initializeDAOs, so it
	 * must not be null.
	 */
	public EventDetailViewFragmentHelper(QMQuickEvent quickEvent, QMEventsComponent component) {
		mQuickEvent = quickEvent;
        mLocaler = mQuickEvent.getLocaler();
        mQMContext = mQuickEvent.getQMContext();
		mEventsComponent = component;
		initializeComponents();
		initializeDAOs();
	}

	/**
	 *	Load components
	 */
	private void initializeComponents() {
		// A component missing from the configuration maps to null, and casting null is harmless. A
		// name mapped to an object of another type would throw ClassCastException here.
		Map<String, QMComponent> components = mQuickEvent.getQMComponentsByName();
		mSpeakersComponent = (QMSpeakersComponent) components.get(QMSpeakersComponent.getComponentName());
		mSessionQAComponent = (QMSessionQAComponent) components.get(QMSessionQAComponent.getComponentName());
		mSurveysComponent = (QMSurveysComponent) components.get(QMSurveysComponent.getComponentName());
		mDocumentsComponent = (QMDocumentsComponent) components.get(QMDocumentsComponent.getComponentName());
        mNotesComponent = (QMMyNotesComponent) components.get(QMMyNotesComponent.getComponentName());
        mVenuesComponent = (QMVenuesComponent) components.get(QMVenuesComponent.getComponentName());
        mInteractiveMapsComponent = (QMInteractiveMapsComponent) components.get(QMInteractiveMapsComponent.getComponentName());
        mJoinInComponent = (QMLiveInsightsComponent) components.get(QMLiveInsightsComponent.getComponentName());
	}

	/**
	 * Initialize DAO
	 */
	private void initializeDAOs() {
		mEventDAO = mEventsComponent.getEventDAO();
		// Each optional DAO is null exactly when its component is null, so later code that checks
		// the component before using the DAO never meets a null DAO.
		mSpeakerDAO = (mSpeakersComponent != null) ? mSpeakersComponent.getSpeakerDAO() : null;
		mSurveySessionDAO = (mSurveysComponent != null) ? mSurveysComponent.getSurveySessionDAO() : null;
		mDocumentDAO = (mDocumentsComponent != null) ? mDocumentsComponent.getDocumentDAO() : null;
        mMyNoteDAO = (mNotesComponent != null) ? mNotesComponent.getMyNoteDAO() : null;
        mVenueDAO = (mVenuesComponent != null) ? mVenuesComponent.getVenueDAO() : null;
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragMgr) {
		mContext = context;
		mStyleSheet = styleSheet;
		mDetailObject = (QMEvent) qmObject;
		mFragmentManager = fragMgr;
		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
		sections.add(addEventInfo());
		if (!TextUtils.isEmpty(mDetailObject.getDescription())) {
			sections.add(addEventDescription());
		}

		// Both additional-field sections are always built; a size of 0 means none of their fields
		// was non-empty, so the empty header is left out.
		QMWidgetSectionInterface additionalFields1 = getAdditionalFields1List(mDetailObject);
		if (additionalFields1.getSize() != 0) {
			sections.add(additionalFields1);
		}

		QMWidgetSectionInterface additionalFields2 = getAdditionalFields2List(mDetailObject);
		if (additionalFields2.getSize() != 0) {
			sections.add(additionalFields2);
		}

		// Speakers, surveys and documents appear only when the component is configured and has at
		// least one row for this event. That check opens and closes its own cursor, separate from
		// the one the section builder later queries.
		if (mSpeakersComponent != null && isComponentConfiguredWithData(mSpeakersComponent, mDetailObject)) {
			sections.add(addEventSpeakersList());
		}

		// Q&A needs the component to be available and the event to allow it; the login flag only
		// changes the placeholder text and is passed on to the widget.
		if (mSessionQAComponent != null && mSessionQAComponent.isAvailable() && mDetailObject.getAllowSessionQA()) {
			if (mSessionQAComponent.isLoginRequired()) {
				sections.add(addEventSessionQA(true));
			} else {
				sections.add(addEventSessionQA(false));

			}
		}

		if (mSurveysComponent != null && isComponentConfiguredWithData(mSurveysComponent, mDetailObject)) {
			sections.add(addEventSurveysList());
		}

		if (mDocumentsComponent != null && isComponentConfiguredWithData(mDocumentsComponent, mDetailObject)) {
			sections.add(addEventDocumentsList());
		}

        // Notes depend only on component availability, not on per-event data, so every event gets
        // a notes section when notes are available.
        if (mNotesComponent != null && mNotesComponent.isAvailable()) {
            if (mNotesComponent.isLoginRequired()) {
                sections.add(addEventNote(true));
            } else {
                sections.add(addEventNote(false));

            }
        }

        // This check also caches the live-insight record that addLumiDiscussionBoards reads for
        // its header, so the builder must not run without it.
        if (mJoinInComponent != null && isLumiDiscussionsEnabled(mJoinInComponent, mDetailObject)) {
            sections.add(addLumiDiscussionBoards());
        }
		return sections;
	}

    protected QMWidgetSectionInterface addEventInfo() {
		QMWidgetSection infoSection = new QMWidgetSection(mContext);

		QMTitleBlockWidget titleBlockWidget = new QMTitleBlockWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getTitle(), mContext.getString(R.string.SESSION_DETAIL_TITLE));

		QMHorizontalLayoutWidget eventDateTimeWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet, null);
		QMEventDateWidget dateWidget = new QMEventDateWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getEventDate(),mContext.getString(R.string.SESSION_DETAIL_DATE));
		eventDateTimeWidget.addWidget(dateWidget);
		QMSmartTextBlockWidget timeWidget = new QMEventTimeWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getStartTime(),mDetailObject.getEndTime(), mContext.getString(R.string.SESSION_DETAIL_TIME));
		eventDateTimeWidget.addWidget(timeWidget);

		QMSingleItemIconAndTextWidget locationWidget = null;
		// Calling this first also fills mEventLandmark, which the name fallback below and the map
		// click handler both read.
		boolean isLandmarkConfigured = isLandmarkConfigured();
        // With a venue DAO the label comes from that DAO's event-and-venue lookup; without one it
        // is the event's raw location text.
        String locationWidgetValue = (mVenueDAO != null) ? mVenueDAO.getEventLocationWithVenue(mDetailObject) : mDetailObject.getLocation();
		// Example: an empty location with a landmark present makes the row show the landmark's
		// name instead.
		if (TextUtility.isEmpty(locationWidgetValue) && isLandmarkConfigured) {
			locationWidgetValue = mEventLandmark.getName();
		}

		// The row is built when there is text or a landmark, so a landmark with an empty name
		// still yields a row, with blank text.
		if (!TextUtility.isEmpty(locationWidgetValue) || isLandmarkConfigured) {
			locationWidget = new QMSingleItemIconAndTextWidget<Integer>(mContext, mQMContext, mStyleSheet, locationWidgetValue, getLocationPinGraphicResource(), getLocationPinGraphicResource(), mQuickEvent.getQPicContext(), mContext.getString(R.string.SESSION_DETAIL_MAP), null);
			locationWidget.setShouldTintLeftImage(true);
			// Only a row backed by a landmark is clickable; otherwise it gets the theme's
			// disabled, bottom-rounded background.
			if (isLandmarkConfigured) {
				locationWidget.setBackgroundResource(locationWidget.getActionBackgroundDrawableResource());
				locationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, locationWidget){


					@Override
					public void click(View view, QMWidget obj) {
						// Login is checked at click time, not while building, so a change in the
						// requirement takes effect without rebuilding; when login is required the
						// log-on screen opens instead of the map.
						if(mInteractiveMapsComponent.isLoginRequired()){
							Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
							mContext.startActivity(logOnIntent);
						}else{
							mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mEventLandmark));
						}
					}
				});
			}else{
				locationWidget.setBackgroundResource((mStyleSheet.isThemeTransparent()) ? R.drawable.bg_transparent_rounded_bottom_disabled :R.drawable.bg_opaque_rounded_bottom_disabled);
			}
		}

		QMSingleItemIconAndTextWidget seatLocationWidget = null;


		// The seat row is shown only when a landmark is linked to both the current attendee and
		// this event; its click rules match the location row.
		if (isAttendeeSeatLandmarkConfigured()) {
			seatLocationWidget = new QMSingleItemIconAndTextWidget<Integer>(mContext, mQMContext,mStyleSheet, mAttendeeSeatLandmark.getName(), getLocationSeatGraphicResource(), getLocationSeatGraphicResource(),mQuickEvent.getQPicContext(), mContext.getString(R.string.SESSION_DETAIL_MAP), null);
			seatLocationWidget.setShouldTintLeftImage(true);
			seatLocationWidget.setBackgroundResource(seatLocationWidget.getActionBackgroundDrawableResource());
			seatLocationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext,seatLocationWidget){

				@Override
				public void click(View view, QMWidget obj) {
					if(mInteractiveMapsComponent.isLoginRequired()){
						Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
						mContext.startActivity(logOnIntent);
					}else{
						mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mAttendeeSeatLandmark));
					}
				}
			});
		}

		// Widgets are added in display order: title, date and time row, location, seat, then
		// additional field 1.
		infoSection.addWidget(titleBlockWidget);
		infoSection.addWidget(eventDateTimeWidget);
		if (locationWidget != null) {
			infoSection.addWidget(locationWidget);
		}
		if (seatLocationWidget != null) {
			infoSection.addWidget(seatLocationWidget);
		}

		// Additional field 1 sits in the info section, unlike fields 2 to 5, which go to the two
		// grouped sections.
		String additionalField1 = mDetailObject.getAdditionalField1();
		if (!TextUtility.isEmpty(additionalField1)) {
			QMWidget additionalWidget = getAdditionalFieldWidget("additionalField1", additionalField1);
			infoSection.addWidget(additionalWidget);
		}

		return infoSection;
	}

	/**
	 * The column name selects the widget: fields 1 to 3 become a plain text block and fields 4 and
	 * 5 an expandable web view that renders markup. Any other name returns null, and callers add
	 * the result unchecked, so only these five names may be passed. The content descriptor is the
	 * localized prefix followed by the column name, such as the prefix then "additionalField4".
	 */
	private QMWidget getAdditionalFieldWidget(String column, String data) {
		String contentDescriptor = mContext.getString(R.string.SESSION_DETAIL_ADDITIONAL_FIELD_PREFIX) + column;
		QMWidget widget = null;
		if ("additionalField1".equals(column) ||
				"additionalField2".equals(column) ||
					"additionalField3".equals(column)) {
			widget  = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, data, mQuickEvent.getQPicContext(), null, contentDescriptor);
		} else if ("additionalField4".equals(column) || "additionalField5".equals(column)) {
			widget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, data, mQuickEvent.getQPicContext(), mLocaler, contentDescriptor, mContext.getString(R.string.SESSION_DETAIL_DESCRIPTION_SHOW_MORE));
		}
		return widget;
	}

	/**
	 * The transparent theme gets the transparent icon variant and any other theme gets the opaque
	 * one; the seat icon below follows the same rule.
	 */
	private int getLocationPinGraphicResource() {
		return (mStyleSheet.isThemeTransparent()) ? R.drawable.icon_location_pin_transparent : R.drawable.icon_location_pin_opaque;
	}

	private int getLocationSeatGraphicResource() {
		return (mStyleSheet.isThemeTransparent()) ? R.drawable.icon_seat_location_pin_transparent : R.drawable.icon_seat_location_pin_opaque;
	}

	/**
	 * Returns the section with no widget when the description is empty; the caller checks first,
	 * so it is never shown empty.
	 */
	protected QMWidgetSectionInterface addEventDescription() {
		QMWidgetSectionInterface descriptionSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_DESCRIPTION), mContext.getString(R.string.SESSION_DETAIL_DESCRIPTION_EXPANDER));

		QMWidget widget;
		String description = mDetailObject.getDescription();
		if (!TextUtility.isEmpty(description)) {
			// Example: "Intro<br>Part two" contains a '<' followed later by a '>', so it goes to
			// the web view, while "a < b" has no closing '>' and becomes a plain expandable text
			// block.
			if (description.matches("(?s:.*<[^>]*>.*)")) {  // multiline safe regex that looks for opening and closing html tags
				widget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, description, mQuickEvent.getQPicContext(), mLocaler, mContext.getString(R.string.SESSION_DETAIL_DESCRIPTION), mContext.getString(R.string.SESSION_DETAIL_DESCRIPTION_SHOW_MORE));
			} else {
				widget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, description, true, mQuickEvent.getQPicContext(), mLocaler, mContext.getString(R.string.SESSION_DETAIL_DESCRIPTION), mContext.getString(R.string.SESSION_DETAIL_DESCRIPTION_SHOW_MORE));
			}

			descriptionSection.addWidget(widget);
		}
		return descriptionSection;
	}

	/**
	 * Adds fields 2, 3 and 4 in that order, each only when non-empty, and always returns the
	 * section; the caller drops it when its size is 0.
	 */
	protected QMWidgetSectionInterface getAdditionalFields1List(QMEvent object) {

		QMWidgetSectionInterface additionalSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION1), mContext.getString(R.string.SESSION_DETAIL_ADDITIONAL_FIELD_1_EXPANDER));

		String additionalField2 = object.getAdditionalField2();
		String additionalField3 = object.getAdditionalField3();
		String additionalField4 = object.getAdditionalField4();

		if (!TextUtility.isEmpty(additionalField2)) {
			QMWidget additionalWidget = getAdditionalFieldWidget("additionalField2", additionalField2);
			additionalSection.addWidget(additionalWidget);
		}

		if (!TextUtility.isEmpty(additionalField3)) {
			QMWidget additionalWidget = getAdditionalFieldWidget("additionalField3", additionalField3);
			additionalSection.addWidget(additionalWidget);
		}

		if (!TextUtility.isEmpty(additionalField4)) {
			QMWidget additionalWidget = getAdditionalFieldWidget("additionalField4", additionalField4);
			additionalSection.addWidget(additionalWidget);
		}

		return additionalSection;
	}

	/**
	 * Holds only field 5, which renders as a web view; the section is returned even when empty.
	 */
	protected QMWidgetSectionInterface getAdditionalFields2List(QMEvent object) {

		QMWidgetSectionInterface additionalSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION2), mContext.getString(R.string.SESSION_DETAIL_ADDITIONAL_FIELD_2_EXPANDER));

		String additionalField5 = object.getAdditionalField5();

		if (!TextUtility.isEmpty(additionalField5)) {
			QMWidget additionalWidget = getAdditionalFieldWidget("additionalField5", additionalField5);
			additionalSection.addWidget(additionalWidget);
		}

		return additionalSection;
	}

	protected QMWidgetSectionInterface addEventSpeakersList() {
		QMWidgetSectionInterface speakersSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mSpeakersComponent.getTitle(), mContext.getString(R.string.SESSION_DETAIL_SPEAKERS_EXPANDER));
		// The cursor is registered in the inherited cursor list rather than closed here, because
		// the cursor adapter below reads rows from it after this method returns.
		Cursor cursor = mSpeakerDAO.getSpeakersByEventId(mDetailObject.getObjectId());
		mCursorList.add(cursor);

		SpeakersWidgetCursorAdapter speakerData = new SpeakersWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mSpeakerDAO);
		QMBaseListWidget listWidget = new QMBaseListWidget<>(mContext, mQMContext, speakerData, mStyleSheet, mLocaler, mContext.getString(R.string.SESSION_DETAIL_SPEAKERS), mContext.getString(R.string.SESSION_DETAIL_SPEAKERS_SHOW_MORE));

		speakersSection.addWidget(listWidget);

		return speakersSection;
	}

	protected QMWidgetSectionInterface addEventSurveysList() {
		QMWidgetSectionInterface surveysSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mSurveysComponent.getTitle(), mContext.getString(R.string.SESSION_DETAIL_SURVEYS_EXPANDER));
		// Survey links are converted to a list right away so the adapter works on the list; the
		// cursor is still registered in the inherited list.
		Cursor cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
		ArrayList<QMSurveySession> surveys =  mSurveySessionDAO.convertToList(cursor);
		mCursorList.add(cursor);
		SurveysWidgetListAdapter surveyData = new SurveysWidgetListAdapter(mQuickEvent, mContext, 0, 0, surveys, mStyleSheet);
		QMBaseListWidget listWidget = new QMBaseListWidget<>(mContext, mQMContext, surveyData, mStyleSheet, mLocaler, mContext.getString(R.string.SESSION_DETAIL_SURVEYS), mContext.getString(R.string.SESSION_DETAIL_SURVEYS_SHOW_MORE));
		surveysSection.addWidget(listWidget);

		return surveysSection;
	}

	protected QMWidgetSectionInterface addEventDocumentsList() {
		QMWidgetSectionInterface documentsSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mDocumentsComponent.getTitle(), mContext.getString(R.string.SESSION_DETAIL_DOCUMENTS_EXPANDER));
		// Documents follow the survey pattern: rows become a list for the adapter and the cursor
		// goes to the inherited list.
		Cursor cursor = mDocumentDAO.getDocumentsByEventId(mDetailObject.getObjectId());
		ArrayList<QMDocument> documents =  mDocumentDAO.convertToList(cursor);
		mCursorList.add(cursor);

		DocumentsWidgetListAdapter documentsData = new DocumentsWidgetListAdapter(mQuickEvent, mContext, 0, 0, documents, mStyleSheet);
		QMBaseListWidget listWidget = new QMBaseListWidget<>(mContext, mQMContext, documentsData, mStyleSheet, mLocaler, mContext.getString(R.string.SESSION_DETAIL_DOCUMENTS), mContext.getString(R.string.SESSION_DETAIL_DOCUMENTS_SHOW_MORE));
		documentsSection.addWidget(listWidget);

		return documentsSection;
	}

	/**
	 * Builds a single text-field entry point; the login flag picks the placeholder label and also
	 * tells the widget whether login is required.
	 */
	protected QMWidgetSectionInterface addEventSessionQA(boolean isLoginRequired) {

		QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mSessionQAComponent.getTitle(),  mContext.getString(R.string.SESSION_DETAIL_QA_EXPANDER));

		QMTextFieldWidget sessionQAWidget = new QMTextFieldWidget(mContext,
                mQMContext,
                (isLoginRequired) ?
                        mLocaler.getString(L.LABEL_LOGIN_REQUIRED) :
                        mLocaler.getString(L.LABEL_TYPE_A_QUESTION),
                mStyleSheet,
                mFragmentManager,
                QMSessionQAComponent.getComponentName(),
                null,
                mDetailObject.getId(),
                mContext.getString(R.string.SESSION_DETAIL_QA),
                isLoginRequired,
                mSessionQAComponent);


		sessionQAWidget.setBackgroundResource(sessionQAWidget.getActionBackgroundDrawableResource());
		section.addWidget(sessionQAWidget);

		return section;
	}

    protected QMWidgetSectionInterface addEventNote(boolean isLoginRequired) {

        QMWidgetSectionInterface notesSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mNotesComponent.getTitle(),  mContext.getString(R.string.SESSION_DETAIL_NOTES_EXPANDER));

        // With login required, only a prompt field is shown and no notes are queried; otherwise
        // the current attendee's event-type notes for this event are listed.
        if (isLoginRequired) {
            QMTextFieldWidget myNotesWidget = new QMTextFieldWidget(mContext,
                    mQMContext,
                    mLocaler.getString(L.LABEL_LOGIN_REQUIRED),
                    mStyleSheet,
                    mFragmentManager,
                    QMMyNotesComponent.getComponentName(),
                    null,
                    mDetailObject.getId(),
                    mContext.getString(R.string.SESSION_DETAIL_NOTES),
                    isLoginRequired,
                    mNotesComponent);

            myNotesWidget.setBackgroundResource(myNotesWidget.getActionBackgroundDrawableResource());
            notesSection.addWidget(myNotesWidget);
        } else {
            // mMyNoteDAO is non-null here because the caller checked mNotesComponent, which the
            // DAO comes from.
            Cursor cursor = mMyNoteDAO.getListingDataForAttendeeAndObject(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDetailObject.getObjectId(), QMMyNotesComponent.NoteType.EVENT_TYPE);
            ArrayList<QMMyNote> notes =  mMyNoteDAO.convertToList(cursor);
            mCursorList.add(cursor);
            MyNotesWidgetListAdapter notesData = new MyNotesWidgetListAdapter(mQuickEvent, mContext, 0, 0, notes, mStyleSheet);
            QMMyNotesListWidget listWidget = new QMMyNotesListWidget(mContext, notesData, mStyleSheet, mQuickEvent, mDetailObject, QMMyNotesComponent.NoteType.EVENT_TYPE, mContext.getString(R.string.SESSION_DETAIL_NOTES), mContext.getString(R.string.SESSION_DETAIL_NOTES_SHOW_MORE));
            notesSection.addWidget(listWidget);
        }
        return notesSection;
    }

    protected QMWidgetSectionInterface addLumiDiscussionBoards() {

        // The header title dereferences the cached live-insight record, so this relies on
        // isLumiDiscussionsEnabled having returned true first.
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, getDiscussionHeaderTitle(),  mContext.getString(R.string.SESSION_DETAIL_LUMI_DISCUSSION_BOARDS_EXPANDER));
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inherited fragment is cast to EventDetailsFragment, so this helper must be
                // attached to that fragment type or a click throws ClassCastException.
                EventDetailsFragment fragment = (EventDetailsFragment) mFragment;
                fragment.joinLumiDiscussionBoards();

            }
        };

        QMTextFieldWidget lumiDiscussionBoardWidget = new QMTextFieldWidget(mContext,
                mQMContext,
                mLocaler.getString(L.LABEL_LUMI_SHARE_YOUR_THOUGHTS),
                mStyleSheet,
                mFragmentManager,
                QMLiveInsightsComponent.getComponentName(),
                null,
                mDetailObject.getId(),
                mContext.getString(R.string.SESSION_DETAIL_LUMI_DISCUSSION_BOARDS_TITLE),
                false,
                mJoinInComponent, onClickListener);


        lumiDiscussionBoardWidget.setBackgroundResource(lumiDiscussionBoardWidget.getActionBackgroundDrawableResource());
        section.addWidget(lumiDiscussionBoardWidget);

        return section;
	}

	/**
	 * Queries the first landmark tied to this event in the maps component's landmark map, caches
	 * it and records it in the inherited object list. When the maps component is absent or
	 * unconfigured, the result reflects whatever mEventLandmark already holds, for example a value
	 * set through setEventLandmark.
	 */
	protected boolean isLandmarkConfigured(){
		String objectId = mDetailObject.getObjectId();
		if(mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()){
			LandmarkDAO mLandmarkDAO = mInteractiveMapsComponent.getLandmarkDAO();
			mEventLandmark = mLandmarkDAO.getFirstLandmarkForObject(QMEventsComponent.getComponentName(), objectId, mInteractiveMapsComponent.getLandmarkMap());
			mObjectList.add(mEventLandmark);
		}
		return mEventLandmark != null;
	}

	/**
	 * Looks up a landmark linked to the current attendee and this event. If the cursor has rows,
	 * column 0 is read and passed to init to build the landmark. The cursor is registered in the
	 * inherited list and then closed here, since only that one value is needed.
	 */
	protected boolean isAttendeeSeatLandmarkConfigured(){
		boolean isConfigured = false;
        String objectId = mDetailObject.getObjectId();
		if(mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()){
			LandmarkDAO mLandmarkDAO = mInteractiveMapsComponent.getLandmarkDAO();
			Cursor landmarkCursor = mLandmarkDAO.getLandmarkAssociatedWithAttendeeEvent(mQuickEvent.getQMUserManager().getUserAttendeeId(), objectId);
			mCursorList.add(landmarkCursor);
			if (landmarkCursor.getCount() >0) {
				mAttendeeSeatLandmark =  mLandmarkDAO.init(landmarkCursor.getString(0));
			}
			landmarkCursor.close();
		}
		// The result reflects the cached field, so without a configured maps component it stays
		// false unless an earlier call had already set the seat landmark.
		if (mAttendeeSeatLandmark != null) {
			isConfigured = true;
		}
		return isConfigured;
	}

    /**
     * Caches the event's live-insight record; discussions count as enabled only when a record
     * exists and its discussion flag is set.
     */
    protected boolean isLumiDiscussionsEnabled(QMLiveInsightsComponent component, QMEvent event) {
        if(component != null){
            String objectId = event.getObjectId();
            mLiveInsights = component.getLiveInsightsForEvent(objectId);
        }
        return mLiveInsights != null && mLiveInsights.getIsDiscussion();
	}

	/**
	 * Chooses a DAO by comparing the argument with the cached components; any other component
	 * leaves the cursor null, so the result is false. Example: a configured documents component
	 * with three linked documents returns true. Each cursor opened here is closed before
	 * returning, since only its row count is needed.
	 */
	protected boolean isComponentConfiguredWithData(QMComponent component, QMEvent detailObject) {
		boolean result = false;
		if (component.isConfigured()) {

			Cursor cursor = null;
			String eventId = detailObject.getEventId();
			// Comparison uses equals against the fields resolved in the constructor, so this only
			// recognizes the same component instances this helper holds.
			if (component.equals(mDocumentsComponent)) {
				cursor = mDocumentDAO.getDocumentsByEventId(eventId);
			} else if (component.equals(mSpeakersComponent)) {
				cursor = mSpeakerDAO.getSpeakersByEventId(eventId);
			} else if (component.equals(mSurveysComponent)) {
				cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(eventId);
			}
			mCursorList.add(cursor);

			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Package-private setter that replaces the event the other builders and lookups read, without
	 * going through getWidgetSections.
	 */
	void setDetailObject(QMEvent object){
		mDetailObject = object;
	}

	/**
	 * Presets the event landmark, which isLandmarkConfigured then reports when no configured maps
	 * component overwrites it.
	 */
	void setEventLandmark(QMLandmark eventLandmark){
		mEventLandmark = eventLandmark;
	}

    /**
     * mLiveInsights must be non-null here; the poll flag picks the header that mentions polls, and
     * otherwise the discussions-only header is used.
     */
    String getDiscussionHeaderTitle() {
        return (mLiveInsights.getIsPoll()) ? mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_AND_POLLS_HEADER) : mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_ONLY_HEADER);
	}
}
