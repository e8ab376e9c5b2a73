package com.dralatix.conference.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dralatix.app3914.R;
import com.dralatix.utility.ActivityUtility;

/**
 * Startup step "checkOnlineContainerStartupEvent": the container's first start needs the network
 * (its disclaimer and data come from the server). Shown while the device is offline; it finishes
 * with RESULT_OK as soon as a connection is there, by itself when connectivity changes or when
 * the user taps retry. Back sends the app to the background, as on the rest of the startup flow.
 */
public class CheckOnlineActivity extends AppCompatActivity {

    private BroadcastReceiver mConnectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_online);

        Button retry = (Button) findViewById(R.id.checkOnlineRetry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finishIfOnline()) {
                    ActivityUtility.showMissingInternetToast(CheckOnlineActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishIfOnline()) {
            return;
        }
        mConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishIfOnline();
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mConnectivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mConnectivityReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mConnectivityReceiver != null) {
            unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }
    }

    private boolean finishIfOnline() {
        if (isFinishing() || !ActivityUtility.isOnline(this)) {
            return false;
        }
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
