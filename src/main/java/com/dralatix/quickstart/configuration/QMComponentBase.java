/*
 * Base QMComponent that stores a component's configuration (name, keys, title, fields, icon,
 * visibility, login rule) and derives its availability from it. The constructor fills in defaults,
 * gives the component a placeholder id and then calls setup. A component counts as configured once
 * a real id replaces the placeholder. isAvailable then also requires visibility, and
 * isPubliclyAvailable further requires that no login is needed. onPostSetup creates any dependent
 * components that are missing and registers them in the event's name and id maps.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMGraphicsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.dralatix.app3914.R;

/**
 * Base component from which all components can extend from to leverage the {@link com.dralatix.quickstart.configuration.QMComponent}
 * interface's definitions.
 * Provides access to Locale and the Analytics Execution of a component.
 *
 * @see com.dralatix.quickstart.configuration.QMComponent
 */
public abstract class QMComponentBase implements QMComponent {

    /**
     * Request code that tags the no-access alert built in getNoAccessDialogFragment.
     */
    public static final int DIALOG_NO_ACCESS_ALERT = 18;
    /**
     * Key under which the URL is kept in the fields map; getUrl and setUrl both go through it.
     */
    static final String URL = "url";

    private QMGraphicsHelper graphicsHelper;
    private String name;
    /**
     * Localization key used by getTitle; it takes precedence over the plain title field.
     */
    private String stringKey;
    private String key;
    private String version;
    private String title;
    private String subTitle;
    private String url;
    private String icon;
    /**
     * Component parameters keyed by name; the URL is stored here as well rather than in the url
     * field.
     */
    private Map<String, String> fields;
    private QMQuickEvent qmQuickEvent;
    /**
     * Has an effect only while no user is logged in; see isLoginRequired.
     */
    private boolean requireLogin = false;
    /**
     * The constructor overwrites this with false, so a new component stays hidden until
     * setVisible(true) is called.
     */
    private boolean isVisible = true;
    private ArrayList<QMComponentBase> componentListItems;
    private ArrayList<QMListItem> generalListItems;
    private String platformType;
    private String componentId;
    private Injector appInjector;

    //List Item specific data
    private int listItemIndex = -1;

    /**
     * Built from the event in the constructor; getDatabaseManager goes through it.
     */
    private DatabaseManagerAccessor databaseManagerAccessor;

    /**
     * Basic constructor for the {@link com.dralatix.quickstart.configuration.QMComponentBase} object.
     *
     * @param context
     *         the context
     * @param qmQuickEvent
     *         the QuickEvent the component resides within
     * @param injector
     *         the app level injector
     */
    public QMComponentBase(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        graphicsHelper = new QMGraphicsHelper();
        this.fields = new HashMap<>();
        componentListItems = new ArrayList<>();
        generalListItems = new ArrayList<>();
        this.qmQuickEvent = qmQuickEvent;
        this.appInjector = injector;
        databaseManagerAccessor = new DatabaseManagerAccessor(qmQuickEvent);
        // Hidden by default; combined with the placeholder id, a fresh component is neither
        // configured nor available.
        isVisible = false;
        // Placeholder id such as "default_12345" for a hashCode of 12345; isConfigured compares
        // against it, so the component counts as configured once setComponentId stores any other
        // id.
        componentId = getDefaultName();
        // Called last so that every field above is set when setup runs; a subclass's setup runs
        // here, before that subclass's own field initializers.
        setup(context);

    }

    @Override
    public void onPostSetup(Context context) {
        // Dependent components are created only here, after all components have gone through
        // setup.
        setupDependentComponents(context);
    }

    /**
     * Returns a set of Component names the current component is dependent on.
     * The default implementation returns null.
     * This method is referenced in {@link #onPostSetup(android.content.Context)}
     *
     * @return Set<String> of component names.
     */
    protected Set<String> getDependentComponentNames() {
        // null means there are no dependents, and setupDependentComponents then does nothing.
        return null;
    }

    /**
     * Method used within {@link #onPostSetup(android.content.Context)} to setup
     * any dependent components.
     *
     * @param context the Context
     */
    protected void setupDependentComponents(Context context) {

        Set<String> dependentNames = getDependentComponentNames();
        if (dependentNames != null) {
            for (Iterator<String> iter = dependentNames.iterator(); iter.hasNext(); ) {

                String name = iter.next();
                // Only names not yet registered are created, so a dependency shared by two
                // components is built once.
                if (!getQMQuickEvent().getQMComponentsByName().containsKey(name)) {
                    QMComponent dependentComp = getQMQuickEvent().getQMComponentFactory().createQMComponent(context, getQMQuickEvent(), getInjector(), name);
                    // The factory may return null for an unknown name; nothing is registered in
                    // that case.
                    if (dependentComp != null) {
                        // Registered by name and by id before its own onPostSetup runs, so a
                        // dependency cycle that leads back here finds the name already present and
                        // stops.
                        getQMQuickEvent().getQMComponentsByName().put(name, dependentComp);
                        getQMQuickEvent().getQMComponentsById().put(dependentComp.getComponentId(), dependentComp);
                        // Recurses, so the dependent's own dependents are created in turn.
                        dependentComp.onPostSetup(context);
                    }
                }
            }
        }
    }

