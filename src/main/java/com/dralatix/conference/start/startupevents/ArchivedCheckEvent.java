/*
 * Startup step that blocks users whose app was marked archived in shared preferences until they
 * install a newer build, and sends them to the mandatory update screen. Once the running build is
 * newer than the stored one, shouldStart instead clears the archive keys and lets startup
 * continue.
 */
package com.dralatix.conference.start.startupevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class ArchivedCheckEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "checkArchiveStatus";

    /**
     * Built from the application-wide context rather than the constructor's context.
     */
    QMSharedPreferenceManager mSPManager = new QMSPManagerImpl(QMApplication.context);

    public ArchivedCheckEvent(Context context,
                              QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public boolean shouldStart() {
        boolean hasBeenArchived = mSPManager.getBooleanSharedPreferences("archivedApp", false);
        if(hasBeenArchived) {
            // A missing version reads as -1, which any build number exceeds.
            int storedAppVersion = mSPManager.getIntSharedPreferences("archivedVersion", -1);

            // 3035 is the version code of this build
            boolean userHasUpdatedApp = 3035 > storedAppVersion;

            // Example: a stored 3000 gives 3035 > 3000, so the keys are removed and false is
            // returned; a stored 3035 or higher returns true and the update screen runs.
            if (userHasUpdatedApp) {
                //user updated while archived, remove archive keys, and carry on
                removeArchivedKeys();
            } else {
                //user is archived, and hasn't upgraded yet, take them to the updateUrl
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean start(){
        Intent intent = new Intent(getContext(), MandatoryUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
        intent.putExtras(bundle);
        // Launched directly rather than through the runner; the context must be an Activity, since
        // it is then cast and finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
        ((Activity)getContext()).finish();
        return true;
    }


    private void removeArchivedKeys() {
        mSPManager.removeKey("archivedVersion");
        mSPManager.removeKey("archivedApp");
        mSPManager.removeKey("archivedAppUpdateUrl");
    }
}
