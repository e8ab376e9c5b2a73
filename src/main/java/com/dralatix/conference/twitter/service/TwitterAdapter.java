package com.dralatix.conference.twitter.service;

/**
 * Callbacks of TwitterHelperClassic with empty defaults; callers override the ones they need.
 */
public class TwitterAdapter {

    public void onReturnWithUserImageUrl(String url) {
    }

    public void onLogout() {
    }
}
