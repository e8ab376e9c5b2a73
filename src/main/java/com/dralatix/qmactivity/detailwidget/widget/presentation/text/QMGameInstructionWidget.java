/*
 * Renders a game instruction as a text block with an icon, a bold large title and the instruction
 * content. The fallback icon is a drawable whose name the gamification component maps from the
 * instruction's key, and that name is resolved to a resource id at runtime. bindView builds the
 * mapper itself before the base binding, then hides the right action view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGameInstructionWidget extends QMSmartTextBlockWidget {

	protected QMGamificationComponent mGamificationComp;
	/**
	 * Set once in the constructor and read by setDataMapper.
	 */
	protected QMGameInstruction mQMObject;
	
	public QMGameInstructionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext QPic, QMGameInstruction qmObj, 
			String contentDesciptor, QMGamificationComponent gamificationComp) {
		super(context, qmContext, styleSheet, QPic, contentDesciptor);
		mGamificationComp  = gamificationComp ;
		mQMObject = qmObj;
	}

	public void setDataMapper() {
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		if (mQMObject != null) {
			String imageUrl = mQMObject.getIcon();
            String gameInstructionKey = mQMObject.getGameInstructionKey();
            String iconResourceName = mGamificationComp.getGameInstructionIconResource(gameInstructionKey);
			// getIdentifier looks the name up among this package's drawables and returns 0 when no
			// such drawable exists.
			int resourceId = mContext.getResources().getIdentifier(iconResourceName, "drawable", mContext.getPackageName());
			// The icon URL comes first, with the resolved resource as its fallback and an empty
			// content description.
			dataMapper.setImageView1(imageUrl, resourceId, "", null);
			dataMapper.setTextView1Data(mQMObject.getTitle());
			dataMapper.setTextView1ContentDescription(mContext.getString(R.string.GAME_CENTER_INSTRUCTION_TITLE));
			dataMapper.setTextView2Data(mQMObject.getContent());
			dataMapper.setTextView2ContentDescription(mContext.getString(R.string.GAME_CENTER_INSTRUCTION_DESCRIPTION));
		}
		setDataMapper(dataMapper);
	}

	@Override
	public void bindView(View view) {
		// The mapper is rebuilt on every bind, before super.bindView uses it.
		setDataMapper();
		super.bindView(view);
		// Hidden after the base binding, so it stays hidden whatever that binding set.
		mRightActionView.setVisibility(View.GONE);
	}

	@Override
	public void styleView() {
        super.styleView();
		TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.large_text_size));
		TextUtility.setTextTypeFace(textView1, Typeface.BOLD);
		// The icon is tinted with the stylesheet's title colour.
		BitmapDrawableUtility.styleImageView(imageView1, mStyleSheet.getTitleColor());
	}
}
