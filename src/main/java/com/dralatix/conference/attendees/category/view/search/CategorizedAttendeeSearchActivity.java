/*
 * Supplies the attendee search screen with a list adapter limited to one category, reusing
 * everything else from AttendeeSearchActivity. setupAdapters reads the category id from the
 * launching intent and passes it to a categorized cursor adapter, along with both DAOs of the
 * categorized attendees component. The adapter is created with no initial cursor.
 */
package com.dralatix.conference.attendees.category.view.search;

import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.CategorizedAttendeeWidgetCursorAdapter;
import com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;

public class CategorizedAttendeeSearchActivity extends AttendeeSearchActivity {

    @Override
    public void setupAdapters() {
        String categoryId = "";
        Bundle bundle = getIntent().getExtras();

        // If there are no extras or the key is missing, categoryId keeps its initial empty value
        // instead of becoming null.
        if (bundle != null && bundle.containsKey("activeRecordObjectID")) {
            categoryId = bundle.getString("activeRecordObjectID");
        }
        QMCategorizedAttendeesComponent qmAttendeesComponent = (QMCategorizedAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        mCurrentAdapter = new CategorizedAttendeeWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet,
                qmAttendeesComponent.getQPAttendeeDAO(),qmAttendeesComponent.getCategoryDAO(), categoryId);
    }

}
