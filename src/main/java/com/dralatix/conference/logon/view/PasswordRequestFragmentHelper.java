/*
 * Builds the widget sections for a password request screen: an email field, a send button and an
 * instruction text block. The host calls getWidgetSections, which stores the Android context and
 * style sheet and then builds each section in order. The email widget is kept in a field so that
 * the send button's click action can read its text later. A valid address goes to
 * PasswordRequestFragment, and an invalid one shows a toast. The instruction text depends on a
 * request type read from the fragment's arguments.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class PasswordRequestFragmentHelper extends QMDetailViewFragmentHelper{
	
	private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Context mContext;
    private Localer mLocaler;
    private QMStyleSheet mStyleSheet;
    /**
     * Set by addEmailField and read each time the send button is clicked, so it always refers to
     * the widget built by the latest getWidgetSections call.
     */
    private QMEditTextWidget mEmailWidget;
    private ArrayList<QMWidgetSectionInterface> mSections;
    
    /**
     * Only the event-level context and localer are cached here, because the Android context and
     * style sheet are not known until getWidgetSections is called.
     */
    public PasswordRequestFragmentHelper(QMQuickEvent quickEvent){
       this.mQuickEvent = quickEvent;
       this.mQMContext = mQuickEvent.getQMContext();
       this.mLocaler = quickEvent.getLocaler();
    }
    
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject itemObject, FragmentManager fragmentManager) {
        // These must be assigned before the add methods run, since each of them reads mContext and
        // mStyleSheet.
        mContext = context;
        mStyleSheet = styleSheet;
        // A new list is built on every call, and the sections are returned as email, button,
        // instruction, in that order.
        mSections = new ArrayList<QMWidgetSectionInterface>();
        mSections.add(addEmailField());
        mSections.add(addSubmitButton());
        mSections.add(addInstruction());
        return mSections;
    }
    
    protected QMWidgetSectionInterface addEmailField() {
        QMWidgetSection emailSection = new QMWidgetSection(mContext);
        mEmailWidget = new QMEditTextWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                0,
                mContext.getString(R.string.PASSWORD_REQUEST_EMAIL_TEXT_BOX)
        );

        QMEditTextDataMapper emailData = new QMEditTextDataMapper(
                mContext.getString(R.string.PASSWORD_REQUEST_EMAIL_TEXT_BOX), 
                "",
                mLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK),
                true
        );
        emailData.setTextShouldRequestFocus(true);
        // The email address variation selects an email-style keyboard, and the no-suggestions flag
        // turns off autocomplete for the typed address.
        emailData.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
        		   			   InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        mEmailWidget.setDataMapper(emailData);

        emailSection.addWidget(mEmailWidget);
        return emailSection;
    }
    protected QMWidgetSectionInterface addSubmitButton(){
        QMWidgetSection submitSection = new QMWidgetSection(mContext);
        QMButtonWidgetDataMapper submitData = new QMButtonWidgetDataMapper(
                mLocaler.getString(L.BUTTON_SEND)
        );

        QMButtonWidget submitButton = new QMButtonWidget<>(
                mContext,
                mQMContext,
                mStyleSheet,
                mContext.getString(R.string.PASSWORD_REQUEST_SEND_BUTTON)
        );

        submitButton.setDataMapper(submitData);
        // The action is bound to this button, but it reads the email text only when a click
        // happens, not when the button is built.
        submitButton.setItemClick(getSubmitButtonWidgetAction(submitButton));
        submitSection.addWidget(submitButton);
        return submitSection;
    }

    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(QMWidget widget){
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View v, QMWidget obj) throws Exception {
            	// The text is read once to validate and once to submit. Submitting casts
            	// mFragment, so the helper must be attached to a PasswordRequestFragment.
            	if(TextUtility.isEmailValid(mEmailWidget.getText())){
            		((PasswordRequestFragment)mFragment).submitEmailAddress(mEmailWidget.getText());
            	}else{
            		// The outer instance is named explicitly because the anonymous action has its
            		// own context passed to its constructor.
            		ActivityUtility.showSmartToastMessage(PasswordRequestFragmentHelper.this.mContext, mLocaler.getString(L.LABEL_INVALID_EMAIL));
            	}
            }
        };
    }
    protected QMWidgetSectionInterface addInstruction(){
    	// The update message is the default, and it stays in place when mFragment is null or the
    	// argument does not match CREATE_PASSWORD.
    	L instructionStringKey = L.LABEL_UPDATE_PASSWORD_MESSAGE;
    	// request type 132 asks for a new password to be created
    	if(mFragment!=null&&mFragment.getArguments().getInt("p4ssw0rdRequestType")==QMLogonComponent.CREATE_PASSWORD){    		
    		instructionStringKey = L.LABEL_CREATE_PASSWORD_MESSAGE;
    	}
    	QMWidgetSection instructionSection = new QMWidgetSection(mContext);
    	String instructionText = mLocaler.getString(instructionStringKey);
    	// The block widget takes the QMContext straight from mQuickEvent, which is the same object
    	// the constructor cached in mQMContext.
    	QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 
    			instructionText,mQuickEvent.getQPicContext(), mContext.getString(R.string.PASSWORD_REQUEST_INSTRUCTION_TEXT_BOX));

    	instructionSection.addWidget(fieldWidget);
    	return instructionSection;
    }	
}
