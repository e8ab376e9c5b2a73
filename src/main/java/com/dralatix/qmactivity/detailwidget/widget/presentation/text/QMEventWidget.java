/*
 * Renders one schedule event as a three-line row with time, title and location. It adds an on-now
 * label, a my-schedule corner marker and an overflow menu that adds the event to, or removes it
 * from, the user's schedule. setDataMapper picks the time text by view type, bindView shows the
 * menu button and calls bindMyScheduleWhatsOnViews to set the right-side indicators, and styleView
 * applies colours and sizes. The menu is built when tapped: showPopupMenu reads membership again,
 * offers the one matching action, and on success the callback posts a change event on the bus.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMEventWidget extends QMStandardRowWidget<QMEvent> {

    /**
     * Menu item ids for the popup. The listener in showPopupMenu switches on these, so they must
     * stay distinct.
     */
    private static final int ADD_TO_MY_SCHEDULE_ID = 0;
    private static final int REMOVE_FROM_MY_SCHEDULE_ID = 1;

    private Resources mResources;

    /**
     * Chooses the first-line format in setDataMapper: DETAIL prefixes the full date,
     * SESSION_CHECK_IN_LIST the long date, and LIST shows only the time range. Only LIST rows can
     * show the overflow menu.
     */
    public enum EventWidgetViewType {
        LIST, DETAIL, SESSION_CHECK_IN_LIST
    }

    protected EventWidgetViewType mViewType;
    protected QMMyScheduleComponent mMyScheduleComponent;
    private QMWhatsOnNowComponent mWhatsOnComponent;

    private EventDAO mEventDAO;
    private Localer mLocaler;
    private QMUserManager mUserManager;

    public QMEventWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext QPic, QMEvent qmObj, String contentDesciptor) {
        // Builds a DETAIL row with every collaborator null, so bindView hides the overflow menu
        // and both right-side indicators.
        this(context, qmContext, styleSheet, QPic, qmObj, contentDesciptor, EventWidgetViewType.DETAIL, null, null, null, null, null);
    }

    public QMEventWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext QPic, QMEvent qmObj, String contentDesciptor, EventWidgetViewType viewType) {
        // Same as above but with a chosen view type. The collaborators stay null, so even a LIST
        // row shows no menu and no indicators.
        this(context, qmContext, styleSheet, QPic, qmObj, contentDesciptor, viewType, null, null, null, null, null);
    }

    /**
     * myScheduleComponent enables the membership checks and the menu, and whatsOnNowComponent
     * gates the on-now query through eventDAO. localer and userManager are read whenever those
     * paths run.
     */
    public QMEventWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext QPic, QMEvent qmObj, String contentDesciptor, EventWidgetViewType viewType, QMMyScheduleComponent myScheduleComponent, QMWhatsOnNowComponent whatsOnNowComponent, EventDAO eventDAO, Localer localer, QMUserManager userManager) {
        super(context, qmContext, styleSheet, QPic, qmObj, contentDesciptor);
        mStyleSheet = styleSheet;
        this.mResources = context.getResources();
        this.mViewType = viewType;
        this.mMyScheduleComponent = myScheduleComponent;
        this.mWhatsOnComponent = whatsOnNowComponent;
        this.mEventDAO = eventDAO;
        this.mLocaler = localer;
        this.mUserManager = userManager;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        if (mQMObject != null) {
            String startTime = DateTimeExtensions.formatTime(mQMObject.getStartTime());
            String endTime = DateTimeExtensions.formatTime(mQMObject.getEndTime());

            // A DETAIL row's first line reads "<full date>, <start> - <end>". The exact date and
            // time text comes from the DateTimeExtensions formats.
            if (EventWidgetViewType.DETAIL == mViewType) {
                String eventDay = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(), DateTimeExtensions.FORMAT_FULL);
                dataMapper.setTextView1Data(eventDay + ", " + startTime + " - " + endTime);
            } else if (EventWidgetViewType.SESSION_CHECK_IN_LIST == mViewType) {
                String eventDay = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(), DateTimeExtensions.FORMAT_LONG);
                dataMapper.setTextView1Data(eventDay + ", " + startTime + " - " + endTime);
            } else {
                dataMapper.setTextView1Data(startTime + " - " + endTime);
            }

            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SESSION_ROW_DATE));
            dataMapper.setTextView2Data(mQMObject.getTitle());
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.SESSION_ROW_TITLE));
            dataMapper.setTextView3Data(mQMObject.getLocation());
            dataMapper.setTextView3ContentDescription(mContext.getString(R.string.SESSION_ROW_LOCATION));
        }
        // Runs even when mQMObject is null, so the widget still gets a mapper, just with no text
        // set.
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // The event is stored as the button's tag so that showPopupMenu can read it back from the
        // clicked view.
        rightMenuView.setVisibility(isOverflowMenuVisible() ? View.VISIBLE : View.GONE);
        rightMenuView.setTag(mQMObject);

        bindMyScheduleWhatsOnViews(mQMObject);

        // On non-transparent themes, both the menu arrow and the corner marker are tinted with the
        // subtitle colour, and each styled drawable is set back on its view.
        if (!mStyleSheet.isThemeTransparent()) {
            Drawable rightArrowIndicator = rightMenuView.getDrawable();
            Drawable myFavouriteIndicator = rightTopCornerIndicator.getDrawable();
            BitmapDrawableUtility.styleDrawable(rightArrowIndicator, mStyleSheet.getSubtitleColor());
            rightMenuView.setImageDrawable(rightArrowIndicator);

            BitmapDrawableUtility.styleDrawable(myFavouriteIndicator, mStyleSheet.getSubtitleColor());
            rightTopCornerIndicator.setImageDrawable(myFavouriteIndicator);
        }

    }

    protected boolean isOverflowMenuVisible() {
        // Needs a LIST row and a schedule component that reports itself publicly available; any
        // other case hides the button.
        return (mViewType == EventWidgetViewType.LIST && mMyScheduleComponent != null && mMyScheduleComponent.isPubliclyAvailable());
    }

    protected void bindMyScheduleWhatsOnViews(QMEvent eventObj) {
        boolean itemAddedToMySchedule;
        if (mMyScheduleComponent != null
                && isEventInMySchedule(eventObj)) {
            itemAddedToMySchedule = true;
        } else {
            itemAddedToMySchedule = false;
        }

        boolean onNow;
        if (mWhatsOnComponent != null) {
            // The what's-on component only gates this query; the answer itself comes from
            // mEventDAO.
            onNow = mEventDAO.isEventOnNow(eventObj.getEventId(), 0);
        } else {
            onNow = false;
        }

        // Four cases. Scheduled and on now shows the label and the corner marker. On now only
        // shows the label in subtitle colour with no marker. Scheduled only shows just the marker.
        // Otherwise the text is cleared and both are hidden. Each branch sets the text and both
        // visibilities, so the result never depends on earlier view state.
        if (itemAddedToMySchedule && onNow) {
            TextUtility.setText(rightTextView, mLocaler.getString(L.LABEL_ON_NOW));
            rightTopCornerIndicator.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
        } else if (onNow) {
            TextUtility.setText(rightTextView, mLocaler.getString(L.LABEL_ON_NOW));
            TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
            rightTopCornerIndicator.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);

        } else if (itemAddedToMySchedule) {
            TextUtility.setText(rightTextView, "");
            rightTopCornerIndicator.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
        } else {
            TextUtility.setText(rightTextView, "");
            rightTopCornerIndicator.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
        }

        // The listener is attached on every bind, whether or not the button is visible.
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Post passes the work to the bottom of the queue.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showPopupMenu(view);
                    }
                });
            }
        });
    }

    /**
     * Decides membership by initialising a schedule record for this event and the user's attendee
     * id, then checking for a non-empty object id. The record is invalidated right after reading.
     * Any exception leaves the result false.
     */
    protected boolean isEventInMySchedule(QMEvent eventObj) {
        boolean addedToMySchedule = false;
        try {
            if (mMyScheduleComponent != null) {
                MyScheduleDAO myScheduleDAO = mMyScheduleComponent.getMyScheduleDAO();
                QMMySchedule uninitializedMySchedule = myScheduleDAO.init(eventObj.getEventId(), mUserManager.getUserAttendeeId());
                String mySchedItemQMOid = uninitializedMySchedule.getMyScheduleObjectId();
                uninitializedMySchedule.invalidate();
                addedToMySchedule = !TextUtils.isEmpty(mySchedItemQMOid);
            }
        } catch (Exception e) {
        }
        return addedToMySchedule;
    }

    private void showPopupMenu(View anchor) {
        // The event comes from the anchor's tag rather than mQMObject. Membership is read again,
        // so the menu reflects the state at tap time, not at bind time.
        QMEvent eventObj = (QMEvent) anchor.getTag();
        boolean itemAddedToMySchedule;
        if (mMyScheduleComponent != null
                && isEventInMySchedule(eventObj)) {
            itemAddedToMySchedule = true;
        } else {
            itemAddedToMySchedule = false;
        }

        if (mMyScheduleComponent != null) {
            String title = mMyScheduleComponent.getTitle();
            // The label is localised with the component's title as its argument, using the remove
            // text when the event is already scheduled.
            String menuItemName = mLocaler.getString(itemAddedToMySchedule ? L.BUTTON_REMOVE_SCHEDULE : L.BUTTON_ADD_TO_MYSCHEDULE, title);

            PopupMenu popup = new PopupMenu(mContext, anchor);
            final String eventId = eventObj.getEventId();
            // Only one item is added, so the listener only ever sees the id that matches the
            // current membership.
            int menuItemId = itemAddedToMySchedule ? REMOVE_FROM_MY_SCHEDULE_ID : ADD_TO_MY_SCHEDULE_ID;
            popup.getMenu().add(Menu.NONE, menuItemId, Menu.NONE, menuItemName);
            final QMEvent event = eventObj;
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean retVal = true;
                    switch (item.getItemId()) {
                        case ADD_TO_MY_SCHEDULE_ID:
                            mMyScheduleComponent.addToMySchedule(event, addRemoveMyScheduleCallback(eventId));
                            break;

                        case REMOVE_FROM_MY_SCHEDULE_ID:
                            // Removal hands the component a freshly initialised record for this
                            // event and attendee, the same lookup that isEventInMySchedule uses.
                            MyScheduleDAO myScheduleDAO = mMyScheduleComponent.getMyScheduleDAO();
                            QMMySchedule uninitializedMySchedule = myScheduleDAO.init(event.getEventId(), mUserManager.getUserAttendeeId());
                            mMyScheduleComponent.deleteFromMySchedule(uninitializedMySchedule, addRemoveMyScheduleCallback(eventId));
                            break;

                        default:
                            // Returning false leaves any other item unhandled.
                            retVal = false;
                    }
                    return retVal;
                }
            });

            popup.show();
        }
    }

    /**
     * Shared by add and remove. On error, only a read-only exception shows a toast and any other
     * error is ignored. On success, a MyScheduleChangeFromListEvent carrying the event id is
     * posted on the bus.
     */
    private QMCallback<Boolean> addRemoveMyScheduleCallback(final String eventId) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean isAddedToMySchedule, Exception e) {
                if (e != null) {
                    if (e instanceof QMMyScheduleReadOnlyException) {
                        // Show a toast informing the user that "My Schedule" is read-only
                        ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                    }
                } else {
                    MyScheduleChangeFromListEvent myScheduleEvent = new MyScheduleChangeFromListEvent(eventId);
                    QMEventBus.getInstance().post(myScheduleEvent);
                }
            }
        };
    }

    @Override
    public void styleView() {
        super.styleView();

        // The time line uses subtitle colour and size, the title is large, bold and in title
        // colour, and the location is normal size and italic.
        TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(textView1, mResources.getInteger(R.integer.subtitle_text_size));

        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView2, mResources.getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView2, Typeface.DEFAULT_BOLD);

        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView3, mResources.getInteger(R.integer.normal_text_size));
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        // Matches the colour used by the on-now-only branch in bindMyScheduleWhatsOnViews.
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void showRightView() {
        // Always shows the right action view, whereas the game widgets hide theirs after binding.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_event_widget;
    }
}
