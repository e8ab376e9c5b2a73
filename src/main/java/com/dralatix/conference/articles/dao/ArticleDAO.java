/*
 * Abstract data-access base for articles: it ties the generic base DAO to QMArticle and passes the
 * context, locale accessor and database manager straight through.
 */
package com.dralatix.conference.articles.dao;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class ArticleDAO extends QMBaseDAO<QMArticle> {

    public ArticleDAO(QMContext c, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(c, localeAccessor, dbManager);
    }

}
