/*
 * Concrete event that carries one free-form string sub-type. The four constants are the expected
 * values, but the constructor stores whatever it receives, including null, without checking.
 */
package com.drabevan.reactor.api.events;

public class UserEvent extends ReactorEvent {

    /*+
     * Constants for user_event_type
     */
    public static final String USER_EVENT_TYPE_SIGNIN = "user.signin";
    public static final String USER_EVENT_TYPE_SIGNOUT = "user.signout";
    public static final String USER_EVENT_TYPE_SIGNUP = "user.signup";
    public static final String USER_EVENT_TYPE_INFO = "user.info";

    public String userEventType = null;

    public UserEvent(String sub_type) {
        userEventType = sub_type;
    }

}
