package com.dralatix.conference.liveinsights.lumi;

import android.content.Context;

import com.drabevan.reactor.api.ReactorAPIConfiguration;
import com.dralatix.app3914.R;

/**
 * Reactor configuration of the app: the Lumi server's host and port come from the
 * lumi_server_host and lumi_server_port settings.
 */
public class LumiConfiguration extends ReactorAPIConfiguration {

    public LumiConfiguration(Context context) {
        setServerUrl(context.getString(R.string.lumi_server_host), context.getString(R.string.lumi_server_port));
        setAppId(context.getPackageName());
    }
}
