package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.ArrayList;

/**
 * This interface defines the common structure for a component.
 * This should be used as much as possible when accessing components
 * <p/>
 * <h4 style="color:#BF3226">Responsibilities</h4>
 * <ul>
 * <li>Define the interface for accessing component related data</li>
 * <li>Define the interface for showing the component's UI</li>
 * </ul>
 */
public interface QMComponent {

    /**
     * Sets up component UI elements and local data elements for use
     *
     * @param context
     *         the context
     */
    void setup(Context context);

    /**
     * Final setup of the component after all components have been set up.
     *
     * @param context
     *         the context
     */
    void onPostSetup(Context context);

    /**
     * Used to tear down UI elements and local data elements.
     */
    void tearDown();

    /**
     * Indicates if the component is configured, e.g. it is present in the layout.
     *
     * @return configuration status
     */
    boolean isConfigured();

    /**
     * Indictes if the component is enabled.
     *
     * @return availability
     */
    boolean isAvailable();

    /**
     * Indicates if the component is available to unauthenticated users.
     *
     * @return public availability
     */
    boolean isPubliclyAvailable();

    /**
     * Indicates if the current person is allowed to access the component's UI elements.
     *
     * @return accessibility status
     */
    boolean isAllowedAccess();

    /**
     * Gets the dialog used when a user tries to access the component without proper authorization.
     *
     * @param context
     *         the context
     * @return the alert
     */
    DialogFragment getNoAccessDialogFragment(Context context);

    /**
     * Request the main fragment for the section.
     *
     * @param returnBundle
     *         the return bundle
     * @return the main fragment
     */
    QMFragment getMainFragment(Bundle returnBundle);

    /**
     * Request the main activity Intent to be prepared for starting the section's page.
     *
     * @param context
     *         the context
     * @return the main view intent
     */
    Intent getMainViewIntent(Context context);

    /**
     * Request the model's detail pop-up window to be prepared
     *
     * @param context
     *         current context
     * @param model
     *         the specific model, for which the popup should be prepared
     * @return the detail intent for the provided model
     */
    Intent getDetailIntent(Context context, QMObject model);

    /**
     * Request the model's detail pop-up window to be prepared
     *
     * @param context
     *         current context
     * @param model
     *         the specific model, for which the popup should be prepared
     * @return the detail fragment for the provided model
     */
    QMFragment getDetailFragment(Context context, QMObject model);

    /**
     * Request the intent for the search screen for this section.
     *
     * @param context
     *         the context
     * @return the search intent
     */
    Intent getSearchIntent(Context context);

    /**
     * Requests a refresh of the component.
     */
    void refresh();

    /**
     * Requests a refresh of the component, with the given {@link QMCallback}.
     */
    void refresh(QMCallback callback);

    /**
     * Gets a field.
     *
     * @param fieldName
     *         the field name
     * @return the field
     */
    String getField(String fieldName);

    /**
     * Gets the model's name, used for analytics.
     *
     * @return the model name
     */
    String getAnalyticsName();

    /**
     * Gets url.
     *
     * @return the url
     */
    String getUrl();

    /**
     * Gets name.
     *
     * @return the name
     */
    String getName();

    /**
     * Gets version.
     *
     * @return the version
     */
    String getVersion();

    /**
     * Gets title.
     *
     * @return the title
     */
    String getTitle();

    /**
     * Gets subtitle.
     *
     * @return the subtitle
     */
    String getSubtitle();

    /**
     * Requests access to the component's key, if it exists.
     *
     * @return the key.  Null when not found.
     */
    String getKey();

    /**
     * Requests access to the component's id, if it exists.
     *
     * @return the component id.  Null when not found.
     */
    String getComponentId();

    /**
     * Gets the icon for the component.
     *
     * @return the icon string for the component.
     */
    String getIcon();

    /**
     * Gets the icon for the component.
     *
     * @param context
     *         the context
     * @return the drawable
     */
    Drawable getIcon(Context context);

    /**
     * Indicates if the component is currently visible.
     *
     * @return visibility status
     */
    boolean isVisible();

    /**
     * Indicates if a person's login is required to see the component.
     *
     * @return login requirement
     */
    boolean isLoginRequired();

    /**
     * Requests the list fragment interface for the component.
     *
     * @return the interface/utility for manipulating the list fragment for the component.
     */
    QMStandardListProvider getListFragmentInterface();

    /**
     * Requests the detail fragment interface for the component.
     * <p/>
     * Note that QMComponentBase returns null by default, but all UI Component's should implement this accordingly.
     *
     * @return the interface/utilities for manipulating the detail fragment's data for the component.
     */
    QMDetailViewFragmentHelper getDetailFragmentInterface();

    /**
     * Gets generic component object that is associated with the QMComponent. The content of this object is component specific.
     *
     * @return generic paginated collection
     */
    ArrayList<QMComponentBase> getComponentListItems();

    /**
     * Gets generic component object that is associated with the QMComponent. The content of this object is component specific.
     *
     * @return generic non-paginated collection
     */
    ArrayList<QMListItem> getComponentGeneralListItems();


    /**
     * Requests the event object that the component leverages.
     *
     * @return the QMQuickEvent.
     */
    QMQuickEvent getQMQuickEvent();

    /**
     * Request drawable for item loadingaction view
     *
     * @return placeholderDrawable drawable to be shown when list item is loading
     */
    Drawable getPlaceholderDrawable(Context context);

}
