/*
 * Contract for the two password RPCs: one changes the password and reports any violated rules, the
 * other fetches the value of each rule.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.Map;

public interface PasswordChangeNetworkHelper {

    void changePassword(QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> callback, String password);

    void getPasswordRules(QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> callback);
}
