/*
 * Plays one video full screen and returns RESULT_OK with its launching intent when playback ends
 * or the Skip button is pressed. onCreate reads the source, rotation, start position and controls
 * flag from the extras, builds the Uri, and wires a prepared listener that seeks and then starts,
 * plus a completion listener that finishes. onPause saves the playback position back into the same
 * intent, which onCreate reads when the activity is built again from it.
 */
package com.dralatix.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.TextUtility;

public class VideoPlayActivity extends QMToolbarFragmentActivity {

	private VideoView mVideoView;
	private String mUri;
	/**
	 * -1 means no saved position, so playback starts from the beginning.
	 */
	private int mCurrentPosition  = -1;
	private boolean showControls;
	public static String VIDEO_INTRO_NAME = "";

	public static Bundle prepareBundle(String videoUri) {
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.VIDEOS_URI, videoUri);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		mVideoView = (VideoView) findViewById(R.id.VideoView);
		boolean allowRotation = getIntent().getBooleanExtra(QMBundleKeys.VIDEOS_ALLOW_ROTATION, false);
		if (allowRotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mCurrentPosition = getIntent().getIntExtra(QMBundleKeys.VIDEOS_CURRENT_POSITION, -1);
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final Bundle bundle = getIntent().getExtras();
		mUri = bundle.getString(QMBundleKeys.VIDEOS_URI);
		showControls = bundle.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
		if(TextUtils.isEmpty(mUri)){
			// Fallback for callers that put a raw resource id as an int; a missing key gives
			// getInt's default and so the string "0".
			mUri = bundle.getInt(QMBundleKeys.VIDEOS_URI)+"";
		}
		Uri uri = null;
		if(TextUtils.isDigitsOnly(mUri)){
			uri = Uri.parse("android.resource://"+this.getApplication().getPackageName()+"/"+mUri);
		}else{
			uri = Uri.parse(mUri);
		}

		VideoController mc = null;
		if(showControls){
			mc = new VideoController(this);
		}
		mVideoView.setMediaController(mc);
		mVideoView.setVideoURI(uri);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide the status bar
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 		
			public void onPrepared(MediaPlayer mp) {
				if (mCurrentPosition >= 0) {
					mp.seekTo(mCurrentPosition);
				}
				mp.start();
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Returns the launching intent, including any position written into it by an
				// earlier onPause.
				VideoPlayActivity.this.setResult(RESULT_OK, VideoPlayActivity.this.getIntent());
				finish();
			}
		});  
	}   

	public void onPause() {
		super.onPause();
		// Stored in the activity's own intent, which onCreate reads back when the activity is
		// rebuilt from it.
		getIntent().putExtra(QMBundleKeys.VIDEOS_CURRENT_POSITION, mVideoView.getCurrentPosition());
	}


	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the first Back press and for Search, marking them handled. Repeated
		// Back presses and all other keys return false, and super is never called.
		return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		|| keyCode == KeyEvent.KEYCODE_SEARCH;
	}


	private class VideoController extends MediaController {

		public VideoController(Context context) {
			super(context);
		}

		@Override
		public void setAnchorView(View view) {
			// The Skip button is added after the controller is anchored, and right gravity places
			// it at the controller's right edge.
			super.setAnchorView(view);

			Button btnOption = new Button(getContext());
			btnOption.setBackgroundResource(R.drawable.button_template_selector);
			btnOption.setPadding(10, 0, 0, 10);
			btnOption.setText(R.string.LABEL_SKIP);
			TextUtility.setTextStyle(btnOption, styleSheet.getDefaultTextSize(), 
					styleSheet.getButtonTextColor(), Typeface.BOLD);
			btnOption.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					VideoPlayActivity.this.setResult(RESULT_OK, VideoPlayActivity.this.getIntent());
					finish();
				}
			});

			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
			        FrameLayout.LayoutParams.WRAP_CONTENT,
			        FrameLayout.LayoutParams.WRAP_CONTENT);

			frameParams.gravity = Gravity.RIGHT;
			addView(btnOption, frameParams);
		}
	}
}
