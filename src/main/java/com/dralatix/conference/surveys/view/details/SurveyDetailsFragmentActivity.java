/*
 * Hosts one SurveyDetailsFragment, built from the launching intent's extras and placed in
 * R.id.content. While started, it listens for a survey update broadcast and rebuilds the fragment
 * half a second after each one. If the fragment manager has already saved state, the rebuild waits
 * for the next onStart. Activity results are passed on to the current fragment.
 */
package com.dralatix.conference.surveys.view.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SurveyDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private SurveyDetailsFragment mDetailsFragment;
    private BroadcastReceiver mSurveyCacheCallbackReceiver;
    private boolean mRebindPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_fragment_activity_basic);

        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
        //this disables styleViews code in the QMToolbarFragmentActivity base class
    }

    @Override
    protected void bindContents() {
        // Each call makes a new fragment with the intent extras and replaces the one shown, so a
        // rebind reloads the survey from scratch.
        mDetailsFragment = new SurveyDetailsFragment();
        mDetailsFragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mDetailsFragment)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A rebind deferred by the receiver while state was saved runs here, once, before the
        // receiver is registered again.
        if (mRebindPending) {
            mRebindPending = false;
            bindContents();
        }

        // Registered in onStart and removed in onStop, so broadcasts are only handled while the
        // activity is visible.
        registerBroadcastReceivers();
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterBroadcastReceivers();
    }

    protected void registerBroadcastReceivers() {
        IntentFilter intentFilter = new IntentFilter("com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate");
        // the update broadcast comes from this app only; Android 14 apps must say so when registering
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), intentFilter);
        }
    }

    protected void unregisterBroadcastReceivers() {
        // Uses the lazily created receiver, the same instance that was registered, so
        // unregistering matches.
        unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    // The Handler uses the looper of the thread that delivers onReceive, and the
                    // rebind runs 500 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A fragment transaction after state is saved would throw on commit,
                            // so the rebind is deferred through mRebindPending.
                            if (getSupportFragmentManager().isStateSaved()) {
                                mRebindPending = true;
                            } else {
                                bindContents();
                            }
                        }
                    }, 500);

                }
            };
        }

        return mSurveyCacheCallbackReceiver;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the fragment from the latest bindContents, so a result arriving after a
        // rebind reaches the new fragment.
        mDetailsFragment.onActivityResult(requestCode, resultCode, data);
    }

}
