package com.dralatix.qmactivity.nestedLists;

import android.widget.ListAdapter;

import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.qmactivity.QMStandardListProvider;

/**
 * This class will centralize the nested categorized components
 * In order to render categories before the actual content all the nested categorized components 
 * would need to create an implementation of this provider.
 *
 */
public interface QMNestedListProvider<Adapter extends ListAdapter, AdapterData> extends QMStandardListProvider<Adapter, AdapterData>{
    /**
     * This is the entry point for nested categories in order to get a category content
     * Each adapter for categories will need to set up the parent category ID.
     */
    QMCategoryListProvider<Adapter, AdapterData> getCategoryListProvider();

    /**
     * This is to provide a method to allow components to choose if they want empty categories to be 
     * hidden or not, in case one of the items has full content and we don't want categories in front.
     */
    boolean shouldHideEmptyCategories();
    
    /**
     * Sometimes the listProvider will not use Nested categories but will need to use the category
     * list provider.
     */
    boolean shouldUseNestedCategories();
}
