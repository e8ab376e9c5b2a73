/*
 * Wires the Articles section into the app: setup creates the ArticleDAO, and the list provider
 * methods use it to fetch the listing cursor and to build the adapter that renders each row. It
 * opens the list in QMStandardListFragmentActivity or QMStandardListFragment, with this
 * component's id and the event's app id as extras. A row tap goes to
 * ArticleDetailsFragmentActivity with the row id under the key "ID". Context and options menus and
 * search are not provided.
 */
package com.dralatix.conference.articles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.articles.adapter.ArticleWidgetCursorAdapter;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.dao.ArticleDAOCore;
import com.dralatix.conference.articles.view.details.ArticleDetailViewFragmentHelper;
import com.dralatix.conference.articles.view.details.ArticleDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMArticlesComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2,Cursor>{

	/**
	 * Set by setup or setArticleDAO; getListData and getListAdapter read it, so one of these must
	 * run before the list is shown.
	 */
	private ArticleDAO articleDAO;

	public QMArticlesComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
	}

	@Override
	public void setup(Context context) {
		// The DAO is built from the event's QM context, its locale manager and this component's
		// database manager.
		articleDAO = new ArticleDAOCore(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
	}

	@Override
	public void onPostSetup(Context context) {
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

	/**
	 * The object argument is ignored; callers add the row id to the returned intent themselves, as
	 * getOnListItemClickedIntent and the adapter's click action do.
	 */
	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, ArticleDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
	}

    /**
     * No detail fragment is offered, so details are shown only through the activity from
     * getDetailIntent.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        return null;
    }

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;

	}

    /**
     * A null bundle is replaced with a new one, so callers may pass null; any existing
     * "component_id" and "snapEventAppId" entries are overwritten.
     */
    @Override
    public QMFragment getMainFragment(Bundle extras){
        if(extras == null){
            extras = new Bundle();
        }
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new QMStandardListFragment<>();
        frag.setArguments(extras);
        return frag;
    }

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

    public void setArticleDAO(ArticleDAO articleDAO) {
        this.articleDAO = articleDAO;
    }

	/**
	 * This name is the key the adapter uses to find this component in the event's
	 * components-by-name map.
	 */
	public static String getComponentName(){
		return "Articles";
	}

	@Override
	public Cursor getListData(Context ctx) {
		return articleDAO.getListingData();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent(); 
		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
		return new ArticleWidgetCursorAdapter(ctx, data, qmQuickEvent, styleSheet, getArticleDAO());
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        Intent intent = getDetailIntent(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);
        return intent;
	}

	@Override
	public int getListRowLayout() {
		return R.layout.list_subtitle_row;
	}

	/**
	 * Message shown for an empty list, built from the localized empty-articles label and this
	 * component's title.
	 */
	@Override
	public String getListHeaderMessage(Context ctx) {
		return getLocaler().getString(L.LABEL_EMPTY_ARTICLES, getTitle());
	}

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2,Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public String getListTitle(Context ctx) {
		return null;
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_articles;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	/**
	 * The component is itself the QMStandardListProvider that the standard list fragment uses.
	 */
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	public ArticleDAO getArticleDAO(){
	    return articleDAO;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new ArticleDetailViewFragmentHelper(getQMQuickEvent());
    }
}
