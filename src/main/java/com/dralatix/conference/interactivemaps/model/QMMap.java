/*
 * Maps one row of the Maps table in ConferenceDB, reading and writing columns through the
 * inherited data mapper keyed by the string constants. The type column is stored as text and
 * converted to and from the MapType enum, so any unrecognized or null stored value reads back as
 * AREA_MAP. The sortOrder and publish columns are held as ints, and Resources_id can be written
 * but has no getter here.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMMap extends QMObject {

    public static final String TABLE_NAME = "Maps";

    /**
     * MapId and Description carry the QMTestColumn annotation with type String; the other columns
     * have none.
     */
    @QMTestColumn(type = String.class)
    public static final String MapId = "mapId";

    public static final String Type = "type";
    public static final String Name = "name";
    @QMTestColumn(type = String.class)
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";
    public static final String ImageURL = "imageURL";
    public static final String Resources_id = "Resources_id";

    /**
     * Each constant keeps the text written to the type column: AREA_MAP stores "AREA" and
     * SEATING_MAP stores "SEATING".
     */
    public static enum MapType {
        AREA_MAP("AREA"),
        SEATING_MAP("SEATING");
        
        MapType(String text) {
            this.text = text;
        }

        private String text;

        public String getText(){
            return this.text;
        }

        /**
         * Compares case-insensitively against each constant's text, so "seating" or "Seating" both
         * return SEATING_MAP, while "FLOOR" matches nothing and falls through.
         */
        public static MapType fromString(String text) {
            if ( text != null ) {
                for(MapType type : MapType.values()) {
                    if(text.equalsIgnoreCase(type.text)) {
                        return type;
                    }
                }
            }
            // Reached for null and for any unmatched text, so this method never returns null.
            return AREA_MAP;
        }
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMMap(QMDBContext context, QMDatabaseManager databaseManager){
        super(context, databaseManager);
    }

    public QMMap(QMDBContext context, QMDatabaseManager databaseManager, Cursor c){
        super(context, databaseManager, c);
    }

    public QMMap(QMDBContext context, QMDatabaseManager databaseManager, Cursor c, int index){
        super(context, databaseManager, c, index);
    }

    public QMMap(QMDBContext context, QMDatabaseManager databaseManager, String objectId){
        super(context, databaseManager, objectId);
    }

    public QMMap(QMDBContext context, QMDatabaseManager databaseManager, long _id){
        super(context, databaseManager, _id);
    }

    public QMMap(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper){
        super(context, databaseManager, dataMapper);
    }

    public String getMapId() {
        return getDataMapper().getString(MapId);
    }

    public void setMapId(String mapId) {
        getDataMapper().setValue(MapId, mapId);
    }

    /**
     * Because fromString falls back to AREA_MAP, a row whose type column holds "FLOOR" or nothing
     * reads as AREA_MAP, and saving it again through setType would store "AREA".
     */
    public MapType getType() {
        return MapType.fromString(getDataMapper().getString(Type));
    }

    /**
     * Stores the enum's text, not its constant name, so SEATING_MAP is written as "SEATING"; type
     * must be non-null since getText is called on it.
     */
    public void setType(MapType type) {
        getDataMapper().setValue(Type, type.getText());
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public void setName(String name) {
        getDataMapper().setValue(Name, name);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getImageURL() {
        return getDataMapper().getString(ImageURL);
    }

    public void setImageURL(String imageURL) {
        getDataMapper().setValue(ImageURL, imageURL);
    }

    /**
     * The parameter has the same name as the static column constant, so this.Resources_id is
     * needed to reach the constant as the key; without it the argument value would be used as the
     * column name.
     */
    public void setResources_id(String Resources_id) {
        getDataMapper().setValue(this.Resources_id, Resources_id);
    }

    /**
     * SortOrder and Publish are both read with getInt and written as int values.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    public int getPublish() {
        return getDataMapper().getInt(Publish);
    }

    public void setPublish(int publish) {
        getDataMapper().setValue(Publish, publish);
    }

}
