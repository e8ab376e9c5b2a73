/*
 * Hosts the game center screen and handles game QR scans that return to it. onCreate sets up the
 * component and localizer, adds the main fragment once, and registers on the event bus; onDestroy
 * unregisters. A scan with content is posted on the bus as a pin event. This same activity
 * receives that event and forwards the code to the gamification component. Its listener toasts the
 * reply and hides the loading bar.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.app3914.R;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.event.QMGamePinQRSubmittedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class GameCenterViewPagerActivity extends QMToolbarFragmentActivity {
    private Context mContext;
    private QMGamificationComponent mGamificationComp;
    private Localer mLocaler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
        // Registered after setup, so mGamificationComp is already set when an event reaches
        // onPinQRGameActivityComplete; paired with the unregister in onDestroy.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The cast throws if the activity was started for a component that is not a
        // QMGamificationComponent.
        mGamificationComp = (QMGamificationComponent) qmComponent;
        mLocaler = qmQuickEvent.getLocaler();
        mContext = this;
    }

    @Override
    protected void bindContents() {
        // After a recreation the fragment manager restores the main fragment into R.id.content, so
        // adding it again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        Bundle b = getIntent().getExtras();
        QMFragment frag = mGamificationComp.getMainFragment(b);
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled scan ends here without any message.
        if (resultCode == RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                if (TextUtils.isEmpty(result.getContents())) {
                    ActivityUtility.showSmartToastMessage(this, mLocaler.getString(L.LABEL_INVALID_QR_MSG));
                } else {
                    // The offline toast is only a notice; the code still goes on to send the
                    // scanned code below.
                    if (!ActivityUtility.isOnline(mContext)) {
                        L message = L.ALERT_NO_CONNECTION_GAME_MESSAGE;
                        ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(message));
                    }
                    String pinData = result.getContents();
                    sendGameActivityCode(pinData);
                }
            } else {
                QL.with(qmContext, this).e("scan result was null for the game QR code");
            }
        }
    }

    /**
     * Shows the loading bar and posts the code on the bus instead of submitting it directly;
     * onPinQRGameActivityComplete in this activity picks it up.
     */
    public void sendGameActivityCode(String code) {
        setLoadingProgressBarVisible(true);
        QMGamePinQRSubmittedEvent event = new QMGamePinQRSubmittedEvent(code);
        QMEventBus.getInstance().post(event);
    }

    private QMBundleCallback<Boolean> getPinCodeSubmitResultListener() {
        return new QMBundleCallback<Boolean>() {
            @Override
            public void done(Boolean isGood, Bundle responseBundle, Exception exception) {
                // The Boolean result is not read; only whether an exception came back decides
                // between toasting and logging.
                if (exception == null) {
                    final String response = mGamificationComp.getCallbackResponseString(responseBundle);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A blank response, including one made only of spaces, falls back to
                            // the localized invalid-QR message.
                            if (TextUtils.isEmpty(response) || TextUtils.isEmpty(response.trim())) {
                                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_QRCODE_INVALID_MESSAGE));
                            } else {
                                ActivityUtility.showSmartToastMessage(mContext, response);
                            }
                        }
                    });
                } else {
                    QL.with(qmContext, this).e("Game submit: ", exception);
                }
                // Runs after both branches on the calling thread, so the loading bar is hidden on
                // success and on failure alike.
                setLoadingProgressBarVisible(false);
            }
        };
    }

    @Subscribe
    public void onPinQRGameActivityComplete(QMGamePinQRSubmittedEvent event) {
        // Passes null as the middle argument and the scanned code as the last.
        mGamificationComp.submitGameActivity(getPinCodeSubmitResultListener(), null, event.getGameCode());
    }
}
