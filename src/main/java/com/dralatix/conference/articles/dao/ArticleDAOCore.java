/*
 * Concrete article data access. Each init overload builds a QMArticle from this DAO's database
 * context and manager, either empty, from a cursor row, or by id. getListingData queries the
 * Articles table of ConferenceDB for active rows in display order.
 */
package com.dralatix.conference.articles.dao;

import android.database.Cursor;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class ArticleDAOCore extends ArticleDAO {

    public ArticleDAOCore(QMContext c, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(c, localeAccessor, dbManager);
    }

    @Override
    public QMArticle init() {
        return new QMArticle(getDbContext(), getDBManager());
    }

    @Override
    public QMArticle init(Cursor cursor) {
        return new QMArticle(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMArticle init(Cursor cursor, int position) {
        return new QMArticle(getDbContext(), getDBManager(), cursor, position);
    }

    /**
     * The String and long overloads both load an existing article by id; QMObject decides which
     * column each id form matches.
     */
    @Override
    public QMArticle init(String objectId) {
        return new QMArticle(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMArticle init(long objectId) {
        return new QMArticle(getDbContext(), getDBManager(), objectId);
    }

    /**
     * Returns a cursor over every column of rows whose qmActive equals 1. Rows are ordered newest
     * pubDate first, then by sortOrder, then by title without regard to case. For example, two
     * articles with the same pubDate and sortOrder 1 and 2 list in that order. Closing the cursor
     * is left to the caller.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMArticle.TABLE_NAME)
                .setWhereClause(QMArticle.QmActive, "1")
                .setOrderBy(QMArticle.PubDate + " DESC"
                        , QMArticle.SortOrder
                        , QMDatabaseQuery.noCase(QMArticle.Title))
                .execute();
    }
}
