package com.dralatix.conference.twitter.event;

/**
 * Posted on the event bus when the user has logged out of Twitter.
 */
public class TwitterOnLogoutEvent {
}
