/*
 * Receives a video URI in its intent extras and hands it to VideoPlayActivity when the device is
 * online and the value is not "0". It then passes the player's outcome on as its own result and
 * finishes. On a successful play it marks the current event's welcome video as seen, unless the
 * caller set activityIsCalledForReturn. Going offline, or a value of "0", ends the activity at
 * once with RESULT_CANCELED.
 */
package com.dralatix.conference.welcomevideo.view;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.List;

public class WelcomeVideoVerificationActivity extends QMToolbarFragmentActivity {


	@Override
	protected void bindContents() {}

	@Override
	protected void styleViews() {}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if(extras!=null && extras.containsKey(QMBundleKeys.VIDEOS_URI)){

			String url  = extras.getString(QMBundleKeys.VIDEOS_URI);
			// When the extra was stored as an int, getString gives no string, so the int is read
			// and turned into text. An int of 0 becomes "0".
			if(TextUtility.isEmpty(url)){
				url = ""+extras.getInt(QMBundleKeys.VIDEOS_URI);
			}

			if(ActivityUtility.isOnlineForAction(this)){

				// "0" means no video. The toast appears only when activityIsCalledForReturn is
				// false, and the activity is cancelled either way.
				if(url.trim().equals("0")){
					if(!extras.getBoolean("activityIsCalledForReturn"))
						ActivityUtility.showShortToastMessage(this, localer.getString(L.ALERT_VIDEO_NOT_AVAILABLE_MESSAGE));
					setResult(RESULT_CANCELED, getIntent());
					finish();
					return;
				} 

				boolean currentActivityIsNotVideoPlayActivity = false;
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(10);

				// Only the top activity of the most recent running task is compared, so a second
				// player is not launched while one is already in front.
				if(!runningTaskInfo.get(0).topActivity.getClassName().equals(VideoPlayActivity.class.getName())){
					currentActivityIsNotVideoPlayActivity = true;	
				}

				if(currentActivityIsNotVideoPlayActivity){	

					extras.putBoolean("videoAllowRotation",  true);
					Intent toVideoPlayActivityIntent = new Intent(this, VideoPlayActivity.class);
					toVideoPlayActivityIntent.putExtras(extras);
					// The copied extras now also carry videoAllowRotation. The player's outcome
					// comes back through onActivityResult.
					startActivityForResult(toVideoPlayActivityIntent, 1010);

				}

			} else {
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode == RESULT_OK) {

			// A caller that set activityIsCalledForReturn handles the result itself, so the seen
			// flag is left unchanged here.
			if(!getIntent().getExtras().getBoolean("activityIsCalledForReturn")){
				QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
				QMComponent component = quickEvent.getQMComponentsByName().get(QMWelcomeVideoComponent.getComponentName());
				((QMWelcomeVideoComponent)component).setUserHasSeenIntroVideo(true);
			}

			setResult(RESULT_OK, getIntent());

		} else {

			setResult(RESULT_CANCELED, getIntent());
		}
		finish();
	}


}
