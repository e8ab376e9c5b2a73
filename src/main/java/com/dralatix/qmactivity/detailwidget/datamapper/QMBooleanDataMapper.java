/*
 * Pairs an id, fixed at construction, with a boolean value that setValue can change later.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

public class QMBooleanDataMapper extends QMWidgetDataMapper {
	private String mId;
	private boolean mValue;
	
	public QMBooleanDataMapper(String id, boolean value) {
		this.mId = id;
		this.mValue = value;
	}
	
	public String getId() {
		return mId;
	}
	
	public boolean getValue() {
		return mValue;
	}
	
	public void setValue(boolean value) {
		mValue = value;
	}

}