    /**
     * Gets the app-level injector.
     * @return the app-level injector
     */
    protected Injector getInjector() {
        return appInjector;
    }

    /**
     * Sets the app-level injector instance.
     * @param injector the app-level injector
     */
    protected void setInjector(Injector injector){
        this.appInjector = injector;
    }

    @Override
    public boolean isLoginRequired() {
        // True only when the component demands login and nobody is logged in; with requireLogin
        // set and a logged-in user the result is false.
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn() && requireLogin;
    }

    @Override
    public ArrayList<QMComponentBase> getComponentListItems() {
        return componentListItems;
    }

    /**
     * Gets component items.
     *
     * @param componentListItems the component items
     */
    public void setComponentListItems(ArrayList<QMComponentBase> componentListItems) {
        // Stores the caller's list reference rather than copying its elements.
        this.componentListItems = componentListItems;
    }

    /**
     * Returns a collection of {@link QMListItem}s containing component related data
     * <p/>
     *
     * @return component main list non paginated list
     */
    @Override
    public ArrayList<QMListItem> getComponentGeneralListItems() {
        return generalListItems;
    }

    /**
     * Adds a {@link com.dralatix.quickstart.configuration.event.QMListItem} to the component general list
     *
     * @param qmListItem item to add
     */
    public void addToComponentGeneralListItem(QMListItem qmListItem) {
        // Recreates the list if it is null, so adding never fails on a missing list.
        if (generalListItems == null) {
            generalListItems = new ArrayList<>();
        }

        generalListItems.add(qmListItem);
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    /**
     * Sets a component id.
     *
     * @param componentId the component id
     */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * Sets if require login.
     *
     * @param requireLogin the require login
     */
    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    /**
     * Gets the resource key for the icon if it exists. If it doesn't exist then is returns empty string.
     * Example of usage:
     * qmComponentInstance.getIcon() ---> "ICON_HP"
     *
     * @return the icon key, ex: ICON_HP
     */
    @Override
    public String getIcon() {
        // An empty icon triggers a lookup of the layout icon for componentId, and the result is
        // cached. A miss or an exception stores "", which is still empty, so the lookup is
        // repeated on the next call.
        if (TextUtils.isEmpty(icon)) {
            try {
                QMIcon item = qmQuickEvent.getLayout().getComponentIcons().get(componentId);
                if (item != null) {
                    icon = item.getIcon();
                }else {
                    icon = "";
                }
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).e("Failed to get icon with id = " + componentId, e);
                icon = "";
            }
        } else if(icon.contains(".png")){
            icon = icon.replace(".png", "");
        }

        return icon;

    }

    /**
     * Sets the icon.
     *
     * @param icon the icon
     */
    protected void setIcon(QMIcon icon) {
        // icon must be non-null; only its key string is kept.
        this.icon = icon.getIcon();
    }

    /**
     * Gets a drawable icon for the component based upon the resource key and returns it, or returns a default if
     * one doesn't exist.
     *
     * @param context the context
     * @return the drawable icon
     */
    @Override
    public Drawable getIcon(Context context) {
        // Resolves the key from getIcon and passes R.drawable.icon as the fallback resource.
        return DrawableUtility.getDrawable(context, getIcon(), R.drawable.icon, qmQuickEvent);
    }

    @Override
    public String getAnalyticsName() {
        // The analytics name is the same value as getName.
        return name;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // Defaults to null; list-based components override it.
        return null;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return null;
    }

    /**
     * Gets the QMComponent title values.
     *
     * @return the localized title for the string key, or the set title if there is no string key
     */
    @Override
    public String getTitle() {
        // The localized text for stringKey wins. The plain title is used only when stringKey is
        // null and a title was set, for example stringKey null and title "Agenda" returns
        // "Agenda".
        String title = getLocaler().getString(getStringKey());

        if (getStringKey() == null && this.title != null) {
            title = this.title;
        }

        return title;
    }

    /**
     * Gets subtitle.
     *
     * @return the subtitle
     */
    @Override
    public String getSubtitle() {
        return subTitle;
    }

    /**
     * Sets title to be used with the Component.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets subtitle to be used with the Component.
     *
     * @param subTitle the sub title
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Gets the string key for Localization.
     * <p/>
     * Example: SESSIONS_TITLE
     *
     * @return the string key
     */
    public String getStringKey() {
        return stringKey;
    }

    /**
     * Sets the string key for Localization.
     * <p/>
     * Example: SESSIONS_TIPS
     *
     * @param stringKey the string key
     */
    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    /**
     * Gets the url for the component.
     * This should be accessed using the interface.
     *
     * @return the url
     */
    @Override
    public String getUrl() {
        // Read through the fields map, so replacing that map with setFields also replaces the URL.
        return getField(URL);
    }

