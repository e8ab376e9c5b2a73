/*
 * Builds the widget sections of a password change screen and checks the entered password against
 * numeric rule limits. The sections are, from top to bottom, an instruction text, a new-password
 * field and a repeat field, a save button, and a list of rule criteria. getWidgetSections must run
 * before the other builders, because it stores the context and style sheet they read. Rule limits
 * come from setPasswordRulesList, or from the logon component's defaults if no list was set. A
 * rule with a limit of 0 stays hidden. On save, validatePassword returns the rules that were
 * broken: any violation clears fields and marks the criteria, and a clean result passes the new
 * password to the owning PasswordChangeFragment.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dralatix.app3914.R;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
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
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordCriterionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Its state fills in stages: the constructor builds the fixed rule table, getWidgetSections
 * creates the widgets, and the update methods later change their text and visibility.
 */
public class PasswordChangeFragmentHelper extends QMDetailViewFragmentHelper {
    
    private QMQuickEvent mQuickEvent;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private QMWidgetSection mRulesSection;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMEditTextWidget mPasswordWidget;
    private QMEditTextWidget mPasswordRepeatWidget;
    private QMLogonComponent mLogonComponent;
    /**
     * Maps each rule to its numeric limit, where 0 means the rule is hidden. It stays null until
     * setPasswordRulesList runs or addPasswordRules loads the defaults.
     */
    private Map<PasswordRule.PASSWORD_RULES, Integer> mPasswordRules;
    /**
     * Holds one criterion widget per rule in mPasswordRules. It is filled only by
     * addPasswordRules, and both update methods walk this map, so they need that method to have
     * run first.
     */
    private HashMap<PasswordRule.PASSWORD_RULES, QMPasswordCriterionWidget> mPasswordCriteriaWidgetList;
    private String mUsername;
    /**
     * Gives each rule its localization key and the resource id of its content description.
     * addPasswordRules looks up every key of mPasswordRules here, so each such key needs an entry.
     */
    private LinkedHashMap<PasswordRule.PASSWORD_RULES, PasswordRule> mPasswordCriteriaList;
    private Localer mLocaler;
    private QMContext mQMContext;

    public PasswordChangeFragmentHelper(QMQuickEvent quickEvent, QMLogonComponent component) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
        mLogonComponent = component;

