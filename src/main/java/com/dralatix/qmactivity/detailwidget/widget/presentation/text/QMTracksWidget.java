/*
 * Maps a conference track onto a standard row. setDataMapper builds a presentation data mapper
 * whose first text line is the track title. Its spoken description differs for the entry whose id
 * equals QMTracksComponent.ALL_ID and for an ordinary track row.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.app3914.R;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTracksWidget extends QMStandardRowWidget<QMTrack> {


    public QMTracksWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic,
            QMTrack qmTrack, String contentDescription) {
        super(context, qmContext, styleSheet, mPic, qmTrack, contentDescription);
        // Assigns the same style sheet again after the super call; setDataMapper below reads it
        // when building the mapper.
        mStyleSheet = styleSheet;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // With no track, an empty mapper is still installed, so the widget never keeps a mapper
        // from an earlier object.
        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());
            // id -100 marks the full schedule track
            if(mQMObject.getId() == QMTracksComponent.ALL_ID){
                dataMapper.setTextView1ContentDescription(mContext.getString(R.string.TRACKS_FULL_SCHEDULE_TITLE));
            } else {
                dataMapper.setTextView1ContentDescription(mContext.getString(R.string.TRACKS_ROW_TITLE));
            }
        }
        setDataMapper(dataMapper);
    }
}
