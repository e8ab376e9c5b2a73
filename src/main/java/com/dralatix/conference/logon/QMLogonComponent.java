/*
 * Provides the logon feature of an event app: it builds the intents and the fragment for the
 * logon, password-request and password-change screens, and forwards logon and password calls to
 * network helpers. setup creates the shared-preferences manager, and onPostSetup creates and
 * injects the three network helpers and their view helpers. Both must therefore have run before
 * logOn, requestPassword, changePassword, getPasswordRules or the hasLoggedInOnce accessors are
 * used. A logon result is wrapped so that a QMLogOnEvent, and on success several sync and refresh
 * events, are posted on the event bus before the caller's callback runs. Configuration fields
 * choose the logon type and whether password reset is allowed, and an inner validator checks a
 * password against a rule map locally.
 */
package com.dralatix.conference.logon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.event.QMLogOnEvent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelper;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelper;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.LogonFragmentHelper;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentHelper;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentHelper;
import com.dralatix.conference.mydocuments.event.QMDocumentsSyncMyDocumentEvent;
import com.dralatix.conference.myexhibitors.event.QMExhibitorsSyncMyExhibitorEvent;
import com.dralatix.conference.mynotes.event.QMNoteSyncMyNotesEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleRefreshMyScheduleEvent;
import com.dralatix.conference.quickmeetings.event.QMQuickMeetingsRefreshMeetingsEvent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 *
 * A component providing the logon feature of a QM App
 *
 */
public class QMLogonComponent extends QMComponentBase {

    /**
     * Keys of this component's configuration fields, read through getField by getLogonType and
     * getAllowPasswordReset.
     */
    static final String FIELD_LOGON_TYPE = "logonType";
    static final String FIELD_ALLOW_PASSWORD_RESET = "allowPasswordReset";
    public static final int CREATE_PASSWORD = 132;
    public static final int RESET_PASSWORD = 133;

    protected LogonNetworkHelper mNetworkHelper;
    protected LogonFragmentHelper mViewHelper;

    protected PasswordRequestFragmentHelper mPasswordRequestFragmentHelper;
    protected PasswordRequestNetworkHelper mPasswordRequestNetworkHelper;

    protected PasswordChangeNetworkHelper mPasswordChangeNetworkHelper;
    protected PasswordChangeFragmentHelper mPasswordChangeFragmentHelper;


    /**
     * Created in setup, not in the constructor, so setHasLoggedInOnce and getHasLoggedInOnce
     * depend on setup having been called first.
     */
    private QMSharedPreferenceManager mQMSharedPreferenceManager;

    public static String getComponentName() {
        return "Logon";
    }

