/*
 * Draws the event logo card. updateView shows only the logo section and, when the logo file exists
 * in the Artifacts folder of local storage, loads it through the event's image loader. Otherwise
 * it falls back to a drawable resource of the same name without .png. logoExists applies the same
 * two checks so callers can learn whether anything would be shown, and like the other fixed cards
 * this class bypasses the base FeedItem sequence.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.io.File;

public class LogoFeedItem extends FeedItem {

	public LogoFeedItem(QMQuickEvent qmQuickEvent, boolean isTransparencyOn) {
		super(qmQuickEvent, isTransparencyOn);
		// This is 2000 below Long.MAX_VALUE, so under FeedItemComparator this item follows the
		// blank and arrow items.
		setPriority(Long.MAX_VALUE - 2000);
	}

	@Override
	public void updateView(View view) {
		LinearLayout cardItemView = (LinearLayout) view.findViewById(R.id.card_item);
		TextView blankCardView = (TextView) view.findViewById(R.id.blank_card_item);
		ImageView arrowCardView =  (ImageView) view.findViewById(R.id.arrow_card_item);
		TextUtility.setViewVisibility(View.GONE, cardItemView, blankCardView, arrowCardView);

		LinearLayout logoCardView = (LinearLayout) view.findViewById(R.id.logo_card);
		TextUtility.setViewVisibility(logoCardView, View.VISIBLE);
		
		ImageView logoCardImage = (ImageView) view.findViewById(R.id.logo_card_item);

		// The file: prefix turns the local path into a URI for the image loader, while the
		// existence check uses the plain path.
		String mainLogoPath = "file:" + getLogoPath(view.getContext());
		if (new File(getLogoPath(view.getContext())).exists()) {
			mQMQuickEvent.getQPicContext().with(view.getContext()).load(mainLogoPath).into(logoCardImage);
		} else {
			// For image_main_logo.png the lookup name is image_main_logo; getIdentifier returns 0
			// when no such drawable exists, and then the image is left as it was.
			int logoResId = view.getContext().getResources().getIdentifier(getLogoName().replaceAll(".png", ""), "drawable", view.getContext().getPackageName());
			if (logoResId != 0) {
				logoCardImage.setImageResource(logoResId);
			}
		}
	}

	@Override
	protected void showCurrentView(View view) {
	}

	@Override
	protected String getTimeDisplayValue() {
		return null;
	}

	@Override
	protected String getDateDisplayValue() {
		return null;
	}

	@Override
	protected void bindContents(View view) {
	}

	@Override
	protected void styleContents() {
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.LogoFeedItem;
	}

	@Override
	public void onItemClick(Context context) {
	}

	@Override
	public void cleanupFeedItem() {
	}

	public String getLogoPath(Context context){
		QMFileManager fileManager = new QMFileManagerCore(context);
		QMContext qmContext = mQMQuickEvent.getQMContext();
		return fileManager.getFilePath(qmContext,QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,getLogoName());
	}
	
	/**
	 * Both the storage path and the drawable fallback derive from this name, so overriding it
	 * changes both lookups.
	 */
	protected String getLogoName(){
		return "image_main_logo.png";
	}

	public boolean logoExists(Context context) {
		boolean logoExists = true;
		
		//check to see if on the file system
		File f = new File(getLogoPath(context));
		if (!f.exists()) {
			// If not, check to see if it compiled in the drawable folder
			String filename = getLogoName().replaceAll(".png", "");
			int check = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
			if (check == 0) {
				logoExists = false;
			}
		}
		return logoExists;
	}
}