    /**
     * Sets the URL for the component.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        // Writes into whichever fields map is current at the time of the call.
        this.getFields().put(URL, url);
    }

    /**
     * Gets the name of the component.
     * This should be accessed using the interface.
     *
     * @return the analytics name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Sets if visible.
     *
     * @param isVisible the is visible
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Sets the key associated with the component.
     * <p/>
     * Example: MENU_HOME
     *
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets the key associated with the component.
     * <p/>
     *
     * @return the key
     */
    @Override
    public String getKey() {
        return key;
    }

    /**
     * Sets the version.
     *
     * @param version the version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gets the version of the component being used.
     *
     * @return the version
     */
    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Gets the parameters associated with the component.
     * <p/>
     * Ex: PUBLISH, SPEAKERS_ENABLED, SESSIONS_DETAILS etc
     *
     * @return the fields available for the component
     */
    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * Sets the map of fields found in the xml.
     * This should be the parameters for a discrete component that are found in the app.xml
     *
     * @param fields the fields
     */
    public void setFields(Map<String, String> fields) {
        // Replaces the map reference; if it is set to null, getField returns "".
        this.fields = fields;
    }

    /**
     * Gets Quick Event.
     *
     * @return the QuickEvent the component belongs to
     */
    @Override
    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    /**
     * This value is set during the parsing of the app.xml
     * If -1 then it is not a list item.  Actually needs to be greater then -1
     */
    public int getListItemIndex() {
        return listItemIndex;
    }

    /**
     * Sets the ListItemIndex if this is an component of an component (Ex. Multi-Data components)
     *
     * @param listItemIndex the list item index
     */
    public void setListItemIndex(int listItemIndex) {
        this.listItemIndex = listItemIndex;
    }

    public boolean isListItem() {
        // -1 marks a standalone component; any index from 0 upward marks a list item, so 0 returns
        // true.
        return listItemIndex > -1;
    }

    /**
     * An utility method to create a skeletal Bundle containing component id and app id.
     * Subclasses can add to the bundle extra values.
     *
     * @return skeletal bundle of component id and app id
     */
    protected Bundle createBaseIntentBundle() {
        // Receivers read these two extras by the names "component_id" and "snapEventAppId", so the
        // keys must stay in step with them.
        Bundle map = new Bundle();
        map.putString("component_id", getComponentId());
        map.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return map;
    }

    @Override
    public String getField(String tag) {
        if (fields != null) {
            // A tag that is missing from an existing map returns null; "" is returned only when
            // the map itself is null.
            return fields.get(tag);
        } else {
            return "";
        }
    }

    /**
     * Builds the placeholder component id used until a real component id is set.
     *
     * @return the default name
     */
    private String getDefaultName() {
        // isConfigured recomputes this on every call, so it relies on hashCode staying the same
        // for the object's whole lifetime.
        return "default_" + this.hashCode();
    }

    @Override
    public boolean isConfigured() {
        return !this.componentId.equals(getDefaultName());
    }

    @Override
    public boolean isAvailable() {
        // Requires both a real id and visibility; for example, a configured component that is
        // hidden is not available.
        return isConfigured() && isVisible();
    }

    @Override
    public boolean isPubliclyAvailable() {
        // Adds the login rule on top of isAvailable.
        return isAvailable() && !isLoginRequired();
    }

    @Override
    public boolean isAllowedAccess() {
        // Grants access by default; subclasses narrow it.
        return true;
    }

    @Override
    public DialogFragment getNoAccessDialogFragment(Context context) {
        Localer localer = getLocaler();
        String title = getTitle();

        // The component's title is passed as the format argument to both alert strings.
        String titleStr = localer.getString(L.ALERT_NO_ACCESS_TITLE, title);
        String msgStr = localer.getString(L.ALERT_NO_ACCESS_MESSAGE, title);

        String posButtonText = localer.getString(L.BUTTON_OK);

        // The alert is tagged with DIALOG_NO_ACCESS_ALERT and receives the localized title,
        // message and OK text.
        return QMAlertDialogFragment.newInstance(DIALOG_NO_ACCESS_ALERT, null, titleStr, msgStr, posButtonText, null);
    }

    /**
     * Gets this module's localer
     *
     * @return this module's localer
     */
    protected Localer getLocaler() {
        // Comes from the event, so all components of one event share a single localer.
        return qmQuickEvent.getLocaler();
    }

    /**
     * Gets Graphics Helper.
     *
     * @return the graphics helper
     */
    protected QMGraphicsHelper getGraphicsHelper() {
        return graphicsHelper;
    }

    /**
     * Default implementation for {@link QMComponent#getPlaceholderDrawable(android.content.Context)} used to provide the "loading..." action
     * view for list item
     * override this method if acquiring placeholder needs to be logic driven. I.e: if setup cell to load info to have
     * individual rows update differently.
     *
     * @return placeholderDrawable drawable to be shown when list item is loading
     */
    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Uses the same icon key as getIcon, so it triggers that lookup and caching as well.
        Drawable backgroundDrawable = graphicsHelper.getDrawable(context, getIcon(), qmQuickEvent);
        return backgroundDrawable;
    }


    protected QMDatabaseManager getDatabaseManager(){
        // The manager is fetched through the accessor on each call rather than held in a field.
        return databaseManagerAccessor.getDBManager();
    }
}
