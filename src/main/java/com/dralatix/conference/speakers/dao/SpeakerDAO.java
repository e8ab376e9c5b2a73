/*
 * Speaker data access: the base DAO plus speaker-specific queries (the speakers of one session, a
 * cursor turned into speaker objects and a text filter), which SpeakerDAOImpl implements. Its
 * object type name matches QMSpeaker's table name.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class SpeakerDAO extends QMBaseDAO<QMSpeaker> implements QMObjectTypeNameProvider {

    public SpeakerDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    public abstract Cursor getSpeakersByEventId(String eventId);

    public abstract ArrayList<QMSpeaker> getSpeakers(Cursor cursor);

    public abstract Cursor getUniversalSpeakersListFilter(String constraint);

    @Override
    public String getObjectTypeName() {
        return "Speakers";
    }
}
