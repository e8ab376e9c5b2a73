/*
 * Builds the ordered list of widget sections that a speaker detail screen displays: a profile
 * image section, a section of text fields, and, when the speaker has events, a schedule list
 * section. getWidgetSections is the entry point. It stores the context, style sheet and speaker in
 * fields that addImage, addFields and the click actions from setWidgetAction read afterwards, so
 * those helpers depend on it having run first. addFields walks the names from getVisibleFieldOrder
 * and, for each name, pulls the value, accessibility labels and optional click action from the
 * name-keyed lookup methods below. Subclasses can override the protected methods to change field
 * order, visibility or widgets.
 */
package com.dralatix.conference.speakers.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

/**
 * This class is a factory that provides the detail view fragment
 * with a configurable list of widget sections that will be added to
 * detail view.
 */
public class SpeakerDetailViewFragmentHelper extends QMDetailViewFragmentHelper {
    /**
     * Overwritten on each getWidgetSections call; the email and dial click actions read it when
     * tapped, so they use the context of the most recent call.
     */
    private Context mContext;
    private QMSpeaker mDetailObject;
    private QMStyleSheet mStyleSheet;
    /**
     * Replaced with a new empty list on every getWidgetSections call, so repeated calls never
     * accumulate sections from earlier speakers.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMQuickEvent mQuickEvent;
    private QMDatabaseManager mDatabaseManager;
    private QMContext mQMContext;

    /**
     * Only the event configuration, its QMContext and the database manager are fixed here; the
     * context, style sheet and speaker arrive later through getWidgetSections.
     */
    public SpeakerDetailViewFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        DatabaseManagerAccessor dbAccessor = new DatabaseManagerAccessor(quickEvent);
        mDatabaseManager = dbAccessor.getDBManager();
    }

    // Interface methods

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        // qmObject must be a QMSpeaker; any other QMObject type fails here with a
        // ClassCastException.
        mDetailObject = (QMSpeaker) qmObject;
        mSections = new ArrayList<>();

        // Image Widget
        mSections.add(addImage(mContext, mDetailObject));

        // Fields Section
        mSections.add(addFields(mContext, mDetailObject));

        // Event Section
        QMEventsComponent qmEventsComponent = (QMEventsComponent) mQuickEvent.getQMComponentsByName()
                .get(QMEventsComponent.getComponentName());
        // The events component is found by its registered name in the event's component map.
        // getEvents returns null when the speaker has no events, and in that case no schedule
        // section is added.
        QMWidgetSectionInterface events = getEvents(mContext, qmEventsComponent, mDetailObject);
        if(events != null) {
            mSections.add(events);
        }

        // The sections always come back in the order image, fields, events, with events present
        // only when non-null.
        return mSections;
    }
    // End Interface methods

    /**
     * The Profile Image Widget at the top of the detail view.
     */
    protected QMWidgetSectionInterface addImage(Context context, QMSpeaker detailObject) {
        // Add Profile Image View
        QMWidgetSection profileImageSection = new QMWidgetSection(context);

        // The widget is built with mContext and mStyleSheet, which getWidgetSections has just set,
        // while the section itself uses the context argument.
        QMProfileImageWidget qmProfilePictureWidget = new QMProfileImageWidget(mContext,
                mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), true, context.getString(R.string.SPEAKER_DETAIL_PROFILE_IMAGE));
        QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper<>(mStyleSheet);
        // The URL starts as the small image. For example, with an empty large URL and a medium URL
        // of "m.jpg", the checks below pick "m.jpg". With both empty, a non-empty small URL is
        // kept.
        String url = detailObject.getSmallImageUrl();
        String medUrl = detailObject.getMediumImageUrl();
        String lrgUrl = detailObject.getLargeImageUrl();
        // Prefer the largest available image, falling back to the small one
        if(!TextUtils.isEmpty(lrgUrl)) {
            url = lrgUrl;
        } else if(!TextUtils.isEmpty(medUrl)) {
            url = medUrl;
        } else if(TextUtils.isEmpty(url)) {
            // A null or empty small URL becomes "", so setImageView1 always receives a non-null
            // string alongside the default drawable.
            url = "";
        }
        // The chosen image is cropped to a circle, with image_attendee_default passed as the
        // fallback drawable.
        dataMapper.setImageView1(url, R.drawable.image_attendee_default, null, new CropCircleTransformation());

        // First and last name go into separate text views but share the same accessibility label.
        dataMapper.setTextView1Data(detailObject.getFirstName());
        dataMapper.setTextView1ContentDescription(context.getString(R.string.SPEAKER_DETAIL_NAME));
        dataMapper.setTextView2Data(detailObject.getLastName());
        dataMapper.setTextView2ContentDescription(context.getString(R.string.SPEAKER_DETAIL_NAME));
        qmProfilePictureWidget.setDataMapper(dataMapper);

        profileImageSection.addWidget(qmProfilePictureWidget);

        return profileImageSection;
    }

    /**
     * Fields Widget
     */
    protected QMWidgetSectionInterface addFields(Context context, QMSpeaker detailObject) {
        QMWidgetSection fieldsWidget = new QMWidgetSection(context);
        // Names are visited in list order, so getVisibleFieldOrder decides both which fields
        // appear and their order. A name that getFieldData does not know yields "" and is skipped.
        for (String fieldName : getVisibleFieldOrder()) {
            String field = getFieldData(fieldName, detailObject);
            String fieldContentDescription = getFieldContentDescription(context, fieldName);
            String fieldShowMoreContentDescription = getFieldShowMoreContentDescription(context, fieldName);

            // A fresh style is built for each field, taking its text size from a resource integer
            // and its colour from the style sheet's title colour.
            QMWidgetStyle widgetStyle = new QMWidgetStyle().setTextSize(context.getResources().getInteger(R.integer.normal_text_size)).setTextAlignment(3).setTextColor(mStyleSheet.getTitleColor());
            // Visibility depends on the field's value, not its name: any value TextUtility.isEmpty
            // rejects hides the field.
            boolean shouldShowField = shouldShowItem(field);
            // Short fields become plain text blocks. Only description, additionalField4 and
            // additionalField5 take the expandable branch below.
            if(shouldShowField && !TextUtils.equals(fieldName, "description") && !TextUtils.equals(fieldName, "additionalField4")
                    && !TextUtils.equals(fieldName, "additionalField5")){
                QMTextBlockWidget qmTextBlockWidget = new QMTextBlockWidget(context,
                        mQuickEvent.getQMContext(),
                        mStyleSheet,
                        field,
                        mQuickEvent.getQPicContext(),
                        widgetStyle,
                        fieldContentDescription);
                // setWidgetAction returns the same instance it was given, so the cast back to
                // QMTextBlockWidget holds. It attaches a click only for email and phone.
                qmTextBlockWidget = (QMTextBlockWidget) setWidgetAction(fieldName, field, qmTextBlockWidget);

                fieldsWidget.addWidget(qmTextBlockWidget);

            } else if (shouldShowField && (TextUtils.equals(fieldName, "description") || TextUtils.equals(fieldName, "additionalField4")
                    || TextUtils.equals(fieldName, "additionalField5"))) {
                // Fields containing HTML tags are shown in a web view
                QMWidget widget;
                // The (?s) flag lets "." span line breaks, so a tag anywhere in the text counts.
                // For example, "Hi\n<br>there" goes to the web view, while "5 < 6" has no closing
                // ">" and stays a text block.
                if(field.matches("(?s:.*<[^>]*>.*)")){
                    widget = new QMExpandableWebViewWidget(context,
                            mQMContext,
                            mStyleSheet,
                            field,
                            mQuickEvent.getQPicContext(),
                            mQuickEvent.getLocaler(),
                            fieldContentDescription,
                            fieldShowMoreContentDescription);
                }else{
                    widget = new QMExpandableTextBlockWidget(context,
                            mQuickEvent.getQMContext(),
                            mStyleSheet,
                            field,
                            mQuickEvent.getQPicContext(),
                            mQuickEvent.getLocaler(),
                            fieldContentDescription,
                            fieldShowMoreContentDescription);
                }
                // None of these three field names is email or phone, so this leaves the widget
                // unchanged unless setWidgetAction is overridden.
                widget = setWidgetAction(fieldName, field, widget);

                fieldsWidget.addWidget(widget);
            }
        }

        return fieldsWidget;
    }

    /**
     * Queries the speaker's events by object id and, when there are any, wraps them in a list
     * widget under a header section titled with the events component's title. The result is null
     * when the query returns no rows.
     */
    protected QMWidgetSectionInterface getEvents(Context context, QMEventsComponent speakerEvent, QMSpeaker detailObject) {

        QMWidgetSectionInterface eventsWidget = new QMWidgetSectionWithBuiltInHeader(context, mStyleSheet, speakerEvent.getTitle(), context.getString(R.string.SPEAKER_DETAIL_SCHEDULE_EXPANDER));

        EventDAO eventDAO = speakerEvent.getEventDAO();
        Cursor eventsCursor = eventDAO.getEventsListBySpeakerId(detailObject.getObjectId());
        // An empty cursor is closed at once because nothing will read it, and null tells
        // getWidgetSections to skip the section.
        if (eventsCursor.getCount() == 0){
            eventsCursor.close();
            eventsWidget = null;
        }else {
            // A non-empty cursor stays open because the adapter reads its rows. It is handed to
            // the inherited mCursorList rather than being closed here.
            mCursorList.add(eventsCursor);

            // The adapter renders each event row with the DETAIL widget view type, using the same
            // DAO that produced the cursor.
            EventsWidgetCursorAdapter eventsWidgetCursorAdapter = new EventsWidgetCursorAdapter(context, eventsCursor, mQuickEvent, mStyleSheet, eventDAO, QMEventWidget.EventWidgetViewType.DETAIL);

            // Add a list widget for the speaker's events
            QMBaseListWidget qmBaseListWidget = new QMBaseListWidget<>(context,
                    mQMContext,
                    eventsWidgetCursorAdapter,
                    mStyleSheet,
                    mQuickEvent.getLocaler(),
                    context.getString(R.string.SPEAKER_DETAIL_SCHEDULE),
                    context.getString(R.string.SPEAKER_DETAIL_SCHEDULE_SHOW_MORE));

            // The section already exists before the query; only the non-empty branch fills it with
            // the list widget.
            eventsWidget.addWidget(qmBaseListWidget);
        }

        return eventsWidget;
    }

    /**
     * The list order is the display order: short contact and custom fields first, then the three
     * long fields that use expandable widgets.
     */
    protected ArrayList<String> getVisibleFieldOrder(){
        // returns list of Speaker fields to show.
        ArrayList<String> fieldsOrder = new ArrayList<>();
        fieldsOrder.add("title");
        fieldsOrder.add("company");
        fieldsOrder.add("phone");
        fieldsOrder.add("email");
        fieldsOrder.add("additionalField1");
        fieldsOrder.add("additionalField2");
        fieldsOrder.add("additionalField3");
        fieldsOrder.add("description");
        fieldsOrder.add("additionalField4");
        fieldsOrder.add("additionalField5");
        return fieldsOrder;
    }

    /**
     * Callers pass the field's value, not its name. It returns true for any value that
     * TextUtility.isEmpty does not treat as empty.
     */
    protected boolean shouldShowItem(String itemName){
        return !TextUtility.isEmpty(itemName);
    }

    /**
     * Maps each name from getVisibleFieldOrder to the matching QMSpeaker getter. Unknown names
     * return "", which shouldShowItem then hides.
     */
    protected String getFieldData(String fieldName, QMSpeaker detailObject){
        // returns detail data based on field name
        if(TextUtils.equals(fieldName, "title")){
            return detailObject.getTitle();
        } else if(TextUtils.equals(fieldName, "company")){
            return detailObject.getCompany();
        } else if(TextUtils.equals(fieldName, "phone")){
            return detailObject.getPhone();
        } else if(TextUtils.equals(fieldName, "email")){
            return detailObject.getEmail();
        } else if(TextUtils.equals(fieldName, "additionalField1")){
            return detailObject.getAdditionalField1();
        } else if(TextUtils.equals(fieldName, "additionalField2")){
            return detailObject.getAdditionalField2();
        } else if(TextUtils.equals(fieldName, "additionalField3")){
            return detailObject.getAdditionalField3();
        } else if(TextUtils.equals(fieldName, "description")){
            return detailObject.getDescription();
        } else if(TextUtils.equals(fieldName, "additionalField4")){
            return detailObject.getAdditionalField4();
        } else if(TextUtils.equals(fieldName, "additionalField5")){
            return detailObject.getAdditionalField5();
        }
        return "";
    }

    //Content Descriptions
    protected String getFieldContentDescription(Context context, String fieldName){
        // Gives the accessibility label for each field name; an unrecognised name returns null.
        if(TextUtils.equals(fieldName, "title")){
            return context.getString(R.string.SPEAKER_DETAIL_TITLE);
        } else if(TextUtils.equals(fieldName, "company")){
            return context.getString(R.string.SPEAKER_DETAIL_COMPANY);
        } else if(TextUtils.equals(fieldName, "phone")){
            return context.getString(R.string.SPEAKER_DETAIL_PHONE);
        } else if(TextUtils.equals(fieldName, "email")){
            return context.getString(R.string.SPEAKER_DETAIL_EMAIL);
        } else if(TextUtils.equals(fieldName, "additionalField1")){
            return context.getString(R.string.SPEAKER_DETAIL_ADDITIONAL_FIELD_ONE);
        } else if(TextUtils.equals(fieldName, "additionalField2")){
            return context.getString(R.string.SPEAKER_DETAIL_ADDITIONAL_FIELD_TWO);
        } else if(TextUtils.equals(fieldName, "additionalField3")){
            return context.getString(R.string.SPEAKER_DETAIL_ADDITIONAL_FIELD_THREE);
        } else if(TextUtils.equals(fieldName, "additionalField4")){
            return context.getString(R.string.SPEAKER_DETAIL_ADDITIONAL_FIELD_FOUR);
        } else if(TextUtils.equals(fieldName, "additionalField5")){
            return context.getString(R.string.SPEAKER_DETAIL_ADDITIONAL_FIELD_FIVE);
        } else if(TextUtils.equals(fieldName, "description")){
            return context.getString(R.string.SPEAKER_DETAIL_DESCRIPTION);
        }
        return null;
    }

    /**
     * Only description has a "show more" label. additionalField4 and additionalField5 receive null
     * even though they also use expandable widgets.
     */
    protected String getFieldShowMoreContentDescription(Context context, String fieldName){
        if(TextUtils.equals(fieldName, "description")){
            return context.getString(R.string.SPEAKER_DETAIL_DESCRIPTION_SHOW_MORE);
        }
        return null;
    }

    /**
     * Mutates the given widget by setting its item click for email or phone, then returns that
     * same instance. Any other field name returns the widget untouched.
     */
    protected QMWidget setWidgetAction(final String fieldName, final String fieldData, QMWidget widget){
        // Attaches an email or dial action depending on the selected field.
        if(TextUtils.equals(fieldName, "email")){
            QMWidgetAction mailTo = new QMWidgetAction<QMWidget>(mContext, widget) {
                @Override
                public void click(View v, QMWidget e) {
                    // fieldData is captured when the widget is built, so the composer opens
                    // addressed to that value, with empty subject and body strings.
                    Intent emailIntent = ActivityUtility.getEmailComposerIntent(SpeakerDetailViewFragmentHelper.this.mContext, fieldData, "", "");
                    SpeakerDetailViewFragmentHelper.this.mContext.startActivity(emailIntent);
                }
            };
            widget.setItemClick(mailTo);
        } else if (TextUtils.equals(fieldName, "phone")){
            QMWidgetAction dial = new QMWidgetAction<QMWidget>(mContext, widget) {
                @Override
                public void click(View v, QMWidget e) {
                    // The raw value is prefixed without any reformatting; for example, "123"
                    // becomes the URI "tel:123".
                    Uri uri = Uri.parse("tel:" + fieldData);
                    ActivityUtility.dialNumber(SpeakerDetailViewFragmentHelper.this.mContext, uri);
                }
            };
            widget.setItemClick(dial);
        }
        return widget;
    }
}
