/*
 * Shows a tappable placeholder field. A tap opens a session Q&A dialog, starts a login screen, or
 * goes to a caller-supplied listener. The choice depends on the tag compared against component
 * names, on whether login is required, and on whether a click listener was given. setupView must
 * run first, because styleView and bindView use the container and text view it takes from the
 * ViewHolder.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMDialogAndRequestCodeKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.view.details.EventDetailsSessionQADialogFragment;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.listener.QMTextFieldWidgetListener;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;

public class QMTextFieldWidget extends QMWidget {

    private QMTextFieldWidgetListener mCallback;
    private String hintStr;
    private TextView mEditText;
    private String mTag;
    private FragmentManager mFragmentManager;
    private ViewGroup mEditTextContainer;
    private long recordId;
    /**
     * When set, it takes over tap handling from the widget's own listener, starting with the first
     * tap.
     */
    private View.OnClickListener mItemOnClickListener;
    private EventDetailsSessionQADialogFragment mDialog;
    private boolean mIsLoginRequired;
    private QMComponent mQMComponent;

    /**
     * Same as the full constructor with no item click listener, so taps use the tag-based handling
     * in bindView.
     */
    public QMTextFieldWidget(Context ctx, QMContext qmContext, String hint, QMStyleSheet styleSheet,
                             FragmentManager fm, String tag, QMTextFieldWidgetListener callback, long recordId, String contentDescriptor, boolean isLoginRequired, QMComponent component) {
        this(ctx, qmContext, hint, styleSheet, fm, tag, callback, recordId, contentDescriptor, isLoginRequired, component, null);
    }

    public QMTextFieldWidget(Context ctx, QMContext qmContext, String hint, QMStyleSheet styleSheet, FragmentManager fm, String tag, QMTextFieldWidgetListener callback, long recordId, String contentDescription, boolean isLoginRequired, QMComponent component, View.OnClickListener itemOnClickListener) {
        super(ctx, qmContext, styleSheet, contentDescription);
        mContext = ctx;
        hintStr = hint;
        mFragmentManager = fm;
        mTag = tag;
        mCallback = callback;
        this.recordId = recordId;
        mItemOnClickListener = itemOnClickListener;
        mIsLoginRequired = isLoginRequired;
        mQMComponent = component;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.textfield_bg);
        viewHolder.putViewFromParent(getView(), R.id.textfieldPlaceholder);
        return viewHolder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);

        final View thisView = getView();

        final ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if (viewHolder != null) {
            mEditTextContainer = (ViewGroup) viewHolder.get(R.id.textfield_bg);
            mEditText = (TextView) viewHolder.get(R.id.textfieldPlaceholder);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. " +
                    "Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    @Override
    public void styleView() {
        // The container takes the action background; the text view shows the hint in the title
        // color until updateText sets text.
        mEditTextContainer.setBackgroundResource(getActionBackgroundDrawableResource());
        mEditText.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        mEditText.setHintTextColor(mStyleSheet.getTitleColor());
        mEditText.setHint(hintStr);
    }

    @Override
    public void bindView(View v) {
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without an item listener, mTag must be non-null because equals is called on it;
                // a tag that matches none of the listed components makes the tap do nothing.
                if (mItemOnClickListener == null) {

                    boolean isSessionQA = mTag.equals(QMSessionQAComponent.getComponentName());

                    // Session Q&A without a login requirement opens the Q&A dialog with recordId
                    // under the key ID and the callback; with login required, the next branch
                    // starts the login instead.
                    if (isSessionQA && !mIsLoginRequired) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("ID", recordId);
                        mDialog = EventDetailsSessionQADialogFragment.newInstance(mCallback, bundle);

                        mDialog.show(mFragmentManager, mTag);
                    }else if (isSessionQA || mTag.equals(QMSpeakersComponent.getComponentName()) ||
                            mTag.equals(QMSurveysComponent.getComponentName()) || mTag.equals(QMDocumentsComponent.getComponentName()) ||
                            mTag.equals(QMMyNotesComponent.getComponentName())){
                        // For the other listed components, a tap does anything only when login is
                        // required.
                        if (mIsLoginRequired) {
                            performLogin();
                        }
                    }
                }else{
                    // The item listener replaces this one, so later taps go straight to it; this
                    // first tap is forwarded by hand so it is not lost.
                    mEditText.setOnClickListener(mItemOnClickListener);
                    mItemOnClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * Starts the login screen for a result with the component id both as an extra and inside the
     * bundle, plus the event app id; mContext must be an Activity or the cast fails.
     */
    private void performLogin(){
        Bundle b = new Bundle();
        b.putString("loginComponentIdToLoginFor", mQMComponent.getComponentId());
        Intent i = new Intent(mContext, LogonFragmentActivity.class);
        i.putExtra("component_id", mQMComponent.getComponentId());
        i.putExtra("snapEventAppId", mQMComponent.getQMQuickEvent().getAppId());
        i.putExtras(b);
        ((Activity)mContext).startActivityForResult(i, QMDialogAndRequestCodeKeys.FEATURE_LEVEL_LOGIN_REQUEST_CODE);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_textfield_widget;
    }

    /**
     * Replaces the shown hint with text; setupView must have run so that mEditText is set.
     */
    public void updateText(String text){
        mEditText.setText(text);
    }
}
