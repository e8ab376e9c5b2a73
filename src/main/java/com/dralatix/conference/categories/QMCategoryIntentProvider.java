package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.qmactivity.QMFragment;

public interface QMCategoryIntentProvider {

    /**
     * Delegate implementer is responsible of preparing the appropriate MainView Intent accordingly to the handled component
     */
    public Intent prepareMainViewIntent(Intent mainViewIntent);

    /**
     * Delegate implementer prepares the main view fragment and its arguments accordingly to the handled component
     */
    public QMFragment prepareMainFragment(Bundle bundle, QMFragment mainViewFragment);

    /**
     * Delegate implementer in response to search action should prepare the appropriate search Intent accordingly to the handled component
     */
    public Intent prepareSearchIntent(Context context, Class searchClass);

    /**
     * Delegate implementer in response to object click should prepare the appropriate Details Intent accordingly to the handled component
     * 
     * @param componentIntent
     *            Intent used to handle the Object in detail view.
     * @param mainViewIntent
     *            Intent used to show the main view of a selected category.
     */
    public Intent prepareOnListItemClickedIntent(Context context, int position, long objectId, Cursor cursor, Intent componentIntent,
            Intent mainViewIntent);

}
