/*
 * Base for detail fragments that list related records from a cursor. It gives each item a click
 * listener and closes the cursor when the fragment is destroyed. getItemClickListener looks up the
 * target component by name only when the item is clicked, so the lookup uses the components loaded
 * at that moment.
 */
package com.dralatix.qmactivity.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

public abstract class QMDetailsListPartialFragment extends QMDetailsFragment {

    protected Cursor mCursor;

    @Override
    protected void styleViews() {

    }

    /**
     * Opens the detail view of the given component for the record, or asks the user to log in
     *
     * @param qmObject           the record whose ID is passed to the detail view
     * @param qpComponentName The qpcomponent
     * @return the clicklistener
     */
    protected View.OnClickListener getItemClickListener(final QMObject qmObject, final String qpComponentName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMComponent detailComponent = qmQuickEvent.getQMComponentsByName()
                        .get(qpComponentName);
                // The detail view opens only when the component exists and needs no login;
                // otherwise the user is asked whether to log in.
                if (detailComponent != null && !detailComponent.isLoginRequired()) {
                    Intent intent = detailComponent.getDetailIntent(mContext, null);
                    Bundle b = new Bundle();
                    // The record ID goes under the key ID, which is the key WidgetDetailsFragment
                    // reads in initData.
                    b.putLong("ID", qmObject.getId());
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    // The message includes the component's title, or its name when it is not loaded; Yes starts the user manager's
                    // log-on view and No only dismisses the dialog.
                    String componentTitle = detailComponent != null ? detailComponent.getTitle() : qpComponentName;
                    AlertDialog alert = new AlertDialog.Builder(mContext).setMessage(localer.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE, componentTitle))
                            .setTitle(localer.getString(L.LABEL_LOGIN_REQUIRED))
                            .setPositiveButton(localer.getString(L.ALERT_YES), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface _dialog, int id) {
                                    Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
                                    startActivity(logOnIntent);
                                }
                            })
                            .setNegativeButton(localer.getString(L.ALERT_NO), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alert.show();
                }

            }

        };
    }


    @Override
    public void onDestroy() {
        // The cursor is closed after the superclass onDestroy, which has already invalidated
        // mDetailObject.
        super.onDestroy();
        if (mCursor != null)
            mCursor.close();
    }


}
