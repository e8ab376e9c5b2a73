/*
 * Contract for DAOs that build T from an object id, a row id, a cursor, a cursor row or nothing,
 * and that list rows as a cursor or ArrayList.
 */
package com.dralatix.core.data;

import android.database.Cursor;

import java.util.ArrayList;

public interface QMDAO<T> {

    public T init(String objectId);

    public T init(long _id);

    public T init(Cursor cursor);

    public T init(Cursor cursor, int row);

    public T init();

    public ArrayList<T> convertToList(Cursor cursor);

    public Cursor getListingData();
}
