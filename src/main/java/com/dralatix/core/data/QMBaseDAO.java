/*
 * Base for DAOs that turn database cursors into objects of T. Subclasses supply the init factories
 * and column names, while this class holds the database manager, app context and locale accessor.
 * getDbContext builds a database context from the app id and selected locale, caches it and
 * refreshes the locale on later calls. The createQuery helpers bind new queries to the held
 * manager.
 */
package com.dralatix.core.data;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class QMBaseDAO<T> implements QMDAO<T> {

    private final QMDatabaseManager databaseManager;
    private QMContext qmContext;
    private QMLocaleAccessor qmLocaleAccessor;
    private QMDBContext dbContext;


    public QMBaseDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
        this.qmContext = qmContext;
        this.qmLocaleAccessor = qmLocaleAccessor;
    }

    public QMContext getQMContext() {
        return qmContext;
    }


    public void setQPContext(QMContext qmContext) {
        this.qmContext = qmContext;
        // Dropping the cached context makes the next getDbContext call rebuild it with the new
        // context's app id.
        this.dbContext = null;
    }

    /**
     * @return the qmLocaleAccessor
     */
    public QMLocaleAccessor getQPLocaleAccessor() {
        return qmLocaleAccessor;
    }

    /**
     * @param qmLocaleAccessor the qmLocaleAccessor to set
     */
    public void setQPLocaleAccessor(QMLocaleAccessor qmLocaleAccessor) {
        this.qmLocaleAccessor = qmLocaleAccessor;
    }

    public QMDBContext getDbContext() {
        if (dbContext == null) {
            dbContext = new QMDBContext(qmContext.getAppId(), qmLocaleAccessor.getSelectedLocale());
        }else{
            // The locale is copied on each call, so a locale change takes effect without
            // rebuilding the context.
            dbContext.setLocale(qmLocaleAccessor.getSelectedLocale());
        }
        return dbContext;
    }

    @Override
    public ArrayList<T> convertToList(Cursor cursor) {
        ArrayList<T> qpObjects = new ArrayList<T>();
        int cursorCount = cursor.getCount();
        if (cursorCount > 0) {
            // Rows are read by position: init gets the cursor on row i plus the index i. The
            // cursor is not closed here, and an empty cursor yields an empty list.
            cursor.moveToFirst();
            for (int i = 0; i < cursorCount; i++) {
                T qpObject = init(cursor, i);
                qpObjects.add(qpObject);
                cursor.moveToNext();
            }
        }

        return qpObjects;
    }

    public boolean isValidData(Cursor data) {
        boolean res = true;
        if(data != null && data.getColumnCount() > 0) {
            for (String columnName: getColumnNames()) {
                // The first column name whose index is -1 ends the loop with false. With the
                // default empty name list, any cursor with at least one column is valid; a null or
                // column-less cursor never is.
                res = res & data.getColumnIndex(columnName) >= 0;
                if(!res)
                    break;
            }

        } else {
            res = false;
        }
        return res;
    }

    // by default returns empty array
    protected String[] getColumnNames() {
        return new String[]{};
    }

    protected QMDatabaseManager getDBManager(){
        return databaseManager;
    }

    protected QMDatabaseQuery createQuery(){
        return new QMDatabaseQuery(databaseManager);
    }

    protected QMDatabaseQuery createQuery(QMDBContext context, String database){
        return new QMDatabaseQuery(context, database, databaseManager);
    }
}
