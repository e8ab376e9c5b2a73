/*
 * An event row that can add a notes button for session check-in on top of the base event binding.
 * bindView looks up the session check-in component among the quick event's components. When notes
 * are enabled, it shows the right menu icon, and a click opens the notes editor for the current
 * user's check-in on this event; otherwise it hides the icon. On non-transparent themes it then
 * tints the right menu and the top corner indicator with the subtitle color.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSessionCheckInWidget extends QMEventWidget {

    /**
     * This is the source of the component map and of the user manager read when the notes button
     * is clicked.
     */
    private QMQuickEvent qmQuickEvent;

    public QMSessionCheckInWidget(Context context, QMContext qmContext, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet,
                                  QPicQMContext mPic, QMEvent data, String contentDescriptor,
                                  EventWidgetViewType viewType, QMMyScheduleComponent component,
                                  QMWhatsOnNowComponent whatsOnNowComponent, EventDAO eventDAO, Localer localer, QMUserManager qmUserManager) {

        super(context, qmContext, styleSheet, mPic, data, contentDescriptor, viewType, component, whatsOnNowComponent,
                eventDAO, localer, qmUserManager);
        this.qmQuickEvent = qmQuickEvent;
    }


    @Override
    public void bindView(View convertView){
        super.bindView(convertView);
        final QMSessionCheckInComponent sessionCheckInComponent =
                (QMSessionCheckInComponent) qmQuickEvent.getQMComponentsByName().get(QMSessionCheckInComponent.getComponentName());
        // All three checks must pass. A missing or unconfigured component hides the button, and so
        // does an enableNotes value other than "true" in any letter case: "TRUE" passes, "yes"
        // does not.
        if(sessionCheckInComponent != null && sessionCheckInComponent.isConfigured() &&
                "true".equalsIgnoreCase(sessionCheckInComponent.getField("enableNotes"))){
            rightMenuView.setVisibility(View.VISIBLE);
            rightMenuView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_row_note_selector));
            rightMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting defers the lookup and launch until after the click has been handled.
                    // The check-in record is read at click time, not when the row was bound.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            QMMySessionCheckIn sessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(
                                    mQMObject.getEventId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());

                            Intent sessionNotesIntent = sessionCheckInComponent.getEditNotesIntent(mContext);
                            sessionNotesIntent.putExtra("activeRecordObjectID", sessionCheckIn.getMySessionCheckInId());
                            mContext.startActivity(sessionNotesIntent);
                        }
                    });
                }
            });
        }else{
            rightMenuView.setVisibility(View.GONE);
        }

        // Tinting runs whether or not the notes button is visible, and it reuses whatever
        // drawables the two views currently hold.
        if (!mStyleSheet.isThemeTransparent()) {
            Drawable rightMenu = rightMenuView.getDrawable();
            Drawable myFavouriteIndicator = rightTopCornerIndicator.getDrawable();
            BitmapDrawableUtility.styleDrawable(rightMenu, mStyleSheet.getSubtitleColor());
            rightMenuView.setImageDrawable(rightMenu);

            BitmapDrawableUtility.styleDrawable(myFavouriteIndicator, mStyleSheet.getSubtitleColor());
            rightTopCornerIndicator.setImageDrawable(myFavouriteIndicator);
        }
    }
}
