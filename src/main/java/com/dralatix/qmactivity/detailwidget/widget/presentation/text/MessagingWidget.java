/*
 * Builds a message row for inbox and other folders. setDataMapper picks the sender for inbox
 * messages and the recipient otherwise, then adds subject, body and a short date-time badge.
 * bindView runs after the base binding and sets bold text and badge visibility from the same data.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import java.text.DateFormat;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Message row: the other party (sender in the inbox, recipient otherwise), subject and the start
 * of the body, with the sent time as badge. Unread messages show their first line in bold.
 */
public class MessagingWidget extends QMStandardRowWidget<QMMessage> {

    protected MessageDAO mMessageDAO;

    public MessagingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMMessage message, MessageDAO messageDAO, String contentDescriptor) {
        super(context, qmContext, styleSheet, mPic, message, contentDescriptor);
        mStyleSheet = styleSheet;
        mMessageDAO = messageDAO;
    }

    protected boolean isInboxMessage() {
        // Compares the enum constant's name with the stored folder-type string; mQMObject must be
        // non-null.
        return QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mQMObject.getFolderType());
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            dataMapper.setTextView1Data(isInboxMessage() ? mQMObject.getSenderName() : mQMObject.getReceipientName());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.MESSAGING_ROW));
            dataMapper.setTextView2Data(mQMObject.getSubject());
            dataMapper.setTextView3Data(mQMObject.getBody());
            String sentTime = mQMObject.getSentTime();
            // The badge is built only from a non-empty, digits-only string, so a value such as
            // "12a" or "" leaves the badge unset instead of failing in parseLong.
            if (!TextUtils.isEmpty(sentTime) && TextUtils.isDigitsOnly(sentTime)) {
                dataMapper.setBadgeText(DateTimeExtensions.formatLocaleDateTime(Long.parseLong(sentTime), DateFormat.SHORT));
            }
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View itemView) {
        super.bindView(itemView);
        if (mQMObject != null) {
            // Only unread inbox messages are bold; messages in other folders always use normal
            // weight.
            boolean unread = isInboxMessage() && !mQMObject.getIsRead();
            TextUtility.setTextTypeFace(textView1, unread ? Typeface.BOLD : Typeface.NORMAL);
            // Reads the badge from the inherited dataMapper field, hiding the right text when the
            // badge is null or empty.
            TextUtility.setViewVisibility(rightTextView, TextUtils.isEmpty(dataMapper.getBadgeTextData()) ? View.GONE : View.VISIBLE);
        }
    }
}
