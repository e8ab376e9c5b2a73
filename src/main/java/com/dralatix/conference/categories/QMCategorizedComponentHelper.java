/*
 * Drives the nested categories view of one component. A configuration flag, together with a
 * non-empty root category query, decides whether the main view gets the component title and a
 * nested list fragment in place of the given fragment. Clicked rows take one of two routes: entity
 * rows go to the detail intent, and category rows (including the synthetic "All" row) go back to
 * the main view with their ID and title. List data comes from the category DAO, with an "All" row
 * put first at root level. The search category is one piece of shared state: setCurrentCategory
 * sets it, clicking "All" clears it, and prepareSearchIntent reads it.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.categories.adapter.CategoryWidgetCursorAdapter;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

/**
 * Delegate for categorized components: decides whether the nested categories view is shown, prepares the main view, search and
 * list item intents and fragments, and supplies the categories list data and adapter.
 */
public class QMCategorizedComponentHelper implements QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> {

    private String componentId;
    private String appId;
    private String localizedComponentTitle;
    /**
     * Parsed once in the constructor and never changed afterwards.
     */
    private boolean componentsCategorySetting;
    private CategoryDAO categoryDAO;
    private QMBaseDAO entityDAO;
    private QMStyleSheet styleSheet;
    private Localer localer;
    /**
     * Holds the category id handed to the search intent. It starts empty and is emptied again when
     * the "All" row is clicked.
     */
    protected String categoryIdForSearch = "";
    public static final String useCategoriesFlag = "useCategories";
    /**
     * Only passed on to the categories adapter, which uses it to build click intents.
     */
    private final QMStandardListProvider mListProvider;
    private QMQuickEvent quickEvent;

    /**
     * 
     * @param componentId
     *            the id of the component the categories belong to
     * @param appId
     *            the id of the app, passed on in bundles and intents
     * @param localer
     *            a class that provide region specific translation
     * @param componentsCategorySetting
     *            "true" (case-insensitive) enables the categories view
     * @param categoryDAO
     *            the DAO of the category objects
     * @param quickEvent
     *            the event configuration, also supplying the stylesheet
     * @param entityDAO
     *            the DAO of the component Entity
     * @param localizedComponentTitle
     *            the localized component title
     * @param listProvider
     *            the list provider used by the categories adapter to build click intents
     */
    public QMCategorizedComponentHelper(String componentId, String appId, Localer localer, String componentsCategorySetting, CategoryDAO categoryDAO,
            QMQuickEvent quickEvent, QMBaseDAO entityDAO, String localizedComponentTitle, QMStandardListProvider listProvider) {
        this.componentId = componentId;
        this.appId = appId;
        this.localizedComponentTitle = localizedComponentTitle;
        this.localer = localer;
        // Only "true" in any letter case enables categories, so a null setting or any other text
        // gives false.
        this.componentsCategorySetting = "true".equalsIgnoreCase(componentsCategorySetting);
        this.categoryDAO = categoryDAO;
        this.entityDAO = entityDAO;
        this.quickEvent = quickEvent;
        // The stylesheet is read once here, so quickEvent must not be null.
        this.styleSheet = quickEvent.getStyleSheet();
        this.mListProvider = listProvider;
    }

    @Override
    public Intent prepareMainViewIntent(Intent mainIntent) {
        // This runs a root-category query on every call, so the title is only forced when
        // categories are enabled and at least one root category exists.
        if (shouldShowCategoriesView()) {
            // forcing the activity title only for the categories
            // view, it will be change when selecting a certain node
            mainIntent.putExtra("activity_title", localizedComponentTitle);
        }
        return mainIntent;
    }

    @Override
    public QMFragment prepareMainFragment(Bundle bundle, QMFragment fragment) {
        // A null bundle is replaced so the component and app ids can still be added below.
        if (bundle == null)
            bundle = new Bundle();
        QMFragment mainFragment = fragment;
        bundle.putString("component_id", componentId);
        bundle.putString("snapEventAppId", appId);
        boolean isTreeBaseMainViewNeeded = false;
        // When the bundle carries ID == ALL_ID (-100), the user picked the "All" row. The given
        // fragment is then kept so all content is listed instead of the category tree.
        if (bundle.containsKey("ID") && bundle.getLong("ID") == QMCategoryListProvider.ALL_ID) {
            isTreeBaseMainViewNeeded = true;
        }
        // For example, with categories enabled, root categories present and no "All" ID, a new
        // nested list fragment replaces the caller's fragment.
        if (shouldShowCategoriesView() && !isTreeBaseMainViewNeeded) {
            mainFragment = new QMNestedListFragment();
        }
        // Whichever fragment is returned receives the bundle, which now holds component_id and
        // snapEventAppId.
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    public Intent prepareSearchIntent(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("component_id", componentId);
        intent.putExtra("snapEventAppId", appId);
        // Carries whatever setCurrentCategory last stored, or an empty string after "All" was
        // chosen.
        intent.putExtra("activeRecordObjectID", categoryIdForSearch);
        return intent;
    }

    @Override
    public Intent prepareOnListItemClickedIntent(Context context, int position, long objectId, Cursor cursor, Intent defaultIntent, Intent mainViewIntent) {
        Intent readyToUseIntent = null;
        Bundle bundle = new Bundle();
        bundle.putLong("ID", objectId);
        // Rows the entity DAO accepts open the caller's detail intent with the object ID. Every
        // other row is handled as a category and reopens the main view.
        if (isContent(cursor)) {
            defaultIntent.putExtras(bundle);
            readyToUseIntent = defaultIntent;
        }
        else {
            // Only the "All" row resets the search category. Other category clicks leave it for
            // setCurrentCategory to update.
            if (objectId == ALL_ID) {
                categoryIdForSearch = "";
            }
            // The title is put into the same bundle as the ID, so the reopened main view gets
            // both.
            setActivityTitleToCategoryName(objectId, bundle);
            mainViewIntent.putExtras(bundle);
            readyToUseIntent = mainViewIntent;
        }
        return readyToUseIntent;
    }

    @Override
    public boolean isCategory(Cursor cursor) {
        return categoryDAO.isValidData(cursor);
    }

    @Override
    public boolean isContent(Cursor cursor) {
        return entityDAO.isValidData(cursor);
    }

    @Override
    public void setCurrentCategory(String categoryID) {
        categoryIdForSearch = categoryID;
    }

    @Override
    public String getCurrentCategory() {
        return categoryIdForSearch;
    }

    protected boolean shouldShowCategoriesView() {
        boolean shouldShowCategoriesView = false;
        if (componentsCategorySetting) {
            // The cursor is closed right after counting. A null cursor or zero rows leaves the
            // result false.
            Cursor cursor = categoryDAO.getRootLevelCategories();
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                if (count > 0) {
                    shouldShowCategoriesView = true;
                }
            }
        }
        return shouldShowCategoriesView;
    }

