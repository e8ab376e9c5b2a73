/*
 * A blocking screen telling the user that a newer app is required. It hides the action bar,
 * ignores Back, and shows a localized title, message and button label plus an event logo. The
 * button opens the URL stored under "archivedAppUpdateUrl" in shared preferences in the device
 * browser. onCreate runs setupActivity, then styleViews, then bindContents; setupActivity must
 * come first because bindContents writes into the views it looks up.
 */
package com.dralatix.conference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class MandatoryUpdateActivity extends QMActionBarFragmentActivity {

    /**
     * Holds this activity itself, used by the click listener and by the logo lookup.
     */
    private Context mContext;
    private TextView mUpdateHeader;
    private TextView mUpdateMsg;
    private Button mUpdateAppButton;
    private ImageView mLogo;
    /**
     * Filled in bindContents and falls back to an empty string when nothing is stored. The click
     * listener reads it at click time, so it sees the value from bindContents.
     */
    private String mDownloadUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mandatory_update_view);

        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        ActionBar ab = getSupportActionBar();
        // Hidden only when an action bar exists and is currently showing.
        if(ab != null && ab.isShowing()) {
            ab.hide();
        }

        mContext = this;

        mUpdateHeader = (TextView) findViewById(R.id.mandatoryUpdateHeader);

        mUpdateMsg = (TextView) findViewById(R.id.mandatoryUpdateMsg);

        mUpdateAppButton = (Button) findViewById(R.id.mandatoryUpdateButton);

        mLogo = (ImageView) findViewById(R.id.mandatoryUpdateBanner);

        mUpdateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtility.openInDeviceBrowser(mContext, mDownloadUrl);
            }
        });
    }

    @Override
    protected void styleViews() { }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // don't let the user use the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void bindContents() {

        QMSharedPreferenceManager uti = new QMSPManagerImpl(QMApplication.context);
        mDownloadUrl = uti.getStringSharedPreferences("archivedAppUpdateUrl", "");

        // Get the localizer:
        Localer localer = null;

        // In a snap event the localizer comes from the manager's current event; otherwise it comes
        // from qmQuickEvent, which is inherited from the base activity.
        if (getMultiEventManager().isInSnapEvent()) {
            localer = getMultiEventManager().getCurrentQuickEvent().getLocaler();
        } else {
            localer = qmQuickEvent.getLocaler();
        }

        // Get the localized strings:
        String updateHeaderText = localer.getString(L.UPDATE_APP_TITLE);
        String updateMsgText = localer.getString(L.UPDATE_APP_MESSAGE);
        String updateButtonText = localer.getString(L.UPDATE_APP_BUTTON);

        // Set the views' text:
        TextUtility.setText(mUpdateHeader, updateHeaderText);
        TextUtility.setText(mUpdateMsg,updateMsgText);
        TextUtility.setText(mUpdateAppButton, updateButtonText);

        // The logo is looked up by the name "image_main_logo" for the current event; when none is
        // found, the image from the layout stays in place.
        Drawable logoDrawable = DrawableUtility.getDrawable(mContext, "image_main_logo", getQMQuickEvent());
        if(logoDrawable != null) {
            mLogo.setImageDrawable(logoDrawable);
        }
    }

}
