/*
 * Makes banner ads a component of the event. setup builds the DAO from the event's context, locale
 * manager and database manager. createBannerAdController then wires this component, the event and
 * a caller's ImageView into a rotating banner controller. The component has no screens of its own:
 * its detail, main and search intent and fragment methods all return null, and tearDown and both
 * refresh overloads do nothing.
 */
package com.dralatix.conference.bannerads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.dao.BannerAdDAOImpl;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.bannerads.view.BannerAdControllerCore;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMBannerAdsComponent extends QMComponentBase {

    /**
     * This is null until setup or setBannerAdDAO runs. A controller reads it once in its
     * constructor, so setup must come before createBannerAdController.
     */
    private BannerAdDAO bannerAdDAO;

    public QMBannerAdsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    /**
     * The controller also passes this name as the analytics key when it reports a single displayed
     * ad.
     */
    public static String getComponentName(){
        return "Banner Ads";
    }

    public BannerAdDAO getBannerAdDAO() { return bannerAdDAO; }

    @Override
    public void setup(Context context) {
        this.bannerAdDAO = new BannerAdDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        // Only the base class behaviour runs after setup; this component adds nothing here.
        super.onPostSetup(context);

    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject selectedItem) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject selectedItem) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle data) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * This replaces the DAO built in setup. Controllers created earlier keep the DAO they read
     * when they were constructed.
     */
    public void setBannerAdDAO(BannerAdDAO bannerAdDAO) {
        this.bannerAdDAO = bannerAdDAO;
    }

    public BannerAdController createBannerAdController(Context context, ImageView imageReference, BannerAdCallback callback){
        // Each call makes a new controller with its own handler and cursor. All controllers still
        // share one saved "last ad" preference key, so they also share where rotation resumes.
        BannerAdController controller = new BannerAdControllerCore(context, getQMQuickEvent().getQMContext(), this, imageReference, callback, getQMQuickEvent());
        return controller;
    }
}
