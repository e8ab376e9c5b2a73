/*
 * Read-only holder pairing a tweet Status with a Relationship, handed back by getTweetStatus so
 * both arrive as one callback value.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Relationship;
import twitter4j.Status;

public class TwitterStatusRelationshipWrapper {

    private Status mStatus;
    private Relationship mRelationship;

    public TwitterStatusRelationshipWrapper(Status status, Relationship relationship) {
        mStatus = status;
        mRelationship = relationship;
    }

    public Status getStatus(){
        return mStatus;
    }

    public Relationship getRelationship(){
        return mRelationship;
    }
}
