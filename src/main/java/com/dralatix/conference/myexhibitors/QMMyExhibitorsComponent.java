/*
 * Manages the signed-in attendee's saved exhibitors: listing them, removing one, exporting them by
 * email and syncing changes with the server. setup builds the two DAOs and registers on the event
 * bus. onPostSetup then builds the network helper from the Exhibitors component, so refresh, add
 * and remove calls need onPostSetup to have run first. The list screen uses this object as its
 * provider: getListData supplies the cursor, the adapter and menus read that cursor, and a removal
 * from the context menu marks the favourite inactive locally and deletes it on the server. A sync
 * event on the bus triggers a refresh with no callback.
 */
package com.dralatix.conference.myexhibitors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsViewFragmentHelper;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAOImpl;
import com.dralatix.conference.myexhibitors.event.QMExhibitorsSyncMyExhibitorEvent;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelper;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.myfavourites.view.MyFavoriteListLoaderFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMMyExhibitorsComponent extends QMExhibitorsComponent {

    /**
     * Created in setup from the event's locale manager and database manager; setMyExhibitorDAO can
     * replace it, but a later setup call overwrites it again.
     */
    private MyExhibitorsDAO myExhibitorsDAO;
    /**
     * Stays null until onPostSetup or setNetworkHelper runs; refresh(QMCallback),
     * addToMyExhibitorsQP and removeFromMyExhibitorsQP all dereference it.
     */
    private MyExhibitorsNetworkHelper mNetworkHelper;

    public QMMyExhibitorsComponent(Context ctx, QMQuickEvent qmQuickEvent,
                                   Injector injector) {
        super(ctx, qmQuickEvent, injector);
    }

    public MyExhibitorsDAO getMyExhibitorsDAO() {
        return myExhibitorsDAO;
    }

    /**
     * Swaps in another favourites DAO; setup reassigns the field, so this only lasts if it is
     * called after setup.
     */
    public void setMyExhibitorDAO(MyExhibitorsDAO MyExhibitorsDAO) {
        this.myExhibitorsDAO = MyExhibitorsDAO;
    }

    /**
     * Assigns the inherited exhibitor DAO directly, and like the setter above it is overwritten by
     * setup.
     */
    @Override
    public void setExhibitorDAO(ExhibitorDAO mDAO){
        exhibitorDAO = mDAO;
    }

    /**
     * The same string is the key used in getQMComponentsByName lookups, the analytics key for
     * removals and the last-server-update type.
     */
    public static String getComponentName() {
        return "My Exhibitors";
    }

    @Override
    public void setup(Context context) {
        // Make sure you register the event bus
        QMEventBus.getInstance().register(this);
        // Both DAOs share the event's context, locale manager and database manager, so they read
        // the same database.
        myExhibitorsDAO = new MyExhibitorsDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        exhibitorDAO = new ExhibitorDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // Finds the Exhibitors component by its registered name and casts it, so a differently
        // typed entry under that name throws ClassCastException here.
        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
        mNetworkHelper = new MyExhibitorsNetworkHelperImpl(getQMQuickEvent(), exhibitorsComponent, this, getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType());
        // Injection follows construction so that the helper's injected fields are filled before
        // any refresh or add or remove call reaches it.
        getInjector().inject(mNetworkHelper);

    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // A new set on each call, naming the Exhibitors and Interactive Maps components.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMExhibitorsComponent.getComponentName());
        dependentComponents.add(QMInteractiveMapsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        // Only unregisters from the bus, so sync events stop, while the DAOs and the network
        // helper stay in place.
        QMEventBus.getInstance().unregister(this);
    }



    @Override
    public void refresh() {
        //No default synchronous refresh logic
    }

    @Override
    public void refresh(QMCallback callback) {
        // The callback may be null, as onMyExhibitorsSync passes.
        mNetworkHelper.getMyExhibitors(callback);
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject qmObject) {
        // Returns null after logging a warning, so callers must use the intent-based detail path
        // instead.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for My Exhibitor is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        // The list activity finds this component and its app from the two extras.
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle mainFragmentBundle) {
        // A caller-supplied bundle is reused and gains the two keys; only a null one is replaced
        // with a new bundle.
        if(mainFragmentBundle == null) {
            mainFragmentBundle = new Bundle();
        }
        
        mainFragmentBundle.putString("component_id", this.getComponentId()); 
        mainFragmentBundle.putString("snapEventAppId", this.getQMQuickEvent().getAppId());
        QMFragment fragment = new MyFavoriteListLoaderFragment<>();
        fragment.setArguments(mainFragmentBundle);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        // Search is not offered; callers receive null after the warning.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search fragment for My Exhibitor is currently unsupported. Please use getDetailIntent() instead");

        return null;
    }

    public Intent getExportMyExhibitorsIntent(Context context, Cursor cursor){
        // Builds one plain-text email body with an exhibitor block per cursor row, preceded by an
        // optional header.
        Intent returnIntent = null;
        QMExhibitor exhibitor = null;
        String exportMyExhibitorsString = "";

        QMExhibitorsComponent exhibitorComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
        String subject = "";

        // The subject stays empty when this component has no title.
        if(!TextUtils.isEmpty(this.getTitle()))
            subject = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_TITLE,this.getTitle(), getQMQuickEvent().getAppShortName());

        // The header line appears only when the Exhibitors component exists and has a title; it is
        // followed by a blank line.
        if(exhibitorComponent != null && !TextUtils.isEmpty(exhibitorComponent.getTitle())){
            exportMyExhibitorsString = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_MESSAGE, exhibitorComponent.getTitle(), getQMQuickEvent().getAppShortName()) + "\n\n";
        }
            
        // Each row is read by position through the exhibitor DAO; an empty cursor leaves only the
        // header, though the export menu path never calls this with zero rows.
        for(int i=0;i<cursor.getCount();i++){
            exhibitor = exhibitorDAO.init(cursor, i);
            String company = exhibitor.getCompany();
            String name = exhibitor.getMainContactFullName();
            String title = exhibitor.getMainContactTitle();
            String email = exhibitor.getMainContactEmail();
            String contactPhone= exhibitor.getMainContactPhone();
            // State and zip are formatted together with newlines turned into spaces and prefixed
            // with ", ", then combined with address, city and country into one contact block.
            String contactInformation = TextUtility.formatAddress(exhibitor.getAddress(), exhibitor.getCity(), ", " + TextUtility.formatAddress(exhibitor.getState(), exhibitor.getZipCode()).replace("\n", " "), exhibitor.getCountry());
            String exhibitorEmail = exhibitor.getEmail();
            String website = exhibitor.getUrl();
            String phone = exhibitor.getPhone();
            // For a booth value of 12 this gives the localized booth label, a space and 12; with
            // no booth the line is empty but its newline is still added.
            String boothNumber = !TextUtils.isEmpty(exhibitor.getBoothNumber())? getLocaler().getString(L.LABEL_BOOTH_NUMBER)+" "+ exhibitor.getBoothNumber():"";
            // HTML tags are stripped from the description, and an empty stripped result becomes
            // "".
            String info = (TextUtils.isEmpty(TextUtility.stripHTMLTagsFromText(exhibitor.getDescription()))) ? "" : TextUtility.stripHTMLTagsFromText(exhibitor.getDescription());
           
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, company + "\n\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, name + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, title + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, email + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, contactPhone + "\n\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, contactInformation + "\n\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorEmail + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, website + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, phone + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, boothNumber + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, info + "\n");
            // A dashed separator and a blank line end every exhibitor block, including the last.
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, "\n-------------------------------------------------------\n\n");            	
        }
        
        // The recipient is left empty, so the user fills it in the mail composer.
        returnIntent = ActivityUtility.getEmailComposerIntent(context, "", subject, exportMyExhibitorsString);
        
        return returnIntent;
    }

    /* List */

    public void handleMyExhibitorsRemove(Context context, final int index, Cursor cursor) {
        // The index is a row position in the list cursor; the exhibitor at that row gives the
        // object id used to look up the attendee's favourite record.
        QMExhibitor exhibitor = exhibitorDAO.init(cursor, index);
        QMMyFavorite myExhibitor = myExhibitorsDAO.init(exhibitor.getObjectId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId(),
                exhibitorDAO.getObjectTypeName());

        // Any exception in these three steps is caught and printed, and the steps after the
        // failing one are skipped; if inActivate throws, no server delete is sent.
        try {
            myExhibitor.inActivate();
            removeFromMyExhibitorsQP(null, exhibitor); // and on the server, else the next sync brings it back
            getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getComponentName(), "delete:primary", exhibitor.getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // The cursor comes from the favourites DAO, given the exhibitor object type name, the
        // Exhibitors table, its exhibitorId column and the current attendee id.
        return myExhibitorsDAO.getFavouritesWithTable(exhibitorDAO.getObjectTypeName(), "Exhibitors","exhibitorId",
                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor cursor) {
        QMQuickEvent qmQuickEvent = this.getQMQuickEvent();
        QMStyleSheet qmStyleSheet = qmQuickEvent.getStyleSheet();
        // The adapter reads rows through the same exhibitor DAO used for export and removal, with
        // this component passed as its last argument.
        return new ExhibitorWidgetCursorAdapter(ctx, cursor, qmQuickEvent,
                qmStyleSheet,
                exhibitorDAO,
                this.getPlaceholderDrawable(ctx),
                this);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position,
                                             long id, Cursor cursor) {
        // The detail screen receives only the row id, under the "ID" extra.
        Intent intent = getDetailIntent(ctx, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getListRowLayout() {
        return R.layout.exhibitor_row_with_logo;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // If the Exhibitors component is not registered, the message is still built with an empty
        // title.
        String locTitle="";
        QMComponent component = getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
        
        if(null != component)
        	locTitle = component.getTitle();
        
        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE, locTitle);
    }

    @Override
    public String getListTitle(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_TITLE,this.getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_exhibitors;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item,Cursor cursor) {
        // The menu position is used directly as the cursor index, so list positions must match
        // cursor rows.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The only context action is removal of the selected exhibitor
        handleMyExhibitorsRemove(ctx, info.position, cursor);
        // Every selected item leads to removal, because the context menu holds a single entry.
        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu,
                                       View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
        // The header reads Edit while the single entry reads Delete.
        String edit = getLocaler().getString(L.LABEL_EDIT);
        String delete = getLocaler().getString(L.LABEL_DELETE);
        menu.setHeaderTitle(edit);
        menu.add(delete);
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater,Cursor cursor) {
        menuInflater.inflate(R.menu.menu_favorites, menu);
        MenuItem mItem = menu.findItem(R.id.export);

        // The export item is shown only when there are rows, and nothing is done if the inflated
        // menu lacks it.
        if (mItem != null) {
            if(cursor!=null && cursor.getCount()>0) mItem.setVisible(true);
            else mItem.setVisible(false);
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,Cursor cursor) {
       boolean result = false;
        Intent returnIntent;
        switch(item.getItemId()) {
            case R.id.export:
                // The row count is checked again here, so an empty list returns false and starts
                // nothing; any other item id also returns false.
                if(cursor!=null && cursor.getCount() != 0){
                    returnIntent = getExportMyExhibitorsIntent(ctx, cursor);
                    ctx.startActivity(returnIntent);  
                    result = true;
                }
                break;
        }

        return result;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent(), this);
    }

    /**
     * Looks up a field of the Exhibitors component.
     *
     * @return the field's value, or an empty string if the component has no fields
     */
    @Override
    public String getField(String NameField) {
        // Fields are read from the Exhibitors component, not this one.
        QMExhibitorsComponent exhibitorComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
        String result = "";
        Map<String, String> fields = exhibitorComponent.getFields();
        if(fields!=null){
            // A key missing from an existing map makes Map.get return null rather than an empty
            // string.
            result = fields.get(NameField); 
        }
        return result;
    }


    public void addToMyExhibitorsQP(QMCallback<Boolean> uiCallback, QMExhibitor exhibitor) {
        // The server is addressed by exhibitor id, whereas the local favourite and analytics use
        // the object id.
        mNetworkHelper.addMyExhibitor(uiCallback, exhibitor.getExhibitorId());
    }

    public void removeFromMyExhibitorsQP(QMCallback<Boolean> uiCallback, QMExhibitor exhibitor) {
        // Removal in handleMyExhibitorsRemove passes a null callback here, so no UI result is
        // delivered.
        mNetworkHelper.deleteMyExhibitor(uiCallback, exhibitor.getExhibitorId());
    }

    /**
     * Gives the network helper its update-type key in onPostSetup; subclasses can return another
     * value.
     */
    protected String getLastServerUpdateType(){
        return getComponentName();
    }


    /**
     * Otto delivers this only while the component is registered, that is between setup and
     * tearDown.
     */
    @Subscribe
    public void onMyExhibitorsSync(QMExhibitorsSyncMyExhibitorEvent event){
        refresh(null);
    }

    protected void setNetworkHelper(MyExhibitorsNetworkHelper networkHelper) {
        // onPostSetup assigns a new helper, so a helper set before it is replaced.
        this.mNetworkHelper = networkHelper;
    }
}
