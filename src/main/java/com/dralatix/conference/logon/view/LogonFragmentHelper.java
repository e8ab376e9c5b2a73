/*
 * Builds the logon form as an ordered list of widget sections for the detail-view framework and
 * links every widget event back to the attached LogonFragment. getWidgetSections stores the
 * context and stylesheet in fields that each add method reads, so the builders run only inside
 * that call. attachFragment must come first, because the cancel-button builder asks the fragment
 * whether it is multi-event. The username and password fields share text-watcher logic that
 * enables the logon button only while both hold text. Both the button and the keyboard Go action
 * read both fields and pass them to the fragment's submitLogonInfo.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMLogonButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMLogonCancelButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LogonFragmentHelper extends QMDetailViewFragmentHelper {
    private QMStyleSheet mStyleSheet;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private Context mContext;
    /**
     * The two input widgets and the logon button are assigned only by the section builders, so
     * refocus and the text watcher require getWidgetSections to have run first.
     */
    private QMEditTextWidget mUsernameWidget;
    private QMEditTextWidget mPasswordWidget;

    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;
    private LogonFragment mLogonFragment;
    private QMButtonWidget mLogonButtonWidget;
    private QMLogonComponent mLogonComponent;

    public LogonFragmentHelper(QMQuickEvent quickEvent, QMLogonComponent logonComponent) {
        this.mQuickEvent = quickEvent;
        // The context and the localer are taken from the quick event once, here, and every builder
        // reuses them.
        this.mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
        this.mLogonComponent = logonComponent;
    }

    @Override
    public void attachFragment(QMFragment fragment) {
        super.attachFragment(fragment);
        // The cast requires the attached fragment to be a LogonFragment; any other QMFragment
        // throws ClassCastException here.
        this.mLogonFragment = (LogonFragment) fragment;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
                                                                 QMStyleSheet styleSheet,
                                                                 QMObject selectedQMObject,
                                                                 FragmentManager manager) {
        mContext = context;
        mStyleSheet = styleSheet;
        // A new list is made on every call, and the widget fields are overwritten with fresh
        // widgets, so the previous widgets are no longer referenced.
        mSections = new ArrayList<>();

        // The order in the list is the order on screen: logo, the credential fields, the logon and
        // cancel buttons, then the optional password links, then the optional instructions.
        mSections.add(addEventLogoImage());
        mSections.add(addLogonInfo());
        mSections.add(addLogonCancelButton());
        if (mLogonComponent.getAllowPasswordReset()) {
            mSections.add(addPasswordReset());
        }
        // The check uses the container string lookup, while addHelpInstruction shows the text
        // returned by getString for the same key, so the two lookups can return different values.
        String instructions = mLocaler.getContainerString(L.LABEL_LOGON_INSTRUCTION, "");
        if (!TextUtility.isEmpty(instructions)) {
            mSections.add(addHelpInstruction());
        }

        return mSections;
    }

    /**
     * This method is protected, so subclasses can supply a different header section.
     */
    protected QMWidgetSectionInterface addEventLogoImage(){
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMLogonImageWidget logonImageWidget = new QMLogonImageWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                mQuickEvent.getQPicContext(),
                0,
                mContext.getString(R.string.LOGIN_EVENT_LOGO_IMAGE));
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        // The drawable is looked up by name, and a path to a PNG with the same base name in the
        // Artifacts folder is also built. Both are given to the mapper, which chooses which one to
        // show.
        Drawable imageDrawable = DrawableUtility.getDrawable(mContext,"image_main_logo", mQuickEvent);
        String imageLocation = "image_main_logo" +".png";
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        String filePath = fileManager.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,imageLocation);
        String CD = mContext.getString(R.string.LOGIN_EVENT_LOGO_IMAGE);
        mapper.setImageView1(filePath, imageDrawable ,CD, null);
        logonImageWidget.setDataMapper(mapper);
        section.addWidget(logonImageWidget);
        return section;
    }

    private QMWidgetSectionInterface addLogonInfo() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mUsernameWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, mContext.getString(R.string.LOGIN_USERNAME_TEXT_BOX));
        QMEditTextDataMapper userNameMapper = new QMEditTextDataMapper(mContext.getString(R.string.LOGIN_USERNAME_TEXT_BOX), "", mLocaler.getString(L.LABEL_USERNAME), true);
        userNameMapper.setTextViewContentDescription(mContext.getString(R.string.LOGIN_USERNAME_TEXT_BOX));
        // The username field takes focus first, so the keyboard opens on it.
        userNameMapper.setTextShouldRequestFocus(true);
        // The keyboard shows the email-address variant and gives no word suggestions for the
        // username.
        userNameMapper.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Next moves the cursor to the password field.
        userNameMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userNameMapper.setTextChangeListener(getTextChangeListener());
        mUsernameWidget.setDataMapper(userNameMapper);
        section.addWidget(mUsernameWidget);

        mPasswordWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, mContext.getString(R.string.LOGIN_PASSWORD_TEXT_BOX));
        QMEditTextDataMapper passwordMapper = new QMEditTextDataMapper(mContext.getString(R.string.LOGIN_PASSWORD_TEXT_BOX), "", mLocaler.getString(L.LABEL_PASSWORD), true);
        passwordMapper.setTextViewContentDescription(mContext.getString(R.string.LOGIN_PASSWORD_TEXT_BOX));
        passwordMapper.setPasswordMasked(true);
        passwordMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Go is the password field's action, and the editor listener below turns it into a submit.
        passwordMapper.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordMapper.setOnEditorActionListener(getOnEditorActionListener());
        // Each field gets its own watcher instance, but every instance checks both fields, so
        // typing in either one updates the button.
        passwordMapper.setTextChangeListener(getTextChangeListener());
        mPasswordWidget.setDataMapper(passwordMapper);
        section.addWidget(mPasswordWidget);

        return section;
    }

    private QMWidgetSectionInterface addLogonCancelButton() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mLogonButtonWidget = new QMLogonButtonWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                mContext.getString(R.string.LOGIN_SUBMIT_BUTTON));
        QMButtonWidgetDataMapper logonButtonMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_LOGIN));
        mLogonButtonWidget.setDataMapper(logonButtonMapper);
        mLogonButtonWidget.setItemClick(getLogonButtonAction(mLogonButtonWidget));
        // The button starts disabled and only the text watcher enables it, once both fields
        // contain text.
        mLogonButtonWidget.setEnabled(false);

        section.addWidget(mLogonButtonWidget);

        // Cancel is left out only for a single-event app that uses global login; for a multi-event
        // app, or for an event without global login, it is shown.
        if(mLogonFragment.isMultiEvent() || !mQuickEvent.isGlobalLogin()){
            QMLogonCancelButtonWidget cancelButtonWidget = new QMLogonCancelButtonWidget(
                    mContext,
                    mQMContext,
                    mStyleSheet,
                    mContext.getString(R.string.LOGIN_CANCEL_BUTTON));
            QMButtonWidgetDataMapper mapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_CANCEL));
            cancelButtonWidget.setDataMapper(mapper);
            cancelButtonWidget.setItemClick(getCancelButtonAction(cancelButtonWidget));
            section.addWidget(cancelButtonWidget);
        }

        return section;
    }

    private QMWidgetSectionInterface addPasswordReset() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        // The create-password link appears only before the first successful login. The reset link
        // below is always added whenever this section is built.
        if(!mLogonComponent.getHasLoggedInOnce()) {
            QMTextBlockWidget createPasswordButton = new QMTextBlockWidget(
                    mContext,
                    mQMContext,
                    mStyleSheet,
                    mLocaler.getString(L.BUTTON_CREATE_PASSWORD),
                    mQuickEvent.getQPicContext(),
                    mContext.getString(R.string.LOGIN_CREATE_PASSWORD_BUTTON));

            createPasswordButton.setItemClick(getCreatePasswordButtonAction(createPasswordButton));
            section.addWidget(createPasswordButton);

        }
        QMTextBlockWidget resetPasswordButton = new QMTextBlockWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                mLocaler.getString(L.BUTTON_UPDATE_PASSWORD),
                mQuickEvent.getQPicContext(),
                mContext.getString(R.string.LOGIN_FORGOT_PASSWORD_BUTTON));

        resetPasswordButton.setItemClick(getChangePasswordButtonAction(resetPasswordButton));
        section.addWidget(resetPasswordButton);


        return section;
    }

    private QMWidgetSectionInterface addHelpInstruction() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        QMTextBlockWidget widget = new QMTextBlockWidget(
                mContext,
                mQMContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_LOGON_INSTRUCTION),
                mQuickEvent.getQPicContext(),
                mContext.getString(R.string.LOGIN_HELP_TEXT_BOX));
        section.addWidget(widget);

        return section;
    }


    /**
     * Called from both the logon button and the Go key. The button route can only fire while it is
     * enabled, but the Go key route does not check that state.
     */
    private void submitLogonInfo(){
        String username = mUsernameWidget.getText();
        String password = mPasswordWidget.getText();
        mLogonFragment.submitLogonInfo(username,password);

    }

    private QMWidgetAction<QMWidget> getLogonButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                submitLogonInfo();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCancelButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                // The cancel button uses the same fragment cancel path as the activity's back and
                // home handling.
                mLogonFragment.cancelLogin();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCreatePasswordButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                mLogonFragment.createPassword();
            }
        };
    }

    private QMWidgetAction<QMWidget> getChangePasswordButtonAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext,widget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                mLogonFragment.changePassword();
            }
        };
    }


    private android.text.TextWatcher getTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener reads both widgets rather than the changed text s. For example,
                // username "a" with an empty password keeps the button disabled, and typing one
                // password character enables it.
                mLogonButtonWidget.setEnabled(!TextUtility.isEmpty(mUsernameWidget.getText()) && !TextUtility.isEmpty(mPasswordWidget.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * The password is always cleared. Focus then goes to the password field if a username is
     * already present, and to the username field otherwise.
     */
    public void refocus(){
        mPasswordWidget.setText("");
        if (mUsernameWidget.getText().length() > 0) {
            mPasswordWidget.requestFocus();
        } else {
            mUsernameWidget.requestFocus();
        }
    }

    private TextView.OnEditorActionListener getOnEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Go action; any other action id returns false and
                // keeps the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogonInfo();
                    return true;
                }
                return false;
            }
        };
    }




}
