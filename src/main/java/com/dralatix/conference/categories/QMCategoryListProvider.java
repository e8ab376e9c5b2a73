package com.dralatix.conference.categories;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * Contains delegate operations for list fragments in order to support Nested Lists
 * 
 * @param <A>
 *            the type of the ListView Adapter
 * @param <T>
 *            The object type of the ListView data source
 * 
 */
public interface QMCategoryListProvider<A extends ListAdapter, T> extends QMCategoryIntentProvider {

    public static final String ALL_OBJECT_ID = "all";
    public static final long ALL_ID = -100L;

    /**
     * 
     * @param cursor
     * @return true if the data is valid category data
     */
    public boolean isCategory(T cursor);

    /**
     * 
     * @param cursor
     * @return true if the data is valid entity data of the component, false elsewhere
     */
    public boolean isContent(T cursor);


    /**
     * 
     * @param categoryID
     *            the category id of the category object rather than its objectid
     */
    public void setCurrentCategory(String categoryID);
    
    /**
     * 
     * @return the current category selected
     */
    public String getCurrentCategory();

    /**
     * 
     * @param context
     * @param currentCategoryObjectId
     * @return the categories data attached to the objectID, if categoryId is empty the root leve categories are returned
     */
    public T getCategoriesListData(Context context, String currentCategoryObjectId);

    /**
     * 
     * @param context
     * @param cursor
     * @return the adapter for the categories list data
     */
    public A getCategoriesListAdapter(Context context, T cursor);

    /**
     * 
     * @param objectId
     * @return the categoryId of the provided objectId
     */
    public String getCategoryIdFrom(long objectId);
    
    
    public boolean needsAllButton();

}
