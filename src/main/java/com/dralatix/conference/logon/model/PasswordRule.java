package com.dralatix.conference.logon.model;

import com.dralatix.quickstart.localization.L;

/**
 * One password rule shown on the password change screen: the localized label key of the rule
 * and the content description resource of its widget.
 */
public class PasswordRule {

    /**
     * The rules the server can enforce, in the order the change screen lists them. The names
     * are the keys of the server's rule map.
     */
    public enum PASSWORD_RULES {
        minLength(L.LABEL_PASSWORD_RULE_MIN_LENGTH),
        oneLowerCase(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS),
        oneUpperCase(L.LABEL_PASSWORD_RULE_MIN_UPPER_CHARS),
        oneDigit(L.LABEL_PASSWORD_RULE_MIN_NUMBERS),
        oneSpecialCharacter(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS),
        cannotContainUserName(L.LABEL_PASSWORD_RULE_USERNAME),
        matches(L.LABEL_PASSWORD_RULE_MATCH);

        private final L stringKey;

        PASSWORD_RULES(L stringKey) {
            this.stringKey = stringKey;
        }

        public L getStringKey() {
            return stringKey;
        }
    }

    private final L mStringKey;
    private final int mContentDescriptor;

    public PasswordRule(L stringKey, int contentDescriptor) {
        mStringKey = stringKey;
        mContentDescriptor = contentDescriptor;
    }

    public L getStringKey() {
        return mStringKey;
    }

    public int getContentDescriptor() {
        return mContentDescriptor;
    }
}
