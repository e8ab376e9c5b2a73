/*
 * Fills a Twitter feed card with a prompt to sign in, instead of a tweet, and shows the Twitter
 * login dialog when tapped. It uses the protected parent constructor, so no tweet is held, and it
 * overrides every parent method that would read one. Its priority is fixed, and its time and date
 * labels come from the moment they are asked for.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

public class TwitterLoginFeedItem extends TwitterFeedItem {

    private Context mContext;
    /**
     * Found by name at construction and kept for the click handler.
     */
    private QMTwitterComponent mQPTwitterComponent;
    private Localer mLocaler;

    public TwitterLoginFeedItem(Context context, QMQuickEvent qmQuickEvent  , boolean isTransparencyOn) {
        super(qmQuickEvent, isTransparencyOn);
        mContext = context;
        mQPTwitterComponent = (QMTwitterComponent) qmQuickEvent.getQMComponentsByName().get(QMTwitterComponent.getComponentName());
        mLocaler = qmQuickEvent.getLocaler();
        // A fixed priority near the top of the long range, independent of any tweet time.
        setPriority(Long.MAX_VALUE-3000);
    }

    @Override
    protected String getTimeDisplayValue() {
        // currentTimeMillis is divided down to whole epoch seconds before formatting, so 12345678
        // ms becomes 12345 s; the label shows the current time each time it is requested.
        String latestTime = DateTimeExtensions.formatTime((System.currentTimeMillis()/1000), "H:mm");
        return latestTime;
    }

    @Override
    protected String getDateDisplayValue() {
        String latestDate = DateTimeExtensions.formatTime((System.currentTimeMillis()/1000), "yyyy-MM-dd");
        return latestDate;
    }

    @Override
    protected void bindContents(View v) {

        LinearLayout linkRowItemBase = (LinearLayout) v.findViewById(R.id.twittercardlayout);
        // Only the left padding is zeroed; top, right and bottom keep their current values.
        linkRowItemBase.setPadding(0, linkRowItemBase.getPaddingTop(), linkRowItemBase.getPaddingRight(), linkRowItemBase.getPaddingBottom());

        mTwitterImage = (ImageView)v.findViewById(R.id.tweetRowImage);
        mTwitterTitle = (TextView)v.findViewById(R.id.tweetRowTitle);
        mTwitterDescription = (TextView)v.findViewById(R.id.tweetRowDescription);

        TextUtility.setText(mTwitterTitle, mLocaler.getString(L.LABEL_ACTIVITY_FEED_ANDROID_TWITTER_LOGIN_BODY));
        // Only the title is used, for the localized login text; the image and description are
        // hidden and the user handle is never looked up.
        TextUtility.setViewVisibility(View.GONE, mTwitterImage, mTwitterDescription);

    }

    @Override
    public void onItemClick(Context context) {
        // The flag is set to false and passed to the login dialog.
        Bundle b = new Bundle();
        b.putBoolean(QMBundleKeys.TWITTER_REQUEST_RETURN_TO_PREVIOUS, false);
        // The dialog opens with the context captured at construction, not the one passed to this
        // method.
        mQPTwitterComponent.showLoginDialog(mContext, b);
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Twitter;
    }

    @Override
    public void cleanupFeedItem() {

    }

}
