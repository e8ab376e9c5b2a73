/*
 * Specializes the shared search screen for exhibitors. It builds a cursor adapter from the
 * exhibitors component's data access object, the event and its style sheet, and sets a localized
 * query hint. Tapping a row opens the component's detail screen, with the row id passed along. On
 * resume, any text still in the search box is filtered again, so the list matches the visible
 * query.
 */
package com.dralatix.conference.exhibitors.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class ExhibitorSearchActivity extends SearchActivity {

    @Override
    protected void onResume() {
        super.onResume();
        String enteredText = mSearchView.getQuery().toString();
        // TextUtils.isEmpty treats both null and "" as empty, so a blank box leaves the adapter
        // unfiltered.
        if (!TextUtils.isEmpty(enteredText)) {
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
    public void setupAdapters() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        // The exhibitors component is looked up by its fixed name in the event's name-to-component
        // map, and the cast expects that entry to be a QMExhibitorsComponent.
        QMExhibitorsComponent qpExhibitorComponent = (QMExhibitorsComponent) qmQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
        ExhibitorDAO exhibitorDAO = qpExhibitorComponent.getExhibitorDAO();


        mCurrentAdapter = new ExhibitorWidgetCursorAdapter(this, null, quickEvent, styleSheet, exhibitorDAO, qpExhibitorComponent == null ? null : qpExhibitorComponent.getPlaceholderDrawable(this));


    }

    @Override
    public void setupActionItems() {
        String searchHint = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(searchHint);
    }

    /* (non-Javadoc)
     * @see com.dralatix.core.view.search.SearchActivity#getItemClickListener()
     */
    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The detail intent is built without an object, so the tapped row's id travels
                // only in the bundle: a row with id 42 arrives as the long extra ID=42.
                Intent intent = qmComponent.getDetailIntent(ExhibitorSearchActivity.this, null);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }
}
