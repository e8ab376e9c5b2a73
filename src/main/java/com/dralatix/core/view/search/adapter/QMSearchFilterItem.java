/*
 * Holds the settings of one search filter: a title, a hint, an integer search type, an optional
 * universal search type and an optional cursor adapter. Instances come only from the static
 * buildSearchFilterItem factories because the constructor is private, but the setters are public,
 * so any field can still change after building.
 */
package com.dralatix.core.view.search.adapter;

import com.dralatix.adapter.QMCursorAdapter2;

public class QMSearchFilterItem {

    /**
     * Marks that no universal search type was given; the three-argument factory passes it together
     * with a null adapter.
     */
    private static final int NO_SEARCH_VALUE = -1;

    private String title;
    private int searchType;
    private String searchHint;
    private QMCursorAdapter2 adapter;
    private int universalSearchType;

    private QMSearchFilterItem() {}

    public static QMSearchFilterItem buildSearchFilterItem(String title, String hint, int searchType) {
        return buildSearchFilterItem(title, hint, searchType, NO_SEARCH_VALUE, null);
    }

    /**
     * Fills every field through its setter and checks nothing, so a null title, hint or adapter is
     * stored as given.
     */
    public static QMSearchFilterItem buildSearchFilterItem(String title, String hint, int searchType, int universalSearchType, QMCursorAdapter2 adapter) {
        QMSearchFilterItem filterItem = new QMSearchFilterItem();
        filterItem.setTitle(title);
        filterItem.setSearchHint(hint);
        filterItem.setSearchType(searchType);
        filterItem.setUniversalSearchType(universalSearchType);
        filterItem.setAdapter(adapter);
        return filterItem;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSearchHint() {
        return searchHint;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    public QMCursorAdapter2 getAdapter() {
        return adapter;
    }

    public void setAdapter(QMCursorAdapter2 adapter) {
        this.adapter = adapter;
    }

    public int getUniversalSearchType() {
        return universalSearchType;
    }

    public void setUniversalSearchType(int universalSearchType) {
        this.universalSearchType = universalSearchType;
    }
}
