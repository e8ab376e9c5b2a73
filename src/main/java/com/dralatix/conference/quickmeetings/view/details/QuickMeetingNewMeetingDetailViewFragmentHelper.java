/*
 * Builds the input form for a new quick meeting: an invitees section with a multi auto-complete
 * field, followed by a section holding title, location, and start and end date-time rows.
 * getWidgetSections must run before anything else, because it stores the context and stylesheet
 * that every builder method reads and creates the widgets that the getters and update methods use.
 * Tapping a date or time field opens a picker through the hosting fragment. The update methods
 * write a new display string into a field and raise a per-field flag, so hasNewInputData can tell
 * real edits apart from the prefilled default times.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.quickmeetings.adapter.QuickMeetingInviteeAutoCompleterAdapter;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMDatePickerDialogFragment;
import com.dralatix.qmactivity.QMTimePickerDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMMultiAutoCompleteTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QuickMeetingNewMeetingDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * Identifiers for the four date and time fields. The click handler uses them to choose a date
     * or a time picker and the fallback offset, and passes them on to the picker, so the four
     * values must stay distinct.
     */
    public static final int START_DATE_WIDGET_ID = 1;
    public static final int START_TIME_WIDGET_ID = 2;
    public static final int END_DATE_WIDGET_ID = 3;
    public static final int END_TIME_WIDGET_ID = 4;

    private static final String FORMAT_DATE = "MMMM d, yyyy";

    /**
     * Null until getWidgetSections stores it; the section and row builders depend on it.
     */
    private Context mContext;
    private QMStyleSheet mStyleSheet;

    private QMEditTextWidget mTitleWidget;
    private QMEditTextWidget mLocationWidget;

    private QMEditTextWidget mStartDateTextWidget;
    private QMEditTextWidget mStartTimeTextWidget;

    private QMEditTextWidget mEndDateTextWidget;
    private QMEditTextWidget mEndTimeTextWidget;

    private QMMultiAutoCompleteTextWidget mAutoCompleteWidget;
    private QuickMeetingInviteeAutoCompleterAdapter mAutoCompleteAdapter;
    private QMAutoCompleteTextWidgetDataMapper mAutoCompleteTextDataMapper;
    protected String mInitialAttendeeName;
    private QMAttendeesComponent mAttendeesComponent;

    /**
     * Each flag starts false and becomes true once the matching update method runs; nothing in
     * this class resets it. Without these flags, the prefilled start and end values would always
     * make the form look edited.
     */
    boolean hasStartDateChanged = false;
    boolean hasStartTimeChanged = false;
    boolean hasEndDateChanged = false;
    boolean hasEndTimeChanged = false;

    private Localer mLocaler;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;

    /**
     * Only stores references. The Qm context and the localer are taken from the quick event, so
     * qmQuickEvent must not be null.
     */
    public QuickMeetingNewMeetingDetailViewFragmentHelper(QMQuickEvent qmQuickEvent,
            QuickMeetingInviteeAutoCompleterAdapter autoCompleteAdapter,
            String initialAttendeeName, QMAttendeesComponent attendeesComponent) {
        super();
        mQuickEvent = qmQuickEvent;
        mQMContext = qmQuickEvent.getQMContext();
        mLocaler = qmQuickEvent.getLocaler();
        mAutoCompleteAdapter = autoCompleteAdapter;
        this.mInitialAttendeeName = initialAttendeeName;
        mAttendeesComponent = attendeesComponent;
    }

    /**
     * Caches the context and stylesheet before building anything, since both builder methods read
     * those fields. The sections are returned in display order: invitees first, then the meeting
     * details.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet qmStyleSheet, QMObject object, FragmentManager manager) {
        mContext = context;
        mStyleSheet = qmStyleSheet;

        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<QMWidgetSectionInterface>();

        widgetSections.add(addInviteesSection());
        widgetSections.add(addMeetingInformation());

        return widgetSections;
    }

    /**
     * Creates a headed section whose only widget is the invitee auto-complete field, backed by the
     * adapter passed to the constructor.
     */
    protected QMWidgetSectionInterface addInviteesSection() {
        QMWidgetSectionWithBuiltInHeader sectionWithHeader = new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet, mLocaler.getString(L.LABEL_INVITEES_TITLE), false,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_ADD_ATTENDEE));

        // The mapper is seeded with the initial attendee name. Its hint combines a localized label
        // with the attendees component's title.
        mAutoCompleteTextDataMapper = new QMAutoCompleteTextWidgetDataMapper(mStyleSheet);
        mAutoCompleteTextDataMapper.setTextView1Data(mInitialAttendeeName);
        mAutoCompleteTextDataMapper.setEditTextHint(mLocaler.getString(L.LABEL_ADD_ATTENDEE,
                mAttendeesComponent.getTitle()));

        mAutoCompleteWidget = new QMMultiAutoCompleteTextWidget(mContext, mQMContext, mStyleSheet,
                mQuickEvent.getQPicContext(), mAutoCompleteAdapter, mAutoCompleteTextDataMapper,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_ADD_ATTENDEE));

        sectionWithHeader.addWidget(mAutoCompleteWidget);

        return sectionWithHeader;
    }

    /**
     * Creates the title and location fields, both starting from empty text, then appends the start
     * row and the end row in that order.
     */
    protected QMWidgetSectionInterface addMeetingInformation() {

        QMWidgetSection section = new QMWidgetSection(mContext);

        QMEditTextDataMapper dataMapper_Title = new QMEditTextDataMapper(
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_TITLE), "",
                mLocaler.getString(L.LABEL_TITLE));
        mTitleWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, Typeface.NORMAL,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_TITLE));
        // Plain text input that capitalizes the start of each sentence and turns on auto-correct;
        // the location field uses the same flags.
        dataMapper_Title.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        mTitleWidget.setDataMapper(dataMapper_Title);
        section.addWidget(mTitleWidget);

        QMEditTextDataMapper dataMapper_Location = new QMEditTextDataMapper(
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_LOCATION), "",
                mLocaler.getString(L.LABEL_LOCATION));
        mLocationWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet,
                Typeface.NORMAL,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_LOCATION));
        dataMapper_Location.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        mLocationWidget.setDataMapper(dataMapper_Location);
        section.addWidget(mLocationWidget);

        // Each call also assigns the matching date and time widget fields, which the getters and
        // update methods read later.
        section.addWidget(addStartDateTimeWidget());
        section.addWidget(addEndDateTimeWidget());

        return section;
    }

    /**
     * Builds the horizontal row holding the start date and start time fields.
     */
    protected QMHorizontalLayoutWidget addStartDateTimeWidget() {
        // Defaults the start to 30 minutes after now in the app's current time zone. For example,
        // opening the form at 14:10 shows a start of 14:40.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(DateTimeExtensions.getCurrentTimeZone());

        // 30 minutes from now
        cal.add(Calendar.MINUTE, 30);
        Date beginDate = cal.getTime();
        // The date uses the LONG locale style. The click handler parses date fields with
        // DateFormat.LONG, so the two formats must stay aligned or every tap falls back to the
        // default time.
        String formattedDate = DateTimeExtensions.formatLocaleDate(beginDate,
                DateFormat.LONG);
        String formattedTime = DateTimeExtensions.formatTime(beginDate,
                DateTimeExtensions.getCurrentTimeFormat(mContext));

        QMHorizontalLayoutWidget layoutContainer = new QMHorizontalLayoutWidget(mContext, mQMContext,
                mStyleSheet, null);

        // The date and time fields of this row share the same localized "starts" label.
        QMEditTextDataMapper dataMapper_StartDate = new QMEditTextDataMapper(
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_DATE), formattedDate,
                mLocaler.getString(L.LABEL_STARTS));
        mStartDateTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet,
                Typeface.NORMAL,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_DATE));
        mStartDateTextWidget.setDataMapper(dataMapper_StartDate);
        // Each field gets its own listener, bound to the widget and to its ID.
        mStartDateTextWidget.setOnClickListener(getDateTimePickerAction(mStartDateTextWidget,
                START_DATE_WIDGET_ID));

        QMEditTextDataMapper dataMapper_StartDateTime = new QMEditTextDataMapper(
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_TIME), formattedTime,
                mLocaler.getString(L.LABEL_STARTS));
        mStartTimeTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet,
                Typeface.NORMAL,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_TIME));
        mStartTimeTextWidget.setDataMapper(dataMapper_StartDateTime);
        mStartTimeTextWidget.setOnClickListener(getDateTimePickerAction(mStartTimeTextWidget,
                START_TIME_WIDGET_ID));

        layoutContainer.addWidget(mStartDateTextWidget);
        layoutContainer.addWidget(mStartTimeTextWidget);

        return layoutContainer;
    }

    /**
     * Builds the horizontal row holding the end date and end time fields.
     */
    protected QMHorizontalLayoutWidget addEndDateTimeWidget() {
        // Defaults the end to 60 minutes after now, so the default meeting lasts 30 minutes. At
        // 23:30, the end date already shows the next day while the start stays on today.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(DateTimeExtensions.getCurrentTimeZone());

        // 1 hour from now
        cal.add(Calendar.MINUTE, 60);
        Date endDate = cal.getTime();
        String formattedDate = DateTimeExtensions.formatLocaleDate(endDate,
                DateFormat.LONG);
        String formattedTime = DateTimeExtensions.formatTime(endDate,
                DateTimeExtensions.getCurrentTimeFormat(mContext));

        QMHorizontalLayoutWidget layoutContainer = new QMHorizontalLayoutWidget(mContext, mQMContext,
                mStyleSheet, null);

        QMEditTextDataMapper dataMapper_EndDate = new QMEditTextDataMapper(
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_DATE), formattedDate,
                mLocaler.getString(L.LABEL_ENDS));
        mEndDateTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet,
                Typeface.NORMAL,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_DATE));
        mEndDateTextWidget.setDataMapper(dataMapper_EndDate);
        mEndDateTextWidget.setOnClickListener(getDateTimePickerAction(mEndDateTextWidget,
                END_DATE_WIDGET_ID));

        QMEditTextDataMapper dataMapper_EndDateTime = new QMEditTextDataMapper(
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_TIME), formattedTime,
                mLocaler.getString(L.LABEL_ENDS));
        mEndTimeTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet,
                Typeface.NORMAL,
                mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_TIME));
        mEndTimeTextWidget.setDataMapper(dataMapper_EndDateTime);
        mEndTimeTextWidget.setOnClickListener(getDateTimePickerAction(mEndTimeTextWidget,
                END_TIME_WIDGET_ID));

        layoutContainer.addWidget(mEndDateTextWidget);
        layoutContainer.addWidget(mEndTimeTextWidget);

        return layoutContainer;
    }

    /**
     * Builds the tap handler for one date or time field. It reads the field's current text, turns
     * it into a Date to seed the picker, and asks mFragment to open the right dialog. mFragment
     * must implement both picker listener interfaces, or the casts below throw ClassCastException.
     */
    protected View.OnClickListener getDateTimePickerAction(final QMEditTextWidget textWidget,
            final int widgetId) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Time fields are parsed with the same pattern that formatted them, from
                // getCurrentTimeFormat. Date fields are parsed with the default-locale LONG date
                // style.
                DateFormat formatter = null;
                if (widgetId == START_TIME_WIDGET_ID ||
                        widgetId == END_TIME_WIDGET_ID) {
                    formatter = new SimpleDateFormat(
                            DateTimeExtensions.getCurrentTimeFormat(mContext));
                } else {
                    formatter = DateFormat.getDateInstance(DateFormat.LONG);
                }
                QMEditTextDataMapper dataMapper = textWidget.getDataMapper();
                String text = dataMapper.getText();
                Date currentSelectedDate = null;

                // A time-only string parses to a Date whose calendar day is the formatter's epoch
                // default, so only its time of day reflects the field.
                try {
                    currentSelectedDate = formatter.parse(text);
                } catch (Exception e) {
                    currentSelectedDate = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentSelectedDate);

                    // Fall back to 1 hour from now for end fields, 30 minutes for start fields
                    if (widgetId == END_TIME_WIDGET_ID || widgetId == END_DATE_WIDGET_ID) {
                        calendar.add(Calendar.MINUTE, 60);
                    } else {
                        calendar.add(Calendar.MINUTE, 30);
                    }
                    currentSelectedDate = calendar.getTime();
                }

                // Date IDs open the date picker and time IDs open the time picker. The ID is
                // passed along so the fragment can tell which field the result belongs to. Unknown
                // IDs do nothing.
                switch (widgetId) {
                    case START_DATE_WIDGET_ID:
                        ((QMDatePickerDialogFragment.DatePickerFragmentListener) mFragment).launchDatePickerDialog(
                                START_DATE_WIDGET_ID,
                                currentSelectedDate);
                        break;
                    case START_TIME_WIDGET_ID:
                        ((QMTimePickerDialogFragment.TimePickerFragmentListener) mFragment).launchTimePickerDialog(
                                START_TIME_WIDGET_ID,
                                currentSelectedDate);
                        break;
                    case END_DATE_WIDGET_ID:
                        ((QMDatePickerDialogFragment.DatePickerFragmentListener) mFragment).launchDatePickerDialog(
                                END_DATE_WIDGET_ID, currentSelectedDate);
                        break;
                    case END_TIME_WIDGET_ID:
                        ((QMTimePickerDialogFragment.TimePickerFragmentListener) mFragment).launchTimePickerDialog(
                                END_TIME_WIDGET_ID, currentSelectedDate);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The flag is set before the write and stays set even if the widget does not exist yet, in
     * which case updateDate does nothing.
     */
    public void updateStartDate(String dateDisplayStr) {
        hasStartDateChanged = true;
        updateDate(mStartDateTextWidget, dateDisplayStr);
    }

    public void updateStartTime(String dateDisplayStr) {
        hasStartTimeChanged = true;
        updateDate(mStartTimeTextWidget, dateDisplayStr);
    }

    public void updateEndDate(String dateDisplayStr) {
        hasEndDateChanged = true;
        updateDate(mEndDateTextWidget, dateDisplayStr);
    }

    public void updateEndTime(String dateDisplayStr) {
        hasEndTimeChanged = true;
        updateDate(mEndTimeTextWidget, dateDisplayStr);
    }

    /**
     * Writes the new text into the widget's existing mapper and reattaches it. bindView(null) then
     * refreshes the shown value. Without a built widget or mapper, the call does nothing.
     */
    protected void updateDate(QMEditTextWidget dateWidget, String dateDisplayStr) {
        if (dateWidget != null) {
            QMEditTextDataMapper dataMapper = dateWidget.getDataMapper();
            if (dataMapper != null) {
                dataMapper.setText(dateDisplayStr);
                dateWidget.setDataMapper(dataMapper);
                dateWidget.bindView(null);
            }
        }
    }

    /**
     * Because && binds tighter than ||, each date or time field counts only when it is non-empty
     * and its flag is set. Title, location and the typed invitee text count as soon as they are
     * non-empty. For example, an untouched form returns false despite its prefilled times; picking
     * an end time makes it return true.
     */
    public boolean hasNewInputData() {

        if (!TextUtils.isEmpty(getTitleText())
                || !TextUtils.isEmpty(getLocationText())
                || !TextUtils.isEmpty(getStartDateText()) && hasStartDateChanged
                || !TextUtils.isEmpty(getStartTimeText()) && hasStartTimeChanged
                || !TextUtils.isEmpty(getEndDateText()) && hasEndDateChanged
                || !TextUtils.isEmpty(getEndTimeText()) && hasEndTimeChanged
                || !TextUtils.isEmpty(getAutoCompleteInputText())) {
            return true;
        }
        return false;
    }

    /**
     * Like every getter below, this assumes getWidgetSections has already built the widget;
     * otherwise the field is null and the call throws NullPointerException.
     */
    public String getTitleText() {
        QMEditTextDataMapper dataMap = mTitleWidget.getDataMapper();
        return dataMap.getText();
    }

    public String getLocationText() {
        QMEditTextDataMapper dataMap = mLocationWidget.getDataMapper();
        return dataMap.getText();
    }

    /**
     * Joins the displayed date and time with a single space, so the result follows the LONG date
     * style and the current time pattern. If a field holds null, the text "null" appears in its
     * place.
     */
    public String getStartDateTimeText() {
        return getStartDateText() + " " + getStartTimeText();
    }

    public String getStartDateText() {
        QMEditTextDataMapper dataMap = mStartDateTextWidget.getDataMapper();
        return dataMap.getText();
    }

    public String getStartTimeText() {
        QMEditTextDataMapper dataMap = mStartTimeTextWidget.getDataMapper();
        return dataMap.getText();
    }

    /**
     * Built the same way as the start value, from the end date and end time fields.
     */
    public String getEndDateTimeText() {
        return getEndDateText() + " " + getEndTimeText();
    }

    public String getEndDateText() {
        QMEditTextDataMapper dataMap = mEndDateTextWidget.getDataMapper();
        return dataMap.getText();
    }

    public String getEndTimeText() {
        QMEditTextDataMapper dataMap = mEndTimeTextWidget.getDataMapper();
        return dataMap.getText();
    }

    /**
     * Returns the text the widget reports as typed input. It may not include the initial attendee
     * name, which is set through a different mapper field.
     */
    public String getAutoCompleteInputText() {
        return mAutoCompleteWidget.getInputText();
    }

}
