/*
 * Connects exhibitors to the event app's standard list screen. setup builds the exhibitor DAO. The
 * list-provider methods then give the list fragment that DAO's listing cursor and an exhibitor
 * widget adapter. getListData and getListAdapter both use exhibitorDAO, so setup or
 * setExhibitorDAO must run before the list loads. Every intent or bundle made here carries the
 * component id and the event's app id. Clicking a row adds that row's id under "ID" to the detail
 * intent. Exhibitor-file support depends on two configuration fields, and its files component is
 * created on first use and then reused.
 */
package com.dralatix.conference.exhibitors;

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
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsFragmentActivity;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsViewFragmentHelper;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Setup method must be called before accessing any methods.
 */
public class QMExhibitorsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {
    /**
     * Configuration field key. Exhibitor files are on only when its value equals "true", ignoring
     * case.
     */
    protected static final String HAS_EXHIBITOR_FILES_FLAG = "exhibitorFiles";

    /**
     * Configuration field key whose value getUnlockMethod turns into a CodeType.
     */
    protected static final String UNLOCK_METHOD_KEY = "exhibitorFilesSecurity";

    /**
     * Null until setup or setExhibitorDAO runs. getListData calls it directly, and getListAdapter
     * passes it to the adapter.
     */
    protected ExhibitorDAO exhibitorDAO;

    /**
     * Created and cached by getExhibitorFilesComponent. It stays null while exhibitor files are
     * not configured.
     */
    private QMExhibitorFilesComponent mExhibitorFilesComponent;

    public QMExhibitorsComponent(Context ctx, QMQuickEvent applicationEvent, Injector injector) {
        super(ctx, applicationEvent, injector);
    }

    public static String getComponentName() {
        return "Exhibitors";
    }

    /**
     * Creates the exhibitor DAO for the current event.
     */
    @Override
    public void setup(Context ctx) {
        // Every input comes from the quick event and the base class's database manager. Calling
        // setup again replaces any DAO given earlier through setExhibitorDAO.
        exhibitorDAO = new ExhibitorDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);
    }

    @Override
    protected Set<String> getDependentComponentNames(){
        // Names the components this one depends on: Documents, Interactive Maps, My Exhibitors and
        // My Notes. Being a HashSet, its iteration order is not fixed.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMDocumentsComponent.getComponentName());
        dependentComponents.add(QMInteractiveMapsComponent.getComponentName());
        dependentComponents.add(QMMyExhibitorsComponent.getComponentName());
        dependentComponents.add(QMMyNotesComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback){

    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject obj){
        // Carries no exhibitor id and does not read obj. Both callers pass null for obj and then
        // add the id under "ID".
        Intent intent = new Intent(ctx, ExhibitorDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface(){
        return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject obj){
        // Only logs a warning and returns null, so exhibitor details must be opened through
        // getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Detail fragment for Exhibitor is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // A bundle passed by the caller is reused and changed in place. Its other entries are
        // kept, but component_id and snapEventAppId overwrite any values already stored under
        // those keys.
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new QMStandardListFragment<QMCursorBaseAdapter2, Cursor>();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {

        Intent i = new Intent(ctx, ExhibitorSearchActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        i.putExtras(bundle);

        // Opens the search screen without a transition animation.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        return i;
    }

    public ExhibitorDAO getExhibitorDAO(){
        return this.exhibitorDAO;
    }

    /**
     * Replaces the DAO used for listing, filtering and building adapters. A later setup call
     * overwrites this value.
     */
    public void setExhibitorDAO(ExhibitorDAO exhibitorDAO){
        this.exhibitorDAO = exhibitorDAO;
    }

    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper(){
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx){
        // Throws a NullPointerException if neither setup nor setExhibitorDAO has run.
        return exhibitorDAO.getListingData();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data){
        // Builds on the plain detail intent and uses only the row id. For example, clicking a row
        // with id 42 gives an intent holding component_id, activity_title, snapEventAppId and ID =
        // 42.
        Intent intent = this.getDetailIntent(ctx, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    public int getListRowLayout(){
        return R.layout.exhibitor_row_with_logo;
    }

    @Override
    public String getListHeaderMessage(Context ctx){
        return "";
    }

    @Override
    public String getListTitle(Context ctx){
        // The localized empty-exhibitors label, filled in with this component's title.
        return getLocaler().getString(L.LABEL_EMPTY_EXHIBITORS, getTitle());
    }

    @Override
    public int getPlaceholderResourceId(){
        return R.drawable.bg_exhibitors;
    }

    @Override
    public boolean providesOptionsMenu(){
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu(){
        // Context menus are never registered, which is why the two context-menu callbacks do
        // nothing and return false.
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor cursor){
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu,
                                       View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor){

    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor){
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor){
        // Only R.id.search is reported as handled, and no action runs for it here. Every other
        // item returns false.
        boolean isHandled = true;

        switch (item.getItemId()) {
            case R.id.search:
                break;

            default:
                isHandled = false;
                break;
        }

        return isHandled;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface(){
        // The component acts as its own list provider for the standard list fragment.
        return this;
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data){
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        // The six-argument adapter constructor finds the exhibitors component again by name. The
        // placeholder drawable is passed through for rows without their own image.
        return new ExhibitorWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, exhibitorDAO, this.getPlaceholderDrawable(ctx));
    }


    /*****************************
     * Exhibitor Files Delegate
     ****************************/
    public boolean hasExhibitorFilesConfigured() {
        // Passing the literal on the left means a missing field (null) gives false instead of
        // throwing. "TRUE" and "True" both turn the feature on.
        return Boolean.TRUE.toString().equalsIgnoreCase(getField(HAS_EXHIBITOR_FILES_FLAG));
    }

    public QMExhibitorFilesComponent getExhibitorFilesComponent(Context context){
        // Returns null when exhibitor files are off, so callers must check the result.
        if(!hasExhibitorFilesConfigured()){
            return null;
        }
        if(mExhibitorFilesComponent == null){
            // Built once with the context of the first call, and later calls return that same
            // instance. The quick event is passed as the event and also in the injector position.
            mExhibitorFilesComponent = new QMExhibitorFilesComponent(context,getQMQuickEvent(),getQMQuickEvent());
        }
        return mExhibitorFilesComponent;
    }

    public CodeType getUnlockMethod() {
        return CodeType.fromString(getField(UNLOCK_METHOD_KEY));
    }

}
