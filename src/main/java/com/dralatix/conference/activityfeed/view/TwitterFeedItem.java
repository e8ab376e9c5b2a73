/*
 * Shows one tweet as an activity-feed card and opens the Twitter detail screen when the card is
 * tapped. The tweet given to the public constructor supplies every value shown: author name,
 * handle, text and profile image, plus the time and date labels and the priority. Bound views are
 * kept in fields so that styleContents can style the same widgets after bindContents has found
 * them. The protected constructor sets no tweet and no image loader, so a subclass using it must
 * override every method that reads them.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import twitter4j.Status;

public class TwitterFeedItem extends FeedItem {

    protected TextView mTwitterTitle;
    protected TextView mTwitterDescription;
    protected ImageView mTwitterImage;
    /**
     * Stays null when the protected constructor is used; getTimeDisplayValue, getDateDisplayValue,
     * bindContents and onItemClick all dereference it.
     */
    private Status mTwitter = null;
    private TextView mTwitterUserHandle;
    private QPicQMContext mQPicContext;

    public TwitterFeedItem(QMQuickEvent qmQuickEvent, Status tweet , boolean isTransparencyOn) {
        super(qmQuickEvent ,isTransparencyOn);
        mTwitter= tweet;
        // The tweet must be assigned before this call, since the priority is derived from the
        // item's display time, which comes from the tweet's creation time.
        setPriority(calculatePriorityBasedOnDisplayTime());
        mQPicContext = qmQuickEvent.getQPicContext();
    }

    protected TwitterFeedItem(QMQuickEvent qmQuickEvent, boolean isTransparencyOn) {
        super(qmQuickEvent, isTransparencyOn);
    }

    @Override
    protected void showCurrentView(View b) {

        LinearLayout twitter = (LinearLayout)b.findViewById(R.id.cardItemTwitter);
        TextUtility.setViewVisibility(twitter, View.VISIBLE);
    }

    @Override
    protected String getTimeDisplayValue() {
        // "H:mm" gives an hour without a leading zero, so a tweet created at 09:05 shows as 9:05.
        String tweetTime = DateTimeExtensions.formatTime(mTwitter.getCreatedAt(), "H:mm");
        return tweetTime;
    }

    @Override
    protected String getDateDisplayValue() {
        String tweetTime = DateTimeExtensions.formatTime(mTwitter.getCreatedAt(), "yyyy-MM-dd");
        return tweetTime;
    }

    @Override
    protected void bindContents(View b) {

        mTwitterImage = (ImageView)b.findViewById(R.id.tweetRowImage);
        mTwitterTitle = (TextView)b.findViewById(R.id.tweetRowTitle);
        mTwitterDescription = (TextView)b.findViewById(R.id.tweetRowDescription);
        mTwitterUserHandle = (TextView)b.findViewById(R.id.tweetRowUserHandle);

        // The author name, image URL and screen name all come from the tweet's user object.
        String authorName = mTwitter.getUser().getName();
        String imageUrl = mTwitter.getUser().getBiggerProfileImageURL();
        String twitterContent = mTwitter.getText();
        // The screen name has no leading @, so one is prepended: "alice" shows as "@alice".
        String userHandle = "@" + mTwitter.getUser().getScreenName();

        TextUtility.setText(mTwitterTitle, authorName);
        TextUtility.setText(mTwitterDescription, twitterContent);
        TextUtility.setText(mTwitterUserHandle, userHandle);

        // The default attendee image shows as a placeholder until the profile image loads, and it
        // stays if the load fails.
        mQPicContext.with(b.getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.image_attendee_default)
                        .into(mTwitterImage);

    }


    @Override
    protected void styleContents(){

        TextUtility.setTextColor(mTwitterTitle, styleSheet.getActivityFeedTitleColor(mIsTransparencyOn));
        TextUtility.setTextSize(mTwitterTitle, styleSheet.getCardTitleTextSize());

        TextUtility.setTextColor(mTwitterUserHandle, styleSheet.getActivityFeedSubtitleColor(mIsTransparencyOn));
        TextUtility.setTextSize(mTwitterUserHandle, styleSheet.getCardThirdTextSize());
        TextUtility.setTextTypeFace(mTwitterUserHandle, Typeface.ITALIC);

        TextUtility.setTextColor(mTwitterDescription, styleSheet.getBodyTextColor());
        TextUtility.setTextSize(mTwitterDescription, styleSheet.getCardSecondaryTextSize());
        TextUtility.setTextTypeFace(mTwitterDescription, styleSheet.getSansSerifLightTypeface());

    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Twitter;
    }

    @Override
    public void onItemClick(Context context) {

        // Looks up the Twitter component by its registered name; it is null when the event has no
        // such component.
        QMComponent qmTwitterComponent  = mQMQuickEvent.getQMComponentsByName().get(QMTwitterComponent.getComponentName());

        if(qmTwitterComponent != null){
            Bundle bundle = new Bundle();
            // The whole Status is put into the extras as a Serializable under "tweetObj", together
            // with the component's hash code, for the detail screen to read.
            bundle.putSerializable("tweetObj", mTwitter);
            bundle.putString("twitterHashCode", ((QMTwitterComponent) qmTwitterComponent).getHashCode());

            Intent intent = qmTwitterComponent.getDetailIntent(context, null);
            intent.putExtras(bundle);

            // setFlags replaces any flags the detail intent already had. NEW_TASK lets the
            // activity start even when the given context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            // With no Twitter component, the tap is only logged and nothing opens.
            QL.with(mQMQuickEvent.getQMContext(), this).w("Twitter component could not be found in the QuickEvent.");
        }

    }

    @Override
    public void cleanupFeedItem() {

    }
}
