/*
 * Opens a sponsor's website in the device browser without showing its own page. It sets up the
 * DAO, loads the sponsor named by the "ID" extra, hands that sponsor's URL to the browser and
 * finishes at once. Without an "ID" extra it stays open as a plain QMWebActivity. onDestroy
 * invalidates the sponsor it loaded.
 */
package com.dralatix.conference.sponsors.view.details;

import android.os.Bundle;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.utility.ActivityUtility;

public class SponsorWebActivity extends QMWebActivity{

    protected QMSponsor mSponsor;
    protected QMSponsorsComponent qmSponsorsComponent;
    protected SponsorDAO mSponsorDAO;

    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);

        // Must run before the extras are read, because loading the sponsor uses mSponsorDAO.
        initializeDAOs();

        Bundle bundle = getIntent().getExtras();
        // containsKey avoids getLong's default of 0 when the extra is absent.
        if (bundle != null && bundle.containsKey("ID")) {
            long id = bundle.getLong("ID");
            mSponsor = mSponsorDAO.init(id);
            ActivityUtility.openInDeviceBrowser(this, mSponsor.getUrl());
            finish();
        }
    }

    private void initializeDAOs() {
        // Looks up the sponsors component by its registered name in the event's component map.
        qmSponsorsComponent = (QMSponsorsComponent) qmQuickEvent
                .getQMComponentsByName().get(QMSponsorsComponent.getComponentName());
        mSponsorDAO = qmSponsorsComponent.getSponsorDAO();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSponsor is null only when no "ID" extra was given, in which case there is nothing to
        // invalidate.
        if(mSponsor!=null) {
            mSponsor.invalidate();
        }
    }
}
