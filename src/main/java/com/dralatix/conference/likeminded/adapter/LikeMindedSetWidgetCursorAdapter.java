/*
 * Binds cursor rows of like-minded sets to widgets and opens a set on a tap. Each row becomes a
 * QMLikeMinded through the component's DAO. bindContents then queries the attendee's active
 * MyInterests rows for that set and shows the right-side tick when at least one is found. The
 * click listener starts the component's detail screen and passes the set's long id from getId
 * under the "ID" extra.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedSetWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Rows of like-minded sets; the tick on the right shows on the sets in which the user has picked
 * interests. A tap opens the set's interests.
 */
public class LikeMindedSetWidgetCursorAdapter extends QMWidgetCursorAdapter<QMLikeMinded> {

    protected QMLikeMindedComponent mLikeMindedComponent;

    public LikeMindedSetWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QMLikeMindedComponent likeMindedComponent) {
        super(context, cursor, quickEvent, styleSheet);
        mLikeMindedComponent = likeMindedComponent;
    }

    @Override
    protected QMLikeMinded getCursorData(Cursor cursor) {
        return mLikeMindedComponent.getLikeMindedDAO().init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMLikeMinded object) {
        return new QMLikeMindedSetWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mContext.getString(R.string.LIKEMINDED_INTEREST_NAME));
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);

        QMLikeMinded likeMinded = getCursorData(cursor);
        String attendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
        // Runs one query per bound row; the cursor is only counted and is closed straight away.
        Cursor myInterests = mLikeMindedComponent.getLikeMindedDAO().getMyInterestListingData(likeMinded.getLikeMindedId(), attendeeId);
        // Example: two active picks in this set give a count of 2, so the tick shows; a count of 0
        // makes it INVISIBLE, which keeps the row's layout.
        boolean hasMyInterests = myInterests.getCount() > 0;
        myInterests.close();

        View rightActionView = view.getParent().findViewById(R.id.rowRightAction);
        if (rightActionView != null) {
            rightActionView.setVisibility(hasMyInterests ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public QMWidgetAction<QMLikeMinded> getItemClickListener(QMLikeMinded object) {
        return new QMWidgetAction<QMLikeMinded>(mContext, object) {
            @Override
            public void click(View view, QMLikeMinded obj) {
                Intent intent = mLikeMindedComponent.getDetailIntent(mContext, null);
                Bundle bundle = new Bundle();
                // The set travels as its long id from getId, not as its likeMindedId string.
                bundle.putLong("ID", obj.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        };
    }
}
