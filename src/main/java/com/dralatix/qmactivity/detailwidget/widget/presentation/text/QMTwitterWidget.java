/*
 * Renders one tweet: posting time, display name, @screen name and body text, with the author's
 * profile image and an optional follow button. The constructor builds the data mapper from the
 * tweet straight away. bindView fills the text views, turns the body into HTML with optional
 * tappable links and inline media images, loads the profile image, and wires the follow button to
 * the Twitter detail helper. Three boolean flags, all false until their setters run, are read only
 * in bindView and styleView, so they count only when set before those calls. The follow button is
 * found in setupView and must exist before any follow-state call.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;

import com.dralatix.app3914.R;
import com.dralatix.conference.twitter.view.details.TwitterDetailViewFragmentHelper;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.URLImageParser;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.RoundedCornersTransformation;
import com.squareup.picasso.Transformation;

import java.util.Date;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;

public class QMTwitterWidget extends QMSmartTextBlockWidget {
	/**
	 * Null until setupView runs; styleView and bindView with the follow flag on, and both
	 * follow-state accessors, depend on it.
	 */
	private ImageButton mFollowButton;
	private User qUser;
	private Status qTweet;
	private TwitterDetailViewFragmentHelper mTwitterHelper;
	private Resources mResources;
	
	/**
	 * When true, bindView replaces media URLs in the body with inline images fetched by
	 * URLImageParser.
	 */
	private boolean mShowURLImage;
	/**
	 * When true, bindView sets the follow image and click listener, and styleView colours the
	 * button.
	 */
	private boolean mShowFollowButton;
	/**
	 * When true, bindView turns URL entities into tappable anchors.
	 */
	private boolean mShowClickableLink;
	
	public QMTwitterWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, String contentDescription, Status qTweet, QMDetailViewFragmentHelper helper) {
		super(context, qmContext, styleSheet, mPic, contentDescription);
		mResources = context.getResources();
		this.qTweet = qTweet;
		// qTweet must be non-null, since its user is read here and its fields are read again in
		// setDataMapper.
		qUser = qTweet.getUser();
		// The helper must be a TwitterDetailViewFragmentHelper, or this cast throws
		// ClassCastException; the follow click handler calls it.
		this.mTwitterHelper = (TwitterDetailViewFragmentHelper) helper;
		// Called last because it reads qTweet, qUser and mContext, which must already be set.
		setDataMapper();
	}
	
	@Override
	public ViewHolder createWidgetViewHolder(){
		ViewHolder viewHolder = super.createWidgetViewHolder();
		// Registers the follow button under R.id.rightImage so setupView can fetch it from the
		// holder.
		viewHolder.putViewFromParent(getView(), R.id.rightImage);
		return viewHolder; 
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		// Expects the view's tag to be a ViewHolder that has rightImage registered, as
		// createWidgetViewHolder does.
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		mFollowButton = (ImageButton) viewHolder.get( R.id.rightImage );
	}
	
	private void setDataMapper() {
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		
		Date createdAt = qTweet.getCreatedAt();
		// Relative to the current time, for example a tweet created two hours ago yields text such
		// as 2 hours ago; createdAt must be non-null.
		String timePosted = DateUtils.getRelativeTimeSpanString(createdAt.getTime()).toString();
		String userAcctName = qUser.getName();
		// A screen name abc becomes @abc.
		String userAcctUserName = "@" + qUser.getScreenName();
		String tweetContent = qTweet.getText();
		
		dataMapper.setTextView1Data(timePosted);
		dataMapper.setTextView1ContentDescription(mContext.getString(R.string.TWITTER_DETAIL_TIME_POSTED));
		dataMapper.setTextView2Data(userAcctName);
		dataMapper.setTextView2ContentDescription(mContext.getString(R.string.TWITTER_DETAIL_USER_NAME));
		dataMapper.setTextView3Data(userAcctUserName);
		dataMapper.setTextView3ContentDescription(mContext.getString(R.string.TWITTER_DETAIL_USER_SCREEN_NAME));
		dataMapper.setTextView4Data(tweetContent);
		dataMapper.setTextView4ContentDescription(mContext.getString(R.string.TWITTER_DETAIL_TWEET));
		
		dataMapper.setImageView1(qUser.getBiggerProfileImageURL(), R.drawable.image_attendee_default, mContext.getString(R.string.TWITTER_DETAIL_PROFILE_IMAGE), new RoundedCornersTransformation(4, 0));
		
		setDataMapper(dataMapper);
	}
	
	@Override
	public void bindView(View v) {
		// The base bindView is not called, so all four text views, content descriptions and the
		// profile image are bound here.
		setTextData(textView1, dataMapper.getTextView1Data());
		setTextData(textView2, dataMapper.getTextView2Data());
		setTextData(textView3, dataMapper.getTextView3Data());
		
		String tweetContent = dataMapper.getTextView4Data();
		
		if(mShowClickableLink){
			URLEntity[] URLEntities = qTweet.getURLEntities();
			for(URLEntity entity : URLEntities){
	    		tweetContent = tweetContent.replace(entity.getURL(), String.format("<a href=\"%s\">%s</a>",entity.getURL(), "http://" + entity.getDisplayURL()));
	    	}
			// LinkMovementMethod is what makes the anchors respond to taps.
			textView4.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		URLImageParser parser = null;
		
		if(mShowURLImage){
			MediaEntity[] mediaEntities = qTweet.getMediaEntities();
			// Each media URL is replaced by an anchor wrapping an img tag whose source is the
			// HTTPS media URL, which the parser below then loads into textView4.
			for(MediaEntity entity : mediaEntities){
				tweetContent = tweetContent.replace(entity.getURL(),
						String.format(
								"<a href=\"%s\"><img src=\"%s\" alt=\"\" /></a>",
								entity.getURL(),
								entity.getMediaURLHttps()));
	    	}
	    	parser = new URLImageParser(textView4, mContext);
		}
    	// The body is parsed as HTML even with both flags off, so markup characters in the tweet
    	// text are treated as markup. With a null parser no images are fetched.
    	Spanned htmlSpan = Html.fromHtml(tweetContent,  parser, null);
    	
    	textView4.setText(htmlSpan);
		
		setContentDescriptors();
		Transformation imageView1Transformation = dataMapper.getImageView1Transformation();
		// Picks the first image source present in this order: URI string, resource string, then a
		// non-zero drawable id. Each path adds the mapper's transformation when there is one, and
		// with no source the image view is hidden.
		if (dataMapper.getImageView1ResourceStringUri() != null) {
		    TextUtility.setViewVisibility(imageView1, View.VISIBLE);
		    if (imageView1Transformation != null) {
		        mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringUri())
		                .placeholder(dataMapper.getImageView1Placeholder())
		                .transform(imageView1Transformation)
		                .into(imageView1);
		    } else {
		        mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringUri())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .into(imageView1);
		    }
		} else if (dataMapper.getImageView1ResourceString() != null) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (imageView1Transformation != null) {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceString())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .transform(imageView1Transformation)
                        .into(imageView1);
            } else {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceString())
                        .placeholder(dataMapper.getImageView1Placeholder())
                        .into(imageView1);
            }
        } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
            TextUtility.setViewVisibility(imageView1, View.VISIBLE);
            if (imageView1Transformation != null) {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringDrawable())
                .placeholder(dataMapper.getImageView1Placeholder())
                .transform(imageView1Transformation)
                .into(imageView1);
            } else {
                mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringDrawable())
                .placeholder(dataMapper.getImageView1Placeholder())
                .into(imageView1);
            }
        } else {
            TextUtility.setViewVisibility(imageView1, View.GONE);
        }
		
		// The listener is attached only with the follow flag on. A tap reaches the helper only
		// when ActivityUtility.isOnlineForAction returns true.
		if(mShowFollowButton){
			mFollowButton.setImageResource(R.drawable.twitter_follow_image_button_selector);
			mFollowButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (ActivityUtility.isOnlineForAction(mContext)) {
						mTwitterHelper.onClickFollowImageButton();
			    	}
					
				}
				
			});
		}
	}

	@Override
	public void styleView() {
		// The base styleView is not called: background, text sizes from integer resources,
		// typefaces and title colour on all four lines are all set here.
		getView().setBackgroundColor(mStyleSheet.getBackgroundColor());
		
		TextUtility.setTextSize(textView1, mResources.getInteger(R.integer.subtitle_text_size));
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		
		TextUtility.setTextSize(textView2, mResources.getInteger(R.integer.large_text_size));
		TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		
		TextUtility.setTextSize(textView3, mResources.getInteger(R.integer.normal_text_size));
		TextUtility.setTextTypeFace(textView3, Typeface.BOLD_ITALIC);
		TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
		
		TextUtility.setTextSize(textView4, mResources.getInteger(R.integer.normal_text_size));
		TextUtility.setTextColor(textView4, mStyleSheet.getTitleColor());
		
		if(mShowFollowButton){
			// Needs setupView to have set mFollowButton before this runs with the flag on.
			mFollowButton.setBackgroundColor(mStyleSheet.getBackgroundColor());
			
			// only style the background the color if the theme is not transparent
			if ( !mStyleSheet.isThemeTransparent() ) {
				BitmapDrawableUtility.styleImageView(mFollowButton, mStyleSheet.getRowHeaderBackgroundColor());
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_twitter_tweet;
	}
	
	public void setFollowButtonState(boolean state){
		// Stored as the button's selected state, which getFollowButtonState reads back; setupView
		// must have run first.
		mFollowButton.setSelected(state);
	}
	
	public boolean getFollowButtonState(){
		return mFollowButton.isSelected();
	}
	
	/**
	 * Has effect only if called before bindView and styleView; it does not redraw the button
	 * itself.
	 */
	public void setFollowButtonVisibility(boolean visibility){
		mShowFollowButton = visibility;
	}
	public void setURLImageVisibility(boolean visibility){
		mShowURLImage = visibility;
	}
	
	public void setURLLinkClickable(boolean bool){
		mShowClickableLink = bool;
	}
}