    /**
     * The title is set from the login string resource at construction, and getStringKey returns
     * the matching localization key name.
     */
    public QMLogonComponent(Context c, QMQuickEvent quickEvent, Injector injector) {
        super(c, quickEvent, injector);
        setTitle(c.getString(R.string.LABEL_LOGIN));
    }
    @Override
    public String getStringKey() {
        return L.LABEL_LOGIN.name();
    }
    @Override
    public void setup(Context c){
        mQMSharedPreferenceManager = new QMSPManagerImpl(c);
    }
    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMAttendeesComponent.getComponentName());
        return dependentComponents;
    }
    @Override
    public void onPostSetup(Context c) {
        super.onPostSetup(c);
        // Each network helper receives its injected members right after construction, before any
        // call can reach it. The logon and password-change view helpers also receive this
        // component so they can call back into it.
        mNetworkHelper = new LogonNetworkHelperImpl(getQMQuickEvent(), c);
        getInjector().inject(mNetworkHelper);
        mViewHelper = new LogonFragmentHelper(getQMQuickEvent(),this);

        mPasswordRequestNetworkHelper = new PasswordRequestNetworkHelperImpl(getQMQuickEvent(), c);
        getInjector().inject(mPasswordRequestNetworkHelper);
        mPasswordRequestFragmentHelper = new PasswordRequestFragmentHelper(getQMQuickEvent());

        mPasswordChangeNetworkHelper = new PasswordChangeNetworkHelperImpl(getQMQuickEvent(), c);
        getInjector().inject(mPasswordChangeNetworkHelper);
        mPasswordChangeFragmentHelper = new PasswordChangeFragmentHelper(getQMQuickEvent(),this);
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context c, QMObject qmObject) {
        // Logon has no detail or search screen: these methods log a warning and the caller
        // receives null.
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Detail for Log On");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context c, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Detail for Log On");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context c) {
        // Both extras identify this component and the event app to the launched activity. The
        // password-request and password-change intents below pass the same two extras.
        Intent i = new Intent(c, LogonFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // A null bundle is replaced so the two identifying keys can always be added. Unlike
        // getMainViewIntent, the embedded main view is a warning fragment rather than the logon
        // activity.
        if(args == null) args = new Bundle();
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());

        QMFragment frag = LoginForComponentWarningFragment.newInstance(args);
        return frag;
    }

    public PasswordRequestFragmentHelper getPasswordRequestFragmentHelper() {
        return mPasswordRequestFragmentHelper;
    }

    public PasswordChangeFragmentHelper getPasswordChangeFragmentHelper() {
        return mPasswordChangeFragmentHelper;
    }

    @Override
    public Intent getSearchIntent(Context c) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Search for Log On");
        return null;
    }

    /**
     * Each constant keeps a display string that may contain spaces. getLogonType accepts that
     * display form because it strips spaces before matching the constant name.
     */
    public enum LOGON_TYPE{
        Invalid("Invalid"),
        FeatureLevel("Feature Level"),
        EventLevel("Event Level");

        private final String stringValue;

        LOGON_TYPE(String s){
            stringValue = s;
        }

        public String getStringValue(){
            return stringValue;
        }
    }

    public LOGON_TYPE getLogonType(){
        // A null or empty field returns Invalid without logging. For example, "Feature Level"
        // becomes "FeatureLevel" and maps to FeatureLevel. "event level" becomes "eventlevel",
        // which valueOf rejects because matching is case-sensitive, so an error is logged and
        // Invalid is returned.
        LOGON_TYPE configuredLogonType = LOGON_TYPE.Invalid;
        String logonTypeString = getField(FIELD_LOGON_TYPE);
        if(!TextUtils.isEmpty(logonTypeString)){
            logonTypeString = logonTypeString.replaceAll(" ", "");
            try {
                configuredLogonType = LOGON_TYPE.valueOf(logonTypeString);
            } catch (IllegalArgumentException e){
                QL.with(getQMQuickEvent().getQMContext(), this).e(String.format("invalid logonType value = %s", logonTypeString));
            }
        }
        return configuredLogonType;
    }

    public boolean getAllowPasswordReset(){
        // Boolean.parseBoolean yields true only for "true" in any letter case. A missing field
        // (null) or any other text gives false.
        String configuredLogonType = getField(FIELD_ALLOW_PASSWORD_RESET);
        return Boolean.parseBoolean(configuredLogonType);

    }

    /**
     * Wraps the caller's callback so the log-on events are posted on the bus first. The UI
     * callback, if one is given, runs afterwards with the same result and exception.
     */
    private QMCallback<Boolean> getLogInCallback(final QMCallback<Boolean> uiUpdateCallback){
        return new QMCallback<Boolean>(){

            @Override
            public void done(Boolean success, Exception e) {
                if(success){
                    // Listeners see logInSuccess true first, and only then are the schedule,
                    // notes, documents, exhibitors and meetings modules asked to sync.
                    QMLogOnEvent event = new QMLogOnEvent();
                    event.logInSuccess = true;
                    QMEventBus.getInstance().post(event);
                    // pull the logged-in attendee's own data from the server
                    QMEventBus.getInstance().post(new QMMyScheduleRefreshMyScheduleEvent());
                    QMEventBus.getInstance().post(new QMNoteSyncMyNotesEvent());
                    QMEventBus.getInstance().post(new QMDocumentsSyncMyDocumentEvent());
                    QMEventBus.getInstance().post(new QMExhibitorsSyncMyExhibitorEvent());
                    QMEventBus.getInstance().post(new QMQuickMeetingsRefreshMeetingsEvent());
                } else{
                    // On failure only the log-on event is posted, with logInSuccess false, and no
                    // sync events are sent.
                    QMLogOnEvent event = new QMLogOnEvent();
                    event.logInSuccess = false;
                    QMEventBus.getInstance().post(event);
                }
                if(uiUpdateCallback != null){
                    uiUpdateCallback.done(success, e);
                }
            }

        };
    }

    public Intent getIntentAfterLogout(Context c){
        // Restarts the startup flow at the step named showQuickEventLogin. FLAG_ACTIVITY_CLEAR_TOP
        // finishes any activities above an existing AppStartupFlowActivity in the task rather than
        // leaving them on the back stack.
        Intent startIntent = new Intent(c, AppStartupFlowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, "showQuickEventLogin");
        startIntent.putExtras(bundle);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return startIntent;
    }

    public void logout() {
        // The user is logged out first. The secondary success analytics key is then reported while
        // the analytics session is still open, and only after that is the session stopped.
        getQMQuickEvent().getQMUserManager().logOut();
        getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getAnalyticsName(), "success:secondary", "");
        getQMQuickEvent().getQMAnalyticsHelper().stopCurrentSession();
    }

    public void setHasLoggedInOnce(boolean value) {
        // Stored under the same preference key that getHasLoggedInOnce reads, which returns false
        // until a value has been set.
        mQMSharedPreferenceManager.putBooleanSharedPreferences("hasLoggedInOnce", value);
    }

    public boolean getHasLoggedInOnce() {
        return mQMSharedPreferenceManager.getBooleanSharedPreferences("hasLoggedInOnce", false);
    }

    public void logOn(QMCallback<Boolean> completionCallback, String userName, String password, Boolean getUserInfo, QMCallback<Integer> progressCallback) {
        // The caller's callback is wrapped by getLogInCallback, so the bus events fire before it.
        // The progress callback is passed to the network helper unchanged.
        mNetworkHelper
            .logOn(getLogInCallback(completionCallback),
                    userName,
                    password,
                    getUserInfo,
                    progressCallback);
    }

    public Intent getPasswordRequestIntent(Context c){
        Intent i = new Intent(c, PasswordRequestFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;

    }

    public Intent getPasswordChangeIntent(Context c){
        Intent i = new Intent(c, PasswordChangeFragmentActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }

    public void requestPassword(QMCallback<Boolean> callback, String email, boolean isPasswordReset) {
        mPasswordRequestNetworkHelper.requestPassword(callback, email, isPasswordReset);
    }

    /**
     * changePassword reports through its callback a list of PASSWORD_RULES values.
     * getPasswordRules fetches, through the same network helper, the rule map that
     * validatePassword expects.
     */
    public void changePassword(QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> callback, String password) {
        mPasswordChangeNetworkHelper.changePassword(callback,password);
    }
    public void getPasswordRules(QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> callback) {
        mPasswordChangeNetworkHelper.getPasswordRules(callback);
    }

    /**
     * Validates locally with a fresh PasswordValidator on each call; an empty result list means
     * every active rule passed.
     */
    public List<PasswordRule.PASSWORD_RULES> validatePassword(Map<PasswordRule.PASSWORD_RULES, Integer> rules, String password, String passwordRepeat,  String username) {
        return new PasswordValidator().validate(rules, password, passwordRepeat, username);
    }

    public Map<PasswordRule.PASSWORD_RULES,Integer> getDefaultDefinedRules(){
        // LinkedHashMap keeps the rules in insertion order for anyone iterating the map. With
        // these defaults only matches is active (value 1), so validating "abc" against "abc"
        // yields no violations, while "abc" against "abd" yields [matches].
        Map<PasswordRule.PASSWORD_RULES, Integer> rules = new LinkedHashMap<>();

        rules.put(PasswordRule.PASSWORD_RULES.minLength, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneLowerCase, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneUpperCase, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneDigit, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneSpecialCharacter, 0);
        rules.put(PasswordRule.PASSWORD_RULES.cannotContainUserName, 0);
        rules.put(PasswordRule.PASSWORD_RULES.matches, 1);
        return rules;
    }

    /**
     * The logon view helper serves as the detail fragment interface, even though getDetailFragment
     * returns null.
     */
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mViewHelper;
    }

    private class PasswordValidator {
        /**
         * Each pattern is used with find(), so it succeeds on a match anywhere in the password.
         * The lookaheads succeed if at least one digit, ASCII uppercase or ASCII lowercase letter
         * occurs. The special-character pattern accepts an underscore or any non-word character,
         * so a space or an accented letter also counts.
         */
        private final Pattern hasNumber                = Pattern.compile("(?=.*[0-9])");
        private final Pattern hasUppercase             = Pattern.compile("(?=.*[A-Z])");
        private final Pattern hasLowercase             = Pattern.compile("(?=.*[a-z])");
        private final Pattern hasSpecialCharacter      = Pattern.compile("(_|[^\\w])");

        /**
         * Every one of the seven rule keys must be present, since each value is unboxed from the
         * map, and a value above 0 turns a rule on. Violations are listed in the fixed check order
         * below, which differs from the order in getDefaultDefinedRules.
         */
        public List<PasswordRule.PASSWORD_RULES> validate(Map<PasswordRule.PASSWORD_RULES, Integer> rules, String password, String passwordRepeat, String username){
            List<PasswordRule.PASSWORD_RULES> violatedCriteria = new ArrayList<>();

            int passwordLength =  rules.get(PasswordRule.PASSWORD_RULES.minLength);
            // A minLength of n builds .{n,}: with n = 8, "Abc12345" passes and "Abc1234" fails.
            // The dot does not match line terminators, so a password containing a line break needs
            // n characters on one line.
            Pattern hasMinimumLength     = Pattern.compile(".{"+passwordLength+",}");

            if(rules.get(PasswordRule.PASSWORD_RULES.minLength) > 0  && !hasMinimumLength.matcher(password).find())
                violatedCriteria.add(PasswordRule.PASSWORD_RULES.minLength);
            if(rules.get(PasswordRule.PASSWORD_RULES.oneDigit) > 0  &&  !hasNumber.matcher(password).find())
                violatedCriteria.add(PasswordRule.PASSWORD_RULES.oneDigit);
            if(rules.get(PasswordRule.PASSWORD_RULES.oneUpperCase) > 0  &&  !hasUppercase.matcher(password).find())
                violatedCriteria.add(PasswordRule.PASSWORD_RULES.oneUpperCase);

            if(rules.get(PasswordRule.PASSWORD_RULES.oneLowerCase) > 0  && !hasLowercase.matcher(password).find())
                violatedCriteria.add(PasswordRule.PASSWORD_RULES.oneLowerCase);
            if(rules.get(PasswordRule.PASSWORD_RULES.oneSpecialCharacter) > 0  && !hasSpecialCharacter.matcher(password).find())
                violatedCriteria.add(PasswordRule.PASSWORD_RULES.oneSpecialCharacter);
            // Containment is checked case-insensitively: username "Anna" with password "xANNA9!"
            // is reported. An empty username is contained in every string, so with an empty
            // username this rule is always reported.
            if(rules.get(PasswordRule.PASSWORD_RULES.cannotContainUserName) > 0  &&  password.toLowerCase().contains(username.toLowerCase()))
                violatedCriteria.add(PasswordRule.PASSWORD_RULES.cannotContainUserName);
            // Exact, case-sensitive comparison with the repeated entry.
            if(rules.get(PasswordRule.PASSWORD_RULES.matches) > 0  && !password.equals(passwordRepeat))
                violatedCriteria.add(PasswordRule.PASSWORD_RULES.matches);
            return violatedCriteria;
        }
    }

}
