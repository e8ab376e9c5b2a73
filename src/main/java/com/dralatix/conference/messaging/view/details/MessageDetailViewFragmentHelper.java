/*
 * Builds the read-only view of one message: a header section with two name rows, a date row and a
 * subject row, and a body section with the message text. The labels and names in the two name rows
 * depend on the message's folder type. For inbox messages the top row is labeled From and shows
 * the sender. For sent messages it is labeled To and shows the recipient, and the bottom row swaps
 * both. Each name is looked up as an attendee, falling back to the name stored on the message.
 * getWidgetSections stores the context, style sheet and message that the private builders read, so
 * it must run before them.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLeftLabelSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class MessageDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    private QMQuickEvent mQMQuickEvent;
    private MessageDAO mMessageDAO;
    private AttendeeDAO mAttendeeDAO;
    private QMMessage mQMMessage;
    private QMContext mQMContext;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private FragmentManager mFragmentManager;
    Localer mLocaler;


    public MessageDetailViewFragmentHelper(QMQuickEvent quickEvent, MessageDAO messageDAO, AttendeeDAO attendeeDAO) {
        this.mQMQuickEvent = quickEvent;
        this.mMessageDAO = messageDAO;
        this.mAttendeeDAO = attendeeDAO;
        this.mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
    }


    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mStyleSheet = styleSheet;
        // The cast means qmObject must be a QMMessage; any other type throws ClassCastException.
        // It is stored before the builders run because they read it.
        this.mQMMessage = (QMMessage) qmObject;
        this.mFragmentManager = fragmentManager;

        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<>();
        QMWidgetSectionInterface messageHeaderSection = addMessageHeaderDetails();
        QMWidgetSectionInterface messageBodySection = addMessageBodyDetails();
        widgetSections.add(messageHeaderSection);
        widgetSections.add(messageBodySection);

        return widgetSections;
    }

    protected QMWidgetSectionInterface addMessageHeaderDetails(){
        QMWidgetSection section = new QMWidgetSection(mContext);

        // Four label-value rows; the top, none, none, bottom rounding set below makes them draw as
        // one rounded block.
        QMLeftLabelSingleTextWidget fromNameWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext(), null);
        QMLeftLabelSingleTextWidget toNameWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext(), null);
        QMLeftLabelSingleTextWidget dateWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext(), null);
        QMLeftLabelSingleTextWidget subjectWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext(), null);


        QMPresentationWidgetDataMapper fromNameWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        QMPresentationWidgetDataMapper toNameWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        QMPresentationWidgetDataMapper dateWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        QMPresentationWidgetDataMapper subjectWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        fromNameWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
        toNameWidget.setBackgroundByType(WidgetBackgroundRoundedType.none, false);
        dateWidget.setBackgroundByType(WidgetBackgroundRoundedType.none, false);
        subjectWidget.setBackgroundByType(WidgetBackgroundRoundedType.bottom, false);


        String fromNameFieldLabel;
        String toNameFieldLabel;
        // The folder type is stored as a string, so it is compared with the enum constant's name.
        // Any folder other than inbox gets the To label on top and the From label below.
        if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mQMMessage.getFolderType())) {
            fromNameFieldLabel = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_FROM);
            fromNameWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MESSAGE_DETAIL_FROM));
            toNameFieldLabel = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
            toNameWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MESSAGE_DETAIL_TO));

        } else {
            fromNameFieldLabel = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
            fromNameWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MESSAGE_DETAIL_TO));
            toNameFieldLabel = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_FROM);
            toNameWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MESSAGE_DETAIL_FROM));
        }

        String subjectFieldLabel = mLocaler.getString(L.LABEL_SUBJECT)+":";
        String dateFieldLabel = mLocaler.getString(L.LABEL_DATE)+":";

        fromNameWidgetDataMapper.setTextView1Data(fromNameFieldLabel);
        toNameWidgetDataMapper.setTextView1Data(toNameFieldLabel);
        dateWidgetDataMapper.setTextView1Data(dateFieldLabel);
        subjectWidgetDataMapper.setTextView1Data(subjectFieldLabel);


        // The top and bottom values come from helpers that pick sender or recipient by folder
        // type, matching the labels chosen above.
        String fromNameFieldValue = getMessageTopNameFieldValue();
        String toNameFieldValue = getMessageBottomNameFieldValue();
        String subjectFieldValue = mQMMessage.getSubject();
        // The sent time is stored as a numeric string and parsed to a long before being formatted
        // in the long locale format. A non-numeric value throws NumberFormatException.
        String dateFieldValue = DateTimeExtensions.formatLocaleDateTime(Long.parseLong(mQMMessage.getSentTime()), DateTimeExtensions.FORMAT_LONG);


        fromNameWidgetDataMapper.setTextView2Data(fromNameFieldValue);
        toNameWidgetDataMapper.setTextView2Data(toNameFieldValue);
        dateWidgetDataMapper.setTextView2Data(dateFieldValue);
        subjectWidgetDataMapper.setTextView2Data(subjectFieldValue);


        dateWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MESSAGE_DETAIL_DATE));
        subjectWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MESSAGE_DETAIL_SUBJECT));

        fromNameWidget.setDataMapper(fromNameWidgetDataMapper);
        toNameWidget.setDataMapper(toNameWidgetDataMapper);
        dateWidget.setDataMapper(dateWidgetDataMapper);
        subjectWidget.setDataMapper(subjectWidgetDataMapper);


        section.addWidget(fromNameWidget);
        section.addWidget(toNameWidget);
        section.addWidget(dateWidget);
        section.addWidget(subjectWidget);

        return section;

    }

    protected QMWidgetSectionInterface addMessageBodyDetails(){
        QMWidgetSection section = new QMWidgetSection(mContext);

        // The body is a single fully rounded block holding the message text.
        QMSmartTextBlockWidget bodyWidget = new QMSmartTextBlockWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext(), null);
        bodyWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);

        QMPresentationWidgetDataMapper bodyWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        bodyWidgetDataMapper.setTextView1Data(mQMMessage.getBody());
        bodyWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MESSAGE_DETAIL_BODY));
        bodyWidget.setDataMapper(bodyWidgetDataMapper);

        section.addWidget(bodyWidget);

        return section;
    }

    /**
     * For sent messages the top row is the recipient; otherwise it is the sender. A sender id of
     * "Admin" returns the literal "Admin" without any attendee lookup.
     */
    private String getMessageTopNameFieldValue() {
        String name;
        String senderId;
        if(mQMMessage.getFolderType().equals(QMMessagingComponent.QMFolderType.QMSentFolderType.name())){
            senderId = mQMMessage.getRecipientId();
            name  =  mQMMessage.getReceipientName();
        }else{
            if(mQMMessage.getSenderId().equals("Admin")){
                return "Admin";
            }
            senderId = mQMMessage.getSenderId();
            name =  mQMMessage.getSenderName();
        }
        return getMessageNameFieldValue(senderId, name);
    }

    /**
     * Mirrors the top row: the sender for sent messages and the recipient for every other folder,
     * with no Admin special case.
     */
    private String getMessageBottomNameFieldValue(){
        String name;
        String senderId;
        if(mQMMessage.getFolderType().equals(QMMessagingComponent.QMFolderType.QMSentFolderType.name())){
            senderId = mQMMessage.getSenderId();
            name = mQMMessage.getSenderName();
        }else{
            senderId = mQMMessage.getRecipientId();
            name =  mQMMessage.getReceipientName();
        }
        return getMessageNameFieldValue(senderId, name);
    }

    /**
     * Prefers the full name of the attendee with this id when that attendee record exists, and
     * otherwise uses the name stored on the message. Example: a known id gives the attendee's full
     * name; an unknown id returns senderName unchanged.
     */
    private String getMessageNameFieldValue(String senderId, String senderName){
        String fieldValue;
        QMAttendee qmAttendee = mAttendeeDAO.init(senderId);
        if(qmAttendee.exists()){
            fieldValue = qmAttendee.getFullName();
        }else{
            fieldValue = senderName;
        }
        return fieldValue;

    }


}
