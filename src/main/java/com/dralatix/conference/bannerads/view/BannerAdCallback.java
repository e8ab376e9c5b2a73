package com.dralatix.conference.bannerads.view;

/**
 * Told by a BannerAdController when a banner is shown or clicked.
 */
public interface BannerAdCallback {

    void onBannerAdClick(String itemId, String itemType, String itemUrl);

    void onBannerAdChange(String bannerId);

    /**
     * The analytics source name reported with a banner click (e.g. "HomeView").
     */
    String getOnBannerAdClickAnalyticsEvent();
}
