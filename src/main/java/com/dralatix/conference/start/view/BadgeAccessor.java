/*
 * Wraps a BadgeView attached to a given view, placing it at the top-right corner with the chosen
 * background colour when constructed. Later calls pass text, visibility, text size, text colour,
 * background and margin changes through to that one badge.
 */
package com.dralatix.conference.start.view;

import android.content.Context;
import android.view.View;

import com.viewbadger.BadgeView;

public class BadgeAccessor {
	
	private BadgeView badgeView;
	
	public BadgeAccessor(Context context, View viewToAddBadgeOn, int color){
		
		this.badgeView = new BadgeView(context, viewToAddBadgeOn);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeBackgroundColor(color);
		
	}
	
	public void setBadgeText(String  text){
		// Setting text, showing and hiding are each guarded by a null check on badgeView.
		if (badgeView != null) {
			badgeView.setText(text);
		}
	}
	
	public void showBadge(){
		if (badgeView != null) {
			badgeView.show();			
		}
	}

	public void hideBadge(){
		if (badgeView != null) {
			badgeView.hide();
		}
	}
	
	public void setBadgeTextSize(float textSize){
		badgeView.setTextSize(textSize);
	}
	
	public void setBadgeTextColor(int textColor){
		badgeView.setTextColor(textColor);		
	}
	
	public void setBadgeBackground(int badgeBackground){
		badgeView.setBadgeBackgroundColor(badgeBackground);
	}
	
	public void setBadgeMargins(int marginX, int marginY){
		badgeView.setBadgeMargin(marginX, marginY);
	}
	
}
