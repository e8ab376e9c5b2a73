/*
 * Detail fragment for one article. initData loads the article by the long ID argument through the
 * component's article DAO. It then takes the detail helper from the component and fails fast if
 * none is supplied.
 */
package com.dralatix.conference.articles.view.details;

import android.os.Bundle;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

public class ArticleDetailsFragment extends QMDetailsViewFragment {

    private QMArticlesComponent mArticlesComponent;
    private ArticleDAO mArticleDAO;

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getArguments();
        mArticlesComponent = (QMArticlesComponent)qmComponent;
        mArticleDAO = mArticlesComponent.getArticleDAO();

        // Load the article whose row id was passed in the arguments.
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent, so a missing ID asks the DAO for id
            // 0.
            long _id = extras.getLong("ID");
            mDetailObject = mArticleDAO.init(_id);
        }

        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // Covers both a null return and the exception path above, which leaves the field
        // unchanged.
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the DAO again if it is still null when the fragment resumes.
        if(mArticleDAO == null) {
            mArticleDAO = ((QMArticlesComponent)qmComponent).getArticleDAO();
        }
    }
}
