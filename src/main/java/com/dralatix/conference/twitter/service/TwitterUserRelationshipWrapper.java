/*
 * Read-only holder pairing a User with a Relationship, returned through the follow and unfollow
 * callbacks so both arrive as one value.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Relationship;
import twitter4j.User;

public class TwitterUserRelationshipWrapper {

    private User mUser;
    private Relationship mRelationship;

    public TwitterUserRelationshipWrapper(User status, Relationship relationship) {
        mUser = status;
        mRelationship = relationship;
    }

    public User getUser(){
        return mUser;
    }

    public Relationship getRelationship(){
        return mRelationship;
    }
}
