package com.dralatix.qmactivity.detailwidget.datamapper;

import java.util.Hashtable;

/**
 * Data Mapper to indicate in a QMMultiTextWidget which text fields should be visible 
 * with a value of True
 *
 */
public class QMMultiTextVisibilityMapper {
	
	private Hashtable<String, Boolean> visibilityMap;
	
	public QMMultiTextVisibilityMapper() {
		super();
	}
	
	/**
	 * Retrieves the TextView visibility 
	 * @param datamapId  Id used to locate data in visibilityMap
	 * @return True if it should be visible otherwise false
	 */
	public Boolean getVisibility(String datamapId){
		Boolean result = false;
		if (visibilityMap != null){
			Boolean temp = visibilityMap.get(datamapId);
			if(temp != null && temp) {
				result = true;
			}
		}
		return result;
	}
	
	public QMMultiTextVisibilityMapper setVisibility(String datamapId, Boolean visibility) {
		if(visibilityMap == null) {
			visibilityMap = new Hashtable<String, Boolean>();
		}
		visibilityMap.put(datamapId, visibility);
		return this;
	}
}
