package com.dralatix.conference.twitter.dao;

import android.text.TextUtils;

import com.dralatix.conference.twitter.QMTwitterComponent;

import java.util.ArrayList;

/**
 * The search terms of the Twitter component: its "twitterHashCode" field, which may list several
 * hashtags separated by commas or spaces.
 */
public class TwitterDAO {

    private final QMTwitterComponent mTwitterComponent;

    public TwitterDAO(QMTwitterComponent twitterComponent) {
        mTwitterComponent = twitterComponent;
    }

    public ArrayList<String> getListTwitterTags() {
        ArrayList<String> tags = new ArrayList<>();
        String hashCode = mTwitterComponent.getHashCode();
        if (!TextUtils.isEmpty(hashCode)) {
            for (String tag : hashCode.split("[,\\s]+")) {
                if (!TextUtils.isEmpty(tag)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }
}
