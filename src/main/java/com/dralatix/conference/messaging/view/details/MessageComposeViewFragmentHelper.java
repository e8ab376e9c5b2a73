/*
 * Builds the two widget sections of a message compose screen: a header with a recipient
 * auto-complete field above a subject field, and a multi-line body field, all prefilled from a
 * MessageComposeTextData. getWidgetSections must run first, because it stores the context and
 * style sheet and creates the widgets that the other public methods read.
 * getCurrentComposeTextData copies what the user typed back into the held data object.
 * setTextWatcher re-checks after each recipient or subject edit whether sending is allowed and
 * reports the result to the hosting fragment.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.messaging.adapter.MessageComposeSendeeAutoCompleterAdapter;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMLeftLabelEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWithLabelWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWithLabelWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMMultiLineEditTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

public class MessageComposeViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * Event configuration; the constructor also takes the context and localizer from it, and the
     * header section takes its picture context from it.
     */
    private QMQuickEvent mQuickEvent;
    private MessageDAO mMessageDAO;
    private AttendeeDAO mAttendeeDAO;
    private QMContext mQMContext;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private FragmentManager mFragmentManager;
    private Localer mLocaler;
    private QMEditTextDataMapper mBodyEditTextDataMapper;
    private QMLeftLabelEditTextDataMapper mSubjectEditTextDataMapper;
    private QMEditTextWithLabelWidget mSubjectEditTextWidget;
    private QMMultiLineEditTextWidget mBodyEditTextWidget;
    private QMAutoCompleteTextWidgetDataMapper mAutoCompleteTextDataMapper;
    private MessageComposeSendeeAutoCompleterAdapter mAutoCompleteAdpter;

    /**
     * Created in getMessageComposeHeaderSection, so it is null until getWidgetSections has run and
     * any earlier read fails.
     */
    private QMAutoCompleteTextWidget<MessageComposeSendeeAutoCompleterAdapter> mRecipientAutoCompleteTextWidget;
    /**
     * Holds the prefill values for the fields and is the object that getCurrentComposeTextData
     * overwrites and returns; its reply flag decides where focus starts.
     */
    private MessageComposeTextData mMessageComposeInitialData;



    /**
     * Only stores collaborators; no widget exists until getWidgetSections is called.
     */
    public MessageComposeViewFragmentHelper(QMQuickEvent quickEvent,
                                            MessageDAO messageDAO,
                                            AttendeeDAO attendeeDAO,
                                            MessageComposeSendeeAutoCompleterAdapter autoCompleteAdapter,
                                            @NonNull MessageComposeTextData composeInitialData){
        this.mQuickEvent = quickEvent;
        this.mMessageDAO = messageDAO;
        this.mAttendeeDAO = attendeeDAO;
        this.mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
        this.mAutoCompleteAdpter = autoCompleteAdapter;
        this.mMessageComposeInitialData = composeInitialData;
    }
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // Kept in fields because the section builders below take no parameters and read these
        // values.
        mContext = context;
        mStyleSheet = styleSheet;
        mFragmentManager = fragmentManager;

        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<>();
        // The header is added first and the body second, so the recipient and subject sit above
        // the message text.
        QMWidgetSectionInterface messageHeaderSection = getMessageComposeHeaderSection();
        QMWidgetSectionInterface messageBodySection = getMessageComposeBodySection();
        widgetSections.add(messageHeaderSection);
        widgetSections.add(messageBodySection);
        return widgetSections;


    }



    protected QMWidgetSectionInterface getMessageComposeHeaderSection(){
        QMWidgetSection section = new QMWidgetSection(mContext);



        // A new mapper is built on each call, so the recipient field reflects the current prefill
        // data.
        mAutoCompleteTextDataMapper = new QMAutoCompleteTextWidgetDataMapper(mStyleSheet);
        if (mMessageComposeInitialData != null) {
            mAutoCompleteTextDataMapper.setTextView2Data(mMessageComposeInitialData.getRecipientName());
        }

        String enterNameLabel = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);


        mAutoCompleteTextDataMapper.setTextView1Data(enterNameLabel);
        // On a reply the recipient is fixed, so editing is turned off. On a new message the
        // recipient field takes focus because it is the first field to fill in.
        if(mMessageComposeInitialData.isReply()){
            mAutoCompleteTextDataMapper.setEditTextIsEnabled(false);

        }else{
            mAutoCompleteTextDataMapper.setEditTextShouldRequestFocus(true);

        }
        mAutoCompleteTextDataMapper.setEditTextContentDescription(mContext.getString(R.string.MESSAGE_COMPOSE_RECIPIENT));

        mRecipientAutoCompleteTextWidget = new QMAutoCompleteTextWithLabelWidget<>(mContext,
                mQMContext,
                mStyleSheet,
                mQuickEvent.getQPicContext(),
                mAutoCompleteAdpter,
                mAutoCompleteTextDataMapper,
                null);




        // Label and subject text are prefilled from the data; the input type asks the keyboard to
        // capitalize sentences and autocorrect.
        mSubjectEditTextDataMapper = new QMLeftLabelEditTextDataMapper("0", mMessageComposeInitialData.getSubject(), null);
        String subjectLabel = mLocaler.getString(L.LABEL_SUBJECT)+":";
        mSubjectEditTextDataMapper.setLabelText(subjectLabel);
        mSubjectEditTextDataMapper.setTextViewContentDescription(mContext.getString(R.string.MESSAGE_COMPOSE_SUBJECT));
        mSubjectEditTextDataMapper.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        mSubjectEditTextWidget = new QMEditTextWithLabelWidget(mContext,
                mQMContext,
                mStyleSheet,
                0,
                mSubjectEditTextDataMapper, null);

        // Top rounding on the recipient and bottom rounding on the subject make the two widgets
        // draw as one rounded block.
        mRecipientAutoCompleteTextWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
        mSubjectEditTextWidget.setBackgroundByType(WidgetBackgroundRoundedType.bottom, false);

        section.addWidget(mRecipientAutoCompleteTextWidget);
        section.addWidget(mSubjectEditTextWidget);


        return  section;
    }

    protected QMWidgetSectionInterface getMessageComposeBodySection(){
        QMWidgetSection section = new QMWidgetSection(mContext);

        // The widget is created with empty text; its real content and input settings come from the
        // data mapper attached below.
        mBodyEditTextWidget = new QMMultiLineEditTextWidget(mContext,
                mQMContext,
                mStyleSheet,
                "",
                "",
                0,
                null);
        mBodyEditTextWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);
        mBodyEditTextDataMapper = new QMEditTextDataMapper(
                "0",
                mMessageComposeInitialData.getBody(),
                "");
        mBodyEditTextDataMapper.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_AUTO_CORRECT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // On a reply, focus goes to the body with the cursor at the start, so the user types above
        // any prefilled text.
        if(mMessageComposeInitialData.isReply()){
            mBodyEditTextDataMapper.setTextShouldRequestFocus(true);
            mBodyEditTextDataMapper.setShouldDefaultCursorToStart(true);
        }
        mBodyEditTextDataMapper.setTextViewContentDescription(mContext.getString(R.string.MESSAGE_COMPOSE_BODY));

        mBodyEditTextWidget.setDataMapper(mBodyEditTextDataMapper);
        section.addWidget(mBodyEditTextWidget);
        return  section;
    }



    /**
     * Reads the live text of all three fields and writes it into the held data object. It returns
     * that same instance, so callers share state with this helper.
     */
    public MessageComposeTextData getCurrentComposeTextData(){
        String recipientName = mRecipientAutoCompleteTextWidget.getInputText();
        String subject = mSubjectEditTextWidget.getText();
        String body = mBodyEditTextWidget.getText();
        mMessageComposeInitialData.setRecipientName(recipientName);
        mMessageComposeInitialData.setBody(body);
        mMessageComposeInitialData.setSubject(subject);
        return mMessageComposeInitialData;
    }

    /**
     * Replaces the held data with empty values and a non-reply flag. Widgets already built keep
     * their text until getWidgetSections builds new ones.
     */
    public void resetInputWidgetData(){
                mMessageComposeInitialData = new MessageComposeTextData("", "", "", false);

    }


    /**
     * Installs one shared watcher on the recipient and subject fields only, so body edits do not
     * trigger a re-check. Call it after getWidgetSections, because it uses widgets created there.
     */
    public void setTextWatcher(){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Sending needs a non-empty recipient and a subject with at least one
                // non-whitespace character; the body is not checked. Example: with a recipient
                // filled in and a subject of "   ", trim gives an empty string, so canSend is
                // false.
                boolean hasValidRecipients = false;
                boolean hasValidSubject = false;

                if(mRecipientAutoCompleteTextWidget.isEmpty()){
                    hasValidRecipients = false;
                }else{
                    hasValidRecipients = true;
                }

                String subjectText = mSubjectEditTextWidget.getText();

                if(TextUtils.isEmpty(subjectText) || TextUtils.isEmpty(subjectText.trim())){
                    hasValidSubject = false;
                }else{
                    hasValidSubject = true;
                }


                // The result goes to the hosting fragment after a cast to MessageComposeFragment,
                // so this watcher only works when the helper is attached to that fragment type.
                boolean canSend = hasValidRecipients && hasValidSubject;


                ((MessageComposeFragment)mFragment).setCanSendMessage(canSend);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mRecipientAutoCompleteTextWidget.setTextChangeListener(textWatcher);
        mSubjectEditTextWidget.setTextChangeListener(textWatcher);

    }
}
