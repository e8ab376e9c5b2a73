/*
 * Builds a tweet detail screen as one widget section: a Twitter widget for the status, followed by
 * a horizontal menu of reply, retweet and favourite image buttons. setTweet must be called before
 * getWidgetSections, because the status is passed to the widget only when it is built. Each button
 * click casts mFragment to TwitterDetailsFragment and delegates to it. Retweet and favourite first
 * change the button's selected state locally. The follow button's current state decides whether
 * onClickFollowImageButton asks the fragment to follow or to unfollow.
 */
package com.dralatix.conference.twitter.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMImageButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.TwitterHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwitterWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

import twitter4j.Status;

public class TwitterDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    private Context mContext;
    /**
     * Null until setTweet is called. It is read only in addTwitterInfo, so a later setTweet does
     * not update a widget that is already built.
     */
    private Status mStatus;
    private QMImageButtonWidget mReplyButton;
    private QMImageButtonWidget mReTweetButton;
    private QMImageButtonWidget mFavouriteButton;
    private QMStyleSheet mStyleSheet;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private QPicQMContext mPicQMContext;
    private QMTwitterWidget mTwitterWidget;

    public TwitterDetailViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mPicQMContext = qmQuickEvent.getQPicContext();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // Context and stylesheet are kept in fields because addTwitterInfo and the click actions
        // read them.
        mContext = context;
        mStyleSheet = styleSheet;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        sections.add(addTwitterInfo());
        return sections;
    }
    
    protected QMWidgetSectionInterface addTwitterInfo() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        mTwitterWidget = new QMTwitterWidget(mContext, mQMContext, mStyleSheet, mPicQMContext, mContext.getString(R.string.TWITTER_DETAIL_TITLE), mStatus, this);
        mTwitterWidget.setFollowButtonVisibility(true);
        mTwitterWidget.setURLLinkClickable(true);
        mTwitterWidget.setURLImageVisibility(true);
        // The menu row takes an empty title string.
        TwitterHorizontalLayoutWidget twitterMenuWidget = new TwitterHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet, "");
        mReplyButton = new QMImageButtonWidget(mContext, 
                                               mQMContext, 
                                               mStyleSheet, 
                                               R.drawable.twitter_reply_image_button_selector, 
                                               mContext.getString(R.string.TWITTER_DETAIL_REPLY_BUTTON));

        mReTweetButton = new QMImageButtonWidget(mContext, 
                                                 mQMContext, 
                                                 mStyleSheet, 
                                                 R.drawable.twitter_retweet_image_button_selector, 
                                                 mContext.getString(R.string.TWITTER_DETAIL_RETWEET_BUTTON));

        mFavouriteButton = new QMImageButtonWidget(mContext, 
                                                   mQMContext, 
                                                   mStyleSheet, 
                                                   R.drawable.twitter_favourite_image_button_selector, 
                                                   mContext.getString(R.string.TWITTER_DETAIL_FAVOURTIE_BUTTON));

        // Each action is built after its button exists, because it holds that button so it can
        // read its selected state on click.
        QMWidgetAction<QMWidget> replyAction = getReplyButtonOnClickAction(mReplyButton);
        QMWidgetAction<QMWidget> reTweetAction = getReTweetButtonOnClickAction(mReTweetButton);
        QMWidgetAction<QMWidget> favouriteButtonAction = getFavouriteButtonOnClickAction(mFavouriteButton);

        mReplyButton.setItemClick(replyAction);
        mReTweetButton.setItemClick(reTweetAction);
        mFavouriteButton.setItemClick(favouriteButtonAction);

        twitterMenuWidget.addWidget(mReplyButton);
        twitterMenuWidget.addWidget(mReTweetButton);
        twitterMenuWidget.addWidget(mFavouriteButton);

        section.addWidget(mTwitterWidget);
        section.addWidget(twitterMenuWidget);
        return section;
    }
    
    public void setTweet(Status status) {
        mStatus = status;
    }
    /**
     * Unlike retweet and favourite, reply runs no connectivity check here.
     */
    private QMWidgetAction<QMWidget> getReplyButtonOnClickAction(final QMImageButtonWidget widget) {
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View view, QMWidget obj) {
                //reply
                ((TwitterDetailsFragment)mFragment).reply();
            }
        };
        return action;
    }

    private QMWidgetAction<QMWidget> getReTweetButtonOnClickAction(final QMImageButtonWidget widget) {
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View view, QMWidget obj) {
                //check if online
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    //retweet
                    if(widget.isButtonSelected()){
                        //avoid double retweet
                        final String retweetFail = mQuickEvent.getLocaler().getString(L.ALERT_RETWEET_FAIL);
                        // The toast is posted to the UI thread through the hosting fragment.
                        mFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtility.showShortToastMessage(mFragment.getActivity(), retweetFail);                               
                            }
                        });
                        
                    } else {
                        // The button is selected before the request is made, so a second tap hits
                        // the branch above even while the first retweet is still pending.
                        setReTweetChecked(!widget.isButtonSelected());
                        ((TwitterDetailsFragment)mFragment).retweet();
                    }
                }
            }
        };
        return action;
    }

    private QMWidgetAction<QMWidget> getFavouriteButtonOnClickAction(final QMImageButtonWidget widget) {
        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View view, QMWidget obj) {
                //check if online
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    //favorite
                    setFavouriteChecked(!widget.isButtonSelected());
                    ((TwitterDetailsFragment)mFragment).favourite();
                }
            }
        };
        return action;
    }
    /**
     * mFavouriteButton and mReTweetButton exist only after addTwitterInfo has run.
     */
    protected void setFavouriteChecked(boolean checked) {
        mFavouriteButton.setButtonSelected(checked);
    }
    protected void setReTweetChecked(boolean checked) {
        mReTweetButton.setButtonSelected(checked);
    }

    protected void setFollowButtonState(boolean state) {
        mTwitterWidget.setFollowButtonState(state);
    }

    public void onClickFollowImageButton() {
        // A true follow state means the user already follows the author, so the tap unfollows;
        // false follows.
        if (mTwitterWidget.getFollowButtonState()) {
            //unfollow
            ((TwitterDetailsFragment)mFragment).unFollow();
        } else {
            //follow
            ((TwitterDetailsFragment)mFragment).follow();
        }
    }
   
}
