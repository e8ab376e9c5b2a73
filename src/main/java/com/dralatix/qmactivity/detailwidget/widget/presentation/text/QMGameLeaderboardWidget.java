/*
 * Renders one leaderboard entry as three columns (rank, total score and full name) plus a circular
 * attendee image. setDataMapper loads the attendee record through the DAO to get the image URL,
 * first name and initials, and invalidates that record once the mapper is set. bindView then puts
 * the name with the last name in bold into the third column and hides the right action view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGameLeaderboardWidget extends QMTripleColumnTextImageWidget {

    protected AttendeeDAO mAttendeeDAO;
	protected QMLeaderboardAttendee mQMObject;

    public QMGameLeaderboardWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext QPic,
                                   QMLeaderboardAttendee qmObj, AttendeeDAO attendeeDAO, String contentDesciptor) {
        super(context, qmContext, styleSheet, QPic, contentDesciptor);
        mAttendeeDAO = attendeeDAO;
        mQMObject = qmObj;
	}

    public void setDataMapper() {
        // The attendee is looked up by the leaderboard entry's attendee id and is held until
        // mAttendee.invalidate() at the end of this method.
        QMAttendee mAttendee = mAttendeeDAO.init(mQMObject.getLeaderboardAttendeeId());
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		if (mQMObject != null) {
			dataMapper.setTextView1Data(mQMObject.getRank());
			dataMapper.setTextView1ContentDescription(mContext.getString(R.string.GAME_CENTER_LEADERBOARD_RANK));
			dataMapper.setTextView2Data(mQMObject.getTotalGameScore());
			dataMapper.setTextView2ContentDescription(mContext.getString(R.string.GAME_CENTER_LEADERBOARD_SCORE));
			dataMapper.setTextView3Data(mQMObject.getFullName());
			dataMapper.setTextView3ContentDescription(mContext.getString(R.string.GAME_CENTER_LEADERBOARD_NAME));
            // use QMCircleTextDrawable when they have no image
            String imageUrl = mAttendee.getSmallImageUrl();
            String firstName = mAttendee.getFirstName();
            // With no image URL and a first name that starts with a letter or digit, the
            // placeholder is a circle showing the attendee's initials in row-header colours.
            // Otherwise it is the default attendee drawable. Both paths still pass the URL and
            // crop the image to a circle.
            if(TextUtils.isEmpty(imageUrl) && TextUtility.isFirstCharAlphanumeric(firstName)){
                String initials = mAttendee.getInitials();
                QMCircleTextDrawable textDrawable = new QMCircleTextDrawable(mContext, initials,
                        mStyleSheet.getRowHeaderTextColor(),mStyleSheet.getRowHeaderBackgroundColor());
                dataMapper.setImageView1(imageUrl, textDrawable, mContext.getString(R.string.GAME_CENTER_LEADERBOARD_IMAGE), new CropCircleTransformation());
            }else{
                dataMapper.setImageView1(imageUrl, R.drawable.image_attendee_default,
                        mContext.getString(R.string.GAME_CENTER_LEADERBOARD_IMAGE),new CropCircleTransformation());
            }
		}
		setDataMapper(dataMapper);
        mAttendee.invalidate();
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
		if (mQMObject != null) {
			// Set after super.bindView, so this styled name is the last text written to textView3.
			// It is skipped when no entry was given.
			textView3.setText(mQMObject.getFullNameLastNameBold());
		}
		// Hidden after the base binding, so it stays hidden whatever that binding set.
		mRightActionView.setVisibility(View.GONE);
	}

}
