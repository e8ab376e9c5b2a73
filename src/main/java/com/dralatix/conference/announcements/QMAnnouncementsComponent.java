/*
 * Registers the Announcements component with the quick-event framework and owns two DAOs, one for
 * announcements and one for their targeting rules. setup builds both from the quick event's
 * context, locale manager and database manager, so the getters return null and getListData fails
 * until setup has run. Every navigation hook returns null and the lifecycle hooks do nothing, so
 * the component offers data but no screens of its own.
 */
package com.dralatix.conference.announcements;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.announcements.dao.AnnouncementDAO;
import com.dralatix.conference.announcements.dao.AnnouncementDAOImpl;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAOImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMAnnouncementsComponent extends QMComponentBase {

    private AnnouncementDAO mAnnouncementDAO;
    private AnnouncementTargetingsDAO mAnnouncementTargetingsDAO;

    public QMAnnouncementsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Announcements";
    }

    public AnnouncementDAO getAnnouncementDAO() {
        return mAnnouncementDAO;
    }

    public AnnouncementTargetingsDAO getAnnouncementTargetingsDAO() {
        return mAnnouncementTargetingsDAO;
    }

    @Override
    public void setup(Context context) {
        // Only the announcement DAO gets the user manager, which it uses to look up the current
        // attendee id when filtering targeted announcements.
        mAnnouncementDAO = new AnnouncementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
        mAnnouncementTargetingsDAO = new AnnouncementTargetingsDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject objectRowId) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject objectRowId) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public Cursor getListData(Context context) {
        // Hands back the DAO's cursor of active announcements still open, so the caller must close
        // it; the context argument is not used.
        return mAnnouncementDAO.getListingData();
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
}
