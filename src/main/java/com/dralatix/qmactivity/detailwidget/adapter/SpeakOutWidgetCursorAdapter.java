/*
 * Shows speak-out posts from a cursor. Each post is drawn by a speak-out widget with its right
 * view always visible and a report flag. bindContents reads the row again and sets the flag icon
 * to plain or selected, depending on whether the flagged-content DAO has a record for the post. It
 * tints the flag on opaque themes and attaches the social menu for the speak-out id. The social
 * menu helper exists only after prepareSocialMenu, so that method must be called before rows with
 * a flag view are bound. A tap opens the speakouts component's detail screen for the author, but
 * only when that attendee exists and is published.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;

import java.util.Map;

public class SpeakOutWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSpeakOut> {

    /**
     * Set only by prepareSocialMenu and null until then. bindContents uses it for every row that
     * has a flag view.
     */
    private SocialMenuHelper socialMenuHelper;
    protected SpeakOutDAO mSpeakOutDAO;
    protected MyFlaggedContentDAO mMyFlaggedContentDAO;
    /**
     * Used at click time to resolve a post's author.
     */
    protected AttendeeDAO mAttendeeDao;

    public SpeakOutWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, SpeakOutDAO speakOutDAO, MyFlaggedContentDAO myFlaggedContentDAO, AttendeeDAO attendeeDAO) {
        super(context, data, qmQuickEvent, styleSheet);
        mSpeakOutDAO = speakOutDAO;
        mMyFlaggedContentDAO = myFlaggedContentDAO;
        mAttendeeDao = attendeeDAO;
    }

    @Override
    protected QMSpeakOut getCursorData(Cursor cursor) {
        QMSpeakOut qmSpeakOut = mSpeakOutDAO.init(cursor);
        return qmSpeakOut;
    }

    @Override
    protected QMWidget initWidget(QMSpeakOut object) {
        QMSpeakOutWidget widget = new QMSpeakOutWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);

        return widget;
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        ((QMSpeakOutWidget) mWidget).showRightView();

        ImageView reportFlagImageView = ((QMSpeakOutWidget) mWidget).getReportFlagView();
        // Rows whose widget has no flag view skip the icon, the tint and the social menu.
        if (reportFlagImageView != null) {

            // Reads the row again. getCursorData already built one object for the same row during
            // super.bindContents.
            QMSpeakOut speakOut  = mSpeakOutDAO.init(cursor);

                    // The flag lookup is keyed by the post's attendee id, the fixed "SpeakOuts"
                    // type and the post's object id. Plain icon means not flagged; selected icon
                    // means flagged.
                    if (!mMyFlaggedContentDAO.isMyFlaggedContentInDB(speakOut.getAttendeeId(), "SpeakOuts", speakOut.getObjectId())) {
                reportFlagImageView.setImageResource(R.drawable.icon_flag);
            } else {
                reportFlagImageView.setImageResource(R.drawable.icon_flag_selected);
            }

            // Tints the flag with the body text colour only on opaque themes. Transparent themes
            // keep the drawable's own colours.
            if (!mStyleSheet.isThemeTransparent()) {
                BitmapDrawableUtility.styleImageView(reportFlagImageView, mStyleSheet.getBodyTextColor());
            }

            // Ties the report menu to this post's speak-out id. socialMenuHelper must already
            // exist.
            socialMenuHelper.prepareMenu(reportFlagImageView,speakOut.getSpeakoutId());

        }

    }

    @Override
    public QMWidgetAction<QMSpeakOut> getItemClickListener(QMSpeakOut object) {
        return new QMWidgetAction<QMSpeakOut>(mContext, object) {
            @Override
            public void click(View view, QMSpeakOut obj) throws Exception {
                String attendeeId = obj.getAttendeeId();

                // Looks up the author by the attendee id stored on the post.
                QMAttendee attendee = mAttendeeDao.init(attendeeId);

                // Navigation happens only for an attendee that exists and is published. Any other
                // tap does nothing visible.
                if (attendee.exists() && attendee.getPublish()) {
                    Map<String,QMComponent> mapComponents = mQMQuickEvent.getQMComponentsByName();
                    QMComponent detailComponent = mapComponents.get(QMSpeakoutsComponent.getComponentName());
                    Intent intent = detailComponent.getDetailIntent(mContext, null);
                    QL.with(mQMQuickEvent.getQMContext(), this).i("Item clicked: " + attendee.getId());

                    Bundle bundle = new Bundle();
                    // The author's attendee id, not the post id, goes under "ID" for the speakouts
                    // detail screen.
                    bundle.putLong("ID", attendee.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                // Called on both branches after the check.
                attendee.invalidate();
            }
        };
    }

    /**
     * The parameters shadow the fields of the same name. The helper is built from the arguments
     * passed in, not from the adapter's own context and localer.
     */
    public void prepareSocialMenu(Context mContext, Localer mLocaler, QMContentReporter qmContentReporter, QMCallback<String> mReportContentCallback) {
        socialMenuHelper = new SocialMenuHelper(mContext, mLocaler, qmContentReporter, mReportContentCallback);
    }

}
