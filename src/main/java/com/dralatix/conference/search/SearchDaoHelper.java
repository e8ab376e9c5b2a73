/*
 * Holds one searchable data source for the search list: its DAO, display name, loader query and
 * type code. It also holds the cursor from the latest query and a hidden flag, so the adapter can
 * treat it as a collapsible section. A helper starts displayed, and its cursor stays null until
 * setCursor is called.
 */
package com.dralatix.conference.search;

import android.database.Cursor;

import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.loader.QMCustomLoaderQuery;

public class SearchDaoHelper {
    private QMBaseDAO mDao;
    private String mName;
    private QMCustomLoaderQuery mQuery;
    private int mType;
    private boolean mIsHidden;
    private Cursor mCursor;
    /**
     * The adapter switches on these codes to choose a widget. A type outside 0 to 6 makes it
     * render a bare View.
     */
    public static final int ATTENDEE = 0;
    public static final int DOCUMENT = 1;
    public static final int EVENT = 2;
    public static final int EXHIBITOR = 3;
    public static final int SPEAKER = 4;
    public static final int SPONSOR = 5;
    public static final int VIDEO = 6;

    public SearchDaoHelper(QMBaseDAO dao, String name,
            QMCustomLoaderQuery query, int type) {
        mDao = dao;
        mName = name;
        mQuery = query;
        mType = type;
        mIsHidden = false;
    }

    public int getType() {
        return mType;
    }

    public QMBaseDAO getDao() {
        return mDao;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the new hidden state, so true means the section has just been collapsed.
     */
    public boolean toggleDisplay() {
        mIsHidden = !mIsHidden;
        return mIsHidden;
    }

    public boolean isDisplayed() {
        return !mIsHidden;
    }

    /**
     * The adapter counts a null cursor the same as an empty one, giving the section zero rows.
     */
    public void setCursor(Cursor c) {
        mCursor = c;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public QMCustomLoaderQuery getQuery() {
        return mQuery;
    }
}