    protected void setActivityTitleToCategoryName(long objectId, Bundle bundle) {
        String categoryName = "";
        // For a real category, the title comes from the DAO object, which is invalidated once its
        // title is read. The "All" ID has no category record, so the component title is used
        // instead.
        if (objectId != ALL_ID) {
            QMCategoryObject catobj = categoryDAO.init(objectId);
            categoryName = catobj.getTitle();
            catobj.invalidate();
        } else {
            categoryName = localizedComponentTitle;
        }
        bundle.putString("activity_title", categoryName);
    }

    @Override
    public Cursor getCategoriesListData(Context context, String categoryObjectId) {
        Cursor cursor = null;
        // An empty id means the root level, the only level that gets an "All" row.
        if (TextUtility.isEmpty(categoryObjectId)) {
            cursor = categoryDAO.getRootLevelCategories();
            if (needsAllButton()) {
                cursor = addAllButtonToData(context, cursor);
            }
        } else {
            // sub categories of the category, or its entities when it has none
            cursor = categoryDAO.getCategoriesListWithin(categoryObjectId);
            // When a category has no subcategories, its entities are listed in their place. An
            // empty cursor is closed before it is replaced.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = categoryDAO.getEntitiesListByCategory(categoryObjectId);
            }
        }
        return cursor;
    }

    @Override
    public QMCursorBaseAdapter2 getCategoriesListAdapter(Context context, Cursor cursor) {
        return new CategoryWidgetCursorAdapter(context, cursor, this.quickEvent, this.styleSheet, categoryDAO, mListProvider);
    }

    @Override
    public String getCategoryIdFrom(long objectId) {
        String ret = "";
        // When init returns null for the objectId, the method returns an empty string.
        QMCategoryObject data = categoryDAO.init(objectId);
        if (data != null) {
            ret = data.getCategoryId();
        }
        if (data != null) {
            data.invalidate();
        }
        return ret;
    }

    @Override
    public boolean needsAllButton() {
        // Always true here, so getCategoriesListData always tries to add the "All" row at root
        // level.
        return true;
    }

    public String getAllButtonTitle(Context context) {
        return localer.getString(L.LABEL_ALL);
    }

    /**
     * Prepends an "All" row to a non-empty categories cursor.
     */
    private Cursor addAllButtonToData(Context context, Cursor cursor) {
        // A null or empty cursor is returned unchanged, so an empty root level gets no "All" row.
        if (cursor != null && cursor.getCount() > 0) {
            String[] cols = cursor.getColumnNames();
            Object[] newRow = new Object[cols.length];
            MatrixCursor matrixCursor = new MatrixCursor(cols);
            // Values are placed by the cursor's own column index, and the column names come from
            // that same cursor, so the new row lines up with the real rows. Columns not matched
            // below stay null.
            for (String s : cols) {
                if ("_id".equals(s)) {
                    newRow[cursor.getColumnIndex(s)] = QMCategoryListProvider.ALL_ID;
                } else if ("categoryId".equals(s)) {
                    newRow[cursor.getColumnIndex(s)] = QMCategoryListProvider.ALL_OBJECT_ID;
                } else if ("entityName".equals(s)) {
                    newRow[cursor.getColumnIndex(s)] = this.categoryDAO.getEntityName();
                } else if ("sortOrder".equals(s)) {
                    // A sort order of 0 and an active flag of 1 make the synthetic row look like
                    // an ordinary active category.
                    newRow[cursor.getColumnIndex(s)] = 0;
                } else if ("qmActive".equals(s)) {
                    newRow[cursor.getColumnIndex(s)] = 1;
                } else if ("title".equals(s)) {
                    newRow[cursor.getColumnIndex(s)] = getAllButtonTitle(context);
                }
            }
            matrixCursor.addRow(newRow);
            // The "All" row comes first, followed by every original row. The original cursor is
            // now wrapped by the merge cursor rather than closed.
            cursor = new MergeCursor(new Cursor[] { matrixCursor, cursor });
        }
        return cursor;
    }

}
