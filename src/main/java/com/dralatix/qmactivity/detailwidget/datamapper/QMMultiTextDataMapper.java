package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

import java.util.Hashtable;
import java.util.Set;

/**
 * Data Mapper class for multiple textviews. With both setData and setStyle you will be applying it to a specific
 * textview by setting its id, ie: "Text1"
 *
 */
public class QMMultiTextDataMapper extends QMWidgetDataMapper {
		
	private Hashtable<String, String> dataMap;
	private Hashtable<String, QMWidgetStyle> styleMap;
	private Hashtable<String, String> contentDescriptorMap;

    public QMMultiTextDataMapper (Hashtable<String, String> dataMap) {
    	this(dataMap,null);
	}
	
	public QMMultiTextDataMapper (Hashtable<String, String> dataMap, Hashtable<String, QMWidgetStyle> styleMap) {
		this(dataMap,styleMap,null);
	}
	
	public QMMultiTextDataMapper (Hashtable<String, String> dataMap, Hashtable<String, QMWidgetStyle> styleMap, Hashtable<String, String> contentDescriptorMap) {
		this.dataMap = dataMap;
		this.styleMap = styleMap;
		this.contentDescriptorMap = contentDescriptorMap;
	}
	
	/**
	 * Retrieves the set of id's that are in the dataMap
	 * @return Set of all the id's in dataMap, or null if there is no dataMap
	 */
	public Set<String> getIdSet() {
		if(dataMap != null) {
			return dataMap.keySet();
		} else {
			return null;
		}
	}
	
	/**
	 * Gets the TextView data value
	 * @param datamapId  Id used to locate data in dataMap
	 * @return The data to display in the TextView
	 */
	public String getData(String datamapId){
		String data = null;
		if (dataMap != null){
			data = dataMap.get(datamapId);
		}
		return data;
	}
	
	/**
	 * Sets the TextView data value, creating the dataMap if needed
	 * @param datamapId Id used to locate data in dataMap
	 * @param data Data to insert into specified property of this widget dataMap
	 * @return This {@link QMMultiTextDataMapper}
	 */
	public QMMultiTextDataMapper setData(String datamapId, String data) {
		if (dataMap == null) {
			dataMap = new Hashtable<String, String>();
		}
		dataMap.put(datamapId, data);
		return this;
	}
	
	/**
	 * Gets the QMWidgetStyle for the TextView
	 * @param datamapId Id used to locate data in styleMap
	 * @return The {@link QMWidgetStyle} associated with this datamapId
	 */
	public QMWidgetStyle getStyle(String datamapId) {
		QMWidgetStyle style = null;
		if (styleMap != null){
			style = styleMap.get(datamapId);
		}
		return style;
	}
	
	/**
	 * Sets the QMWidgetStyle for the TextView
	 * @param datamapId Id used to locate data in styleMap
	 * @param widgetStyle QMWidgetStyle instance to be used for a view (i.e background resource id)
	 * @return This {@link QMMultiTextDataMapper}
	 */
	public QMMultiTextDataMapper setStyle(String datamapId, QMWidgetStyle widgetStyle) {
		if (styleMap == null) {
			styleMap = new Hashtable<String, QMWidgetStyle>();
		}
		styleMap.put(datamapId, widgetStyle);
		return this;
	}
	
	/**
	 * Gets the String contentDescriptor for the TextView
	 * @param datamapId Id used to locate data in contentDescriptorMap
	 * @return The String contentDescriptor associated with this datamapId
	 */
	public String getContentDescriptor(String datamapId) {
		String contentDescriptor = null;
		if (contentDescriptorMap != null){
			contentDescriptor = contentDescriptorMap.get(datamapId);
		}
		return contentDescriptor;
	}
	
	/**
	 * Sets the contentDescriptor for the TextView
	 * @param datamapId Id used to locate data in contentDescriptorMap
	 * @param contentDescriptor String to be used as the view's content description
	 * @return This {@link QMMultiTextDataMapper}
	 */
	public QMMultiTextDataMapper setContentDescriptor(String datamapId, String contentDescriptor) {
		if (contentDescriptorMap == null) {
			contentDescriptorMap = new Hashtable<String, String>();
		}
		contentDescriptorMap.put(datamapId, contentDescriptor);
		return this;
	}
}
