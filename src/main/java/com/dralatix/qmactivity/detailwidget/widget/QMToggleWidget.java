/*
 * Shows a text label beside a SwitchCompat and keeps the on/off state in mIsToggled. setupView
 * reads a ViewHolder from the view's tag and caches the label, the switch and the switch's thumb
 * and track drawables. bindView and styleView then work only through those cached references, so
 * setupView must have found the holder first. User changes to the switch reach mIsToggled through
 * the listener that bindView installs, and styleSwitch retints the switch to match.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMToggleWidget extends QMWidget {

	private String mText;

	/**
	 * Passed to setEnabled in styleView. A disabled switch still shows its checked state.
	 */
	private boolean mCanToggle;
	/**
	 * Starts from the constructor and is then updated by the switch listener. setIsToggled changes
	 * it without touching the switch until styleView runs again.
	 */
	private boolean mIsToggled;

	private TextView mToggleTextView;
	private SwitchCompat mButtonSwitch;

	private Drawable mToggleDrawable;
	private Drawable mTrackDrawable;

	protected QMBooleanDataMapper mDataMapper;

	public QMToggleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text, String contentDescriptor,boolean canToggle,boolean isToggled) {
		super(context, qmContext, styleSheet, contentDescriptor);
		mContext = context;
		mText = text;
		mCanToggle = canToggle;
		mIsToggled = isToggled;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.toggleText);
		viewHolder.putViewFromParent(getView(), R.id.toggleBtn);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();

		if (viewHolder != null) {
			mToggleTextView = (TextView) viewHolder.get(R.id.toggleText);
			mButtonSwitch = (SwitchCompat) viewHolder.get(R.id.toggleBtn);
			// Cached so styleSwitch can tint them. They stay null if the holder is missing.
			mToggleDrawable = mButtonSwitch.getThumbDrawable();
			mTrackDrawable = mButtonSwitch.getTrackDrawable();
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void bindView(View v) {
		TextUtility.setText(mToggleTextView, mText);
		// The listener fires only when the checked state changes. The later setChecked(mIsToggled)
		// in styleView passes in the stored value, so it cannot alter mIsToggled.
		mButtonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsToggled = isChecked;
				styleSwitch(mIsToggled);
			}
		});
	}

	@Override
	public void styleView() {
		// This call appears before the switch setup below, which depends on the views cached by
		// setupView.
		super.styleView();

		TextUtility.setTextColor(mToggleTextView, mStyleSheet.getTitleColor());

		mButtonSwitch.setEnabled(mCanToggle);
		mButtonSwitch.setChecked(mIsToggled);
		styleSwitch(mIsToggled);

	}

	/**
	 * The thumb is always white. The track takes the header-bar colour when on and white when off,
	 * so on and off differ only in the track. Protected so the opt-in subclass can reuse it.
	 */
	protected void styleSwitch(boolean isToggled) {
		BitmapDrawableUtility.styleDrawable(mToggleDrawable, Color.WHITE);
		if (isToggled) {
			BitmapDrawableUtility.styleDrawable(mTrackDrawable, mStyleSheet.getHeaderBarColor());
		} else {
			BitmapDrawableUtility.styleDrawable(mTrackDrawable, Color.WHITE);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_toggle_widget;
	}

	/**
	 * Returns the same value as isToggled().
	 */
	public boolean getToggledStatus() {
		return mIsToggled;
	}

	public QMBooleanDataMapper getDataMapper() {
		return mDataMapper;
	}

	public void setDataMapper(QMBooleanDataMapper dataMapper) {
		mDataMapper = dataMapper;
	}

	public TextView getToggleTextView() {
		return mToggleTextView;
	}

	/**
	 * Replacing a view or drawable after setupView only affects later bindView, styleView or
	 * styleSwitch calls, and any listener already set stays on the old switch.
	 */
	public void setToggleTextView(TextView toggleTextView) {
		this.mToggleTextView = toggleTextView;
	}

	public SwitchCompat getButtonSwitch() {
		return mButtonSwitch;
	}

	public void setButtonSwitch(SwitchCompat buttonSwitch) {
		this.mButtonSwitch = buttonSwitch;
	}

	public Drawable getToggleDrawable() {
		return mToggleDrawable;
	}

	public void setToggleDrawable(Drawable toggleDrawable) {
		this.mToggleDrawable = toggleDrawable;
	}

	public Drawable getTrackDrawable() {
		return mTrackDrawable;
	}

	public void setTrackDrawable(Drawable trackDrawable) {
		this.mTrackDrawable = trackDrawable;
	}

	public boolean canToggle() {
		return mCanToggle;
	}

	public void setCanToggle(boolean canToggle) {
		this.mCanToggle = canToggle;
	}

	public boolean isToggled() {
		return mIsToggled;
	}

	/**
	 * Only the field changes; the switch and its tint update on the next styleView.
	 */
	public void setIsToggled(boolean isToggled) {
		this.mIsToggled = isToggled;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

}