        // The LinkedHashMap keeps these seven entries in insertion order; the map is built once
        // per helper and never changed afterwards.
        mPasswordCriteriaList = new LinkedHashMap<PasswordRule.PASSWORD_RULES, PasswordRule>();
        mPasswordCriteriaList.put(PasswordRule.PASSWORD_RULES.minLength, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_LENGTH, R.string.PASSWORD_CHANGE_PASSWORD_RULE_ONE));
        mPasswordCriteriaList.put(PasswordRule.PASSWORD_RULES.oneDigit, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_NUMBERS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_TWO));
        mPasswordCriteriaList.put(PasswordRule.PASSWORD_RULES.oneUpperCase, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_UPPER_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_THREE));
        mPasswordCriteriaList.put(PasswordRule.PASSWORD_RULES.oneLowerCase, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_FOUR));
        mPasswordCriteriaList.put(PasswordRule.PASSWORD_RULES.oneSpecialCharacter, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_FIVE));
        mPasswordCriteriaList.put(PasswordRule.PASSWORD_RULES.cannotContainUserName, new PasswordRule(L.LABEL_PASSWORD_RULE_USERNAME, R.string.PASSWORD_CHANGE_PASSWORD_RULE_SIX));
        mPasswordCriteriaList.put(PasswordRule.PASSWORD_RULES.matches, new PasswordRule(L.LABEL_PASSWORD_RULE_MATCH, R.string.PASSWORD_CHANGE_PASSWORD_RULE_SEVEN));
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject object, FragmentManager fragment) {
        // The add methods below read these fields instead of taking parameters, so their output
        // depends on the values stored by the latest call here.
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<QMWidgetSectionInterface>();
        // The order of the adds sets the order on screen. The rules section comes last, after the
        // button.
        mSections.add(addInstruction());
        mSections.add(addPasswordField());
        mSections.add(addSubmitButton());
        mSections.add(addPasswordRules());
        return mSections;
    }

    protected QMWidgetSectionInterface addInstruction() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mLocaler.getString(L.LABEL_NEW_PASSWORD_MESSAGE), mQuickEvent.getQPicContext(), mContext.getString(R.string.PASSWORD_CHANGE_HEADER));
        section.addWidget(fieldWidget);

        return section;
    }
    
    protected QMWidgetSectionInterface addPasswordField() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        // The widget is kept in a field so the save action can read, clear and focus it later.
        mPasswordWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX));
        QMEditTextDataMapper passwordMapper = new QMEditTextDataMapper(mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX),
                "", 
                mLocaler.getString(L.LABEL_NEW_PASSWORD_WATERMARK),
                true);
        // Only this first field asks for focus, so typing starts in the new-password box when the
        // screen opens.
        passwordMapper.setTextShouldRequestFocus(true);
        passwordMapper.setPasswordMasked(true);
        passwordMapper.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // IME_ACTION_NEXT makes the keyboard's action key move on to the next field instead of
        // submitting.
        passwordMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mPasswordWidget.setDataMapper(passwordMapper);
        section.addWidget(mPasswordWidget);
        
        // This mirrors the first field without the focus request, and it is also kept in a field
        // for the save action.
        mPasswordRepeatWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_CONFIRM_TEXT_BOX));
        QMEditTextDataMapper passwordRepeatmapper = new QMEditTextDataMapper(mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_CONFIRM_TEXT_BOX),
                "", 
                mLocaler.getString(L.LABEL_REENTER_PASSWORD_WATERMARK),
                true);
        passwordRepeatmapper.setPasswordMasked(true);
        passwordRepeatmapper.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordRepeatmapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mPasswordRepeatWidget.setDataMapper(passwordRepeatmapper);
        section.addWidget(mPasswordRepeatWidget);
        
        return section;
    }

    protected QMWidgetSectionInterface addSubmitButton() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        
        QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SAVE)); 
        QMButtonWidget submitButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet,
                mContext.getString(R.string.PASSWORD_CHANGE_SAVE_BUTTON));
        submitButtonWidget.setDataMapper(acceptButtonData);
        // The click action is bound to this widget, so tapping it runs the validation in
        // getSubmitButtonWidgetAction.
        submitButtonWidget.setItemClick(getSubmitButtonWidgetAction(submitButtonWidget));
        section.addWidget(submitButtonWidget);
        return section;
    }
    
    public QMWidgetSectionInterface addPasswordRules() {
        // The section is kept in a field. The criterion widgets are added to it here and later
        // changed through mPasswordCriteriaWidgetList.
        mRulesSection = new QMWidgetSection(mContext);

        QMTextBlockWidget passwordMessageWidget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE), mQuickEvent.getQPicContext(), "");
        mRulesSection.addWidget(passwordMessageWidget);
        // A fresh map on each call replaces the widgets from any earlier build, so the update
        // methods only reach the newest ones.
        mPasswordCriteriaWidgetList = new HashMap<PasswordRule.PASSWORD_RULES, QMPasswordCriterionWidget>();
        // The defaults are used only when no list was set before the sections were built. A later
        // setPasswordRulesList replaces them.
        if(mPasswordRules == null){
            mPasswordRules = mLogonComponent.getDefaultDefinedRules();
        }
        // Widgets are added in the iteration order of mPasswordRules, not in the fixed order of
        // mPasswordCriteriaList.
        for(Map.Entry<PasswordRule.PASSWORD_RULES, Integer> item: mPasswordRules.entrySet()){
            // The limit is passed as a string argument to the localized label. For example,
            // minLength with 8 formats its label with "8".
            QMPasswordCriterionWidget widget = addPasswordCriterion(mLocaler.getString(item.getKey().getStringKey(), item.getValue().toString()), mContext.getString(mPasswordCriteriaList.get(item.getKey()).getContentDescriptor()));
            mPasswordCriteriaWidgetList.put(item.getKey(), widget);
            // Every criterion starts hidden. Rules with a nonzero limit appear only once
            // updatePasswordRulesList or updateViolatedRules runs.
            widget.setVisible(View.GONE);
            mRulesSection.addWidget(widget);
        }
        return mRulesSection;
    }

    private QMPasswordCriterionWidget addPasswordCriterion(String text, String description){
        QMPasswordCriterionWidget widget = new QMPasswordCriterionWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, text, mQuickEvent.getQPicContext(), description);
        return widget;
    }

    /**
     * Storing the list and refreshing at once needs the widgets from addPasswordRules to exist
     * already.
     */
    public void setPasswordRulesList(Map<PasswordRule.PASSWORD_RULES, Integer> rulesList){
        mPasswordRules = rulesList;
        updatePasswordRulesList();
    }
    
    public void updatePasswordRulesList(){
        // Only rules that already have a widget are visited, so a rule in the new list without a
        // widget is ignored.
        for (Map.Entry<PasswordRule.PASSWORD_RULES, QMPasswordCriterionWidget> item : mPasswordCriteriaWidgetList.entrySet()) {
            PasswordRule.PASSWORD_RULES ruleKey = item.getKey();
            QMPasswordCriterionWidget widget = mPasswordCriteriaWidgetList.get(ruleKey);
            updateWidgetText(ruleKey, widget, true);
            // A limit of 0 hides the criterion, and any other value shows it. For example,
            // oneDigit at 0 is hidden and at 2 is shown.
            if(mPasswordRules.get(ruleKey) == 0){
                widget.setVisible(View.GONE);
            }else{
                widget.setVisible(View.VISIBLE);
            }
        }
    }
    
    public void setUsername(String username){
        mUsername = username;
    }
    
    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View widgetView, QMWidget obj) throws Exception {
                // The returned list names every broken rule. An empty list means the password
                // passed and is submitted.
                List<PasswordRule.PASSWORD_RULES> violatedCriteria = mLogonComponent.validatePassword(mPasswordRules, mPasswordWidget.getText(), mPasswordRepeatWidget.getText(), mUsername);
                if(violatedCriteria.size()>0){
                    // The repeat field is cleared on every failure.
                    mPasswordRepeatWidget.setText("");
                    mPasswordRepeatWidget.requestFocus();
                    // only a mismatch keeps the first password field
                    if(!(violatedCriteria.size()==1 && violatedCriteria.get(0) == PasswordRule.PASSWORD_RULES.matches)){
                        // This also takes focus from the repeat field. For example, [matches]
                        // keeps the first entry, while [matches, oneDigit] clears both fields.
                        mPasswordWidget.setText("");
                        mPasswordWidget.requestFocus();
                    }
                    // The criteria are marked after the fields are cleared, so each visible rule
                    // shows whether it passed.
                    updateViolatedRules(violatedCriteria);
                    ((PasswordChangeFragment)mFragment).hideKeyboard();
                }else{
                    ((PasswordChangeFragment)mFragment).onSubmitNewPassword(mPasswordWidget.getText());
                }
            }
        };
    }
    
    /**
     * Each widget gets refresh(true) when its rule is not in the list. Rules with a nonzero limit
     * are made visible, while zero-limit rules keep their current visibility instead of being
     * hidden here.
     */
    protected void updateViolatedRules(List<PasswordRule.PASSWORD_RULES> violatedRules) {
        for (Map.Entry<PasswordRule.PASSWORD_RULES, QMPasswordCriterionWidget> item : mPasswordCriteriaWidgetList.entrySet()) {
            PasswordRule.PASSWORD_RULES ruleKey = item.getKey();
            QMPasswordCriterionWidget widget = mPasswordCriteriaWidgetList.get(ruleKey);
            updateWidgetText(ruleKey, widget, false);
            widget.refresh(!violatedRules.contains(ruleKey));
            if(mPasswordRules.get(ruleKey) != 0){
                widget.setVisible(View.VISIBLE);
            }
        }
    }
    
    /**
     * isInitialUpdate is true when called from updatePasswordRulesList and false when called from
     * updateViolatedRules.
     */
    protected void updateWidgetText(PasswordRule.PASSWORD_RULES ruleKey, QMPasswordCriterionWidget widget, boolean isInitialUpdate){
        String text;
        // The boxed limit is unboxed here, so the rule must be present in mPasswordRules.
        int length = mPasswordRules.get(ruleKey);
        if(ruleKey == PasswordRule.PASSWORD_RULES.minLength){
            // A minLength limit of 0 or less switches to an alternate label with no number. For
            // example, 8 gives the formatted label and 0 gives the alternate one.
            if(length > 0){
                text = mLocaler.getString(PasswordRule.PASSWORD_RULES.minLength.getStringKey(), String.valueOf(length));
            }else{
                text = mLocaler.getString(L.LABEL_PASSWORD_RULE_MIN_LENGTH_ALTERNATE);
            }
        }else{
            text = mLocaler.getString(ruleKey.getStringKey(), String.valueOf(length));
        }
        widget.updateText(text, isInitialUpdate);
    }

}
