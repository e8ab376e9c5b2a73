/*
 * Event row for the what's-on-now screen that inherits all building and binding from QMEventWidget
 * and changes only when the overflow menu is shown. Both constructors forward every argument
 * unchanged. The longer one also passes the view type, the schedule and what's-on components, the
 * DAO, the localer and the user manager.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * The widget presented in the whatson now fragment
 */
public class QMWhatsOnWidget extends QMEventWidget {

    public QMWhatsOnWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMEvent qmObject, String contentRowDescriptor) {
        super(context, qmContext, styleSheet, mPic, qmObject, contentRowDescriptor);
    }

    public QMWhatsOnWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMEvent qmObject, String contentRowDescriptor, EventWidgetViewType eventWidgetViewType, QMMyScheduleComponent myScheduleComponent, QMWhatsOnNowComponent whatsOnComponent, EventDAO eventDAO, Localer localer, QMUserManager userManager) {
        super(context, qmContext, styleSheet, mPic, qmObject, contentRowDescriptor, eventWidgetViewType, myScheduleComponent, whatsOnComponent, eventDAO, localer, userManager);
    }

    @Override
    protected boolean isOverflowMenuVisible() {
        // The menu shows only when a schedule component exists, is publicly available and does not
        // allow removing events; a null component hides the menu and avoids a null dereference.
        return mMyScheduleComponent != null && mMyScheduleComponent.isPubliclyAvailable() && !mMyScheduleComponent.doesAllowRemoveEvents();
    }
}
