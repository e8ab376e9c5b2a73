/*
 * Binds cursor rows of interests to widgets and flips the user's pick on a tap. getCursorData
 * turns each row into a QMInterest through the component's DAO. bindContents shows the right-side
 * tick when isMyInterest finds an active MyInterests row for the signed-in attendee. The click
 * listener flips that state, saves it locally through the component, and calls
 * notifyDataSetChanged so that rebinding redraws the tick.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedInterestWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Rows of the interests in one like-minded set. A tap picks or unpicks the interest for the user
 * (kept in MyInterests; the screen sends the picked set to the server when it closes); the tick on
 * the right shows the picked ones.
 */
public class LikeMindedInterestWidgetCursorAdapter extends QMWidgetCursorAdapter<QMInterest> {

    /**
     * Supplies the DAO and the local save; every lookup and every tap goes through it.
     */
    protected QMLikeMindedComponent mLikeMindedComponent;

    public LikeMindedInterestWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QMLikeMindedComponent likeMindedComponent) {
        super(context, cursor, quickEvent, styleSheet);
        mLikeMindedComponent = likeMindedComponent;
    }

    @Override
    protected QMInterest getCursorData(Cursor cursor) {
        return mLikeMindedComponent.getLikeMindedDAO().initInterest(cursor);
    }

    @Override
    protected QMWidget initWidget(QMInterest object) {
        return new QMLikeMindedInterestWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mContext.getString(R.string.LIKEMINDED_INTEREST_NAME));
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);

        QMInterest interest = getCursorData(cursor);
        // The tick sits in the row's parent rather than in the widget; rows without rowRightAction
        // are left alone.
        View rightActionView = view.getParent().findViewById(R.id.rowRightAction);
        if (rightActionView != null) {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
            // interest is picked.
            rightActionView.setVisibility(isMyInterest(interest.getInterestsId()) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * An interest counts as picked only if its MyInterests row exists and is active, so a stored
     * but inactive row reads as not picked. The looked-up model is only used for this check and is
     * invalidated right after it.
     */
    protected boolean isMyInterest(String interestId) {
        String attendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
        QMMyInterest myInterest = mLikeMindedComponent.getLikeMindedDAO().initMyInterest(interestId, attendeeId);
        boolean isMyInterest = myInterest.exists() && myInterest.isActive();
        myInterest.invalidate();
        return isMyInterest;
    }

    @Override
    public QMWidgetAction<QMInterest> getItemClickListener(QMInterest object) {
        return new QMWidgetAction<QMInterest>(mContext, object) {
            @Override
            public void click(View view, QMInterest obj) {
                String interestId = obj.getInterestsId();
                String attendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
                LikeMindedDAO likeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();
                // Passes the flipped state, so a picked interest becomes inactive and an unpicked
                // one becomes active. createMyLikeMindedInterest reuses the stored row or builds
                // one keyed attendeeId_interestId.
                QMMyInterest myInterest = likeMindedDAO.createMyLikeMindedInterest(interestId, attendeeId, !isMyInterest(interestId));
                mLikeMindedComponent.saveInterestLocally(myInterest);
                myInterest.invalidate();
                // Rebinds the visible rows so bindContents redraws each tick from the saved state.
                notifyDataSetChanged();
            }
        };
    }
}
