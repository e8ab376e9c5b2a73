/*
 * A toggle widget with its own layout that also carries an opt-in statement id given at
 * construction. Its styleView replaces the parent's without calling it. It applies the title
 * colour, the enabled and checked state and the switch tint, then shows either the section arrow
 * or the switch, never both.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMOptInToggleWidget extends QMToggleWidget {

	private String mOptInStatementId;

	public QMOptInToggleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text, String contentDescriptor,boolean canToggle,boolean isToggled,String optInStatementID) {
		super(context, qmContext, styleSheet, text, contentDescriptor, canToggle,isToggled);
		mOptInStatementId = optInStatementID;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_optin_toggle_widget;
	}

	public String getOptInStatementId() {
		return mOptInStatementId;
	}

	@Override
    public void styleView() {
		TextUtility.setTextColor(getToggleTextView(), mStyleSheet.getTitleColor());
		getButtonSwitch().setEnabled(canToggle());
		getButtonSwitch().setChecked(isToggled());
		styleSwitch(isToggled());
		
        // These are looked up directly on each call instead of through the view holder, so the
        // layout must contain both ids.
        ImageView imageView = (ImageView) getView().findViewById(R.id.sectionArrow);
        SwitchCompat toggle = (SwitchCompat) getView().findViewById(R.id.toggleBtn);
		// Once opted in, the switch is hidden and the arrow shown: isToggled true gives the arrow
		// VISIBLE and the switch GONE, and false gives the reverse.
		if(isToggled()){
			TextUtility.setViewVisibility(View.VISIBLE, imageView);
			TextUtility.setViewVisibility(View.GONE,toggle);
		}else{
            TextUtility.setViewVisibility(View.GONE, imageView);
            TextUtility.setViewVisibility(View.VISIBLE, toggle);
        }
    }
}
