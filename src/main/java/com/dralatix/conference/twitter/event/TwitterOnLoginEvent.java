package com.dralatix.conference.twitter.event;

/**
 * Posted on the event bus when a user has logged in to Twitter.
 */
public class TwitterOnLoginEvent {
}
