/*
 * Adapts an article cursor for the widget list. Each row is turned into a QMArticle by the
 * ArticleDAO. That article is shown in a QMArticleWidget, whose right-hand view is revealed when
 * the action view is visible. Tapping an item finds the Articles component by name in the event,
 * takes its detail intent, adds the article id under "ID" and starts the activity.
 */
package com.dralatix.conference.articles.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMArticleWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class ArticleWidgetCursorAdapter extends QMWidgetCursorAdapter<QMArticle>{

	/**
	 * Supplies the cursor-to-article conversion; it is passed in by the owning component.
	 */
	private ArticleDAO mArticleDAO;

	public ArticleWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmEvent,
            QMStyleSheet styleSheet, ArticleDAO articleDAO) {
		super(context, c, qmEvent, styleSheet);
		mArticleDAO = articleDAO;
	}

	@Override
	protected QMArticle getCursorData(Cursor cursor) {
		return mArticleDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMArticle object) {
		return new QMArticleWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);
	}
	
	@Override
	protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
		super.bindContents(view, context, cursor);
		// The cast holds because initWidget is the source of mWidget here and always builds a
		// QMArticleWidget; super.bindContents must run first so the widget is bound.
		if(isActionViewVisible()){
            ((QMArticleWidget) mWidget).showRightView();
        }
	}

	@Override
	public QMWidgetAction<QMArticle> getItemClickListener(QMArticle object) {
		return new QMWidgetAction<QMArticle>(mContext, object){
			@Override
			public void click(View view, QMArticle obj) {
                // The detail intent comes from the component registered under the Articles name,
                // and a null object is passed because the id travels separately in the bundle.
                QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMArticlesComponent.getComponentName());
                Intent intent = detailComponent.getDetailIntent(mContext, null);
				Bundle b = new Bundle();
				b.putLong("ID", obj.getId());
				intent.putExtras(b);
				mContext.startActivity(intent);

			}

		};

	}
}
