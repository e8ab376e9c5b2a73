/*
 * Full-screen black overlay fragment that swallows every touch while showing a progress bar and a
 * message. `block` replaces any existing blocker in one transaction and pushes it onto the back
 * stack under TAG. `unblock` pops that back-stack entry to remove it. The inherited loading
 * indicator is shown in `initUI` and `updateProgress` and hidden in `onStop`.
 */
package com.dralatix.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;

public class UiBlockerFragment extends QMFragment {

	/**
	 * Serves as both the fragment tag and the back-stack entry name, so `block` can find a
	 * previous blocker and `unblock` can pop by name.
	 */
	public static final String TAG = UiBlockerFragment.class.getName();

	private ProgressBar mProgressBar;
	private TextView mTextView;

	private boolean mIsIndeterminate;
	private String mText;
	
	/**
	 * Removing the old blocker and adding the new one in a single transaction leaves at most one
	 * blocker under TAG.
	 */
	public static UiBlockerFragment block(FragmentManager fm, int container, boolean isIndeterminate, String text) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag(TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		
		UiBlockerFragment blocker = getInstance(isIndeterminate, text);
		ft.add(container, blocker, TAG);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.addToBackStack(TAG);
		// `commitAllowingStateLoss` lets the blocker be shown even after the host has saved its
		// state, where a plain commit would throw.
		ft.commitAllowingStateLoss();
		return blocker;
	}

	private static UiBlockerFragment getInstance(boolean isIndeterminate, String text) {
		UiBlockerFragment frag = new UiBlockerFragment();
		frag.mIsIndeterminate = isIndeterminate;
		frag.mText = text;
		return frag;
	}

	/**
	 * An inclusive pop removes the TAG entry itself along with any entries above it. Any exception
	 * is printed and swallowed.
	 */
	public static void unblock(FragmentManager fm) {
		try{
			fm.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		mView.setBackgroundColor(Color.BLACK);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		mTextView = (TextView) mView.findViewById(R.id.textView);
		// Returning true consumes every touch, so views under the overlay receive no input.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mProgressBar.setIndeterminate(mIsIndeterminate);
		// If the text equals the `ALERT_SETTING_LANGUAGE` enum name, it is replaced by the
		// language setting resource string. Any other text is shown as given.
		String s = (TextUtils.equals(L.ALERT_SETTING_LANGUAGE.name(), mText))?getString(R.string.LABEL_SETTING_LANGUAGE):mText;
		mTextView.setText(s);
		
		setLoadingProgressBarVisible(true);
	}

	public void setText(String text){
		if(!TextUtils.isEmpty(text)){
		  
		}
	}
		
	/**
	 * The null check covers calls made before `initUI` has looked up the progress bar.
	 */
	public void updateProgress(int progress) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(progress);
		}
		setLoadingProgressBarVisible(true);
	}	
	

	@Override
	protected void styleViews() {
		
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.ui_blocker;
	}

	@Override
	public void onStop() {
		super.onStop();
		setLoadingProgressBarVisible(false);
	}

	

	
}
