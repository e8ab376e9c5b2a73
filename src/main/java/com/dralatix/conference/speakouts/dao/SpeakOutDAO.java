/*
 * Declares the speak-out queries that a data access object must supply on top of the generic
 * QMBaseDAO<QMSpeakOut> base; SpeakOutDAOImpl runs them against UserInfoDB.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SpeakOutDAO extends QMBaseDAO<QMSpeakOut> {

        public SpeakOutDAO(QMContext dbContext,
                           QMLocaleAccessor localeAccessor, QMDatabaseManager qmDBManager) {
            super(dbContext, localeAccessor, qmDBManager);
        }

        public abstract boolean deleteAll();

        /**
         * The implementation treats a limit of zero or less as no limit.
         */
        public abstract Cursor getAllGeneralSpeakOutsWithLimit(int limit);

        public abstract boolean hasSpeakOuts();

    }
