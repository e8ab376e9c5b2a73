/*
 * A multi-text data mapper that also derives a button mapper from its text entries. Each
 * constructor forwards its maps unchanged to the parent.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

import java.util.Hashtable;

public class QMMultiTextWithButtonDataMapper extends QMMultiTextDataMapper
{
    
    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> dataMap)
    {
        super(dataMap);        
    }

    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> dataMap, Hashtable<String, QMWidgetStyle> styleMap)
    {
        super(dataMap, styleMap);
    }
    
    public QMMultiTextWithButtonDataMapper(
            Hashtable<String, String> dataMap,
            Hashtable<String, QMWidgetStyle> styleMap,
            Hashtable<String, String> contentDescriptorMap)
    {
        super(dataMap, styleMap, contentDescriptorMap);
    }
    
    // The button text is taken from the Text5 entry
    public QMButtonWidgetDataMapper getButtonDataMapper()
    {
        // Builds a new mapper on every call, so changes to the returned object are not kept. If
        // Text5 is absent or the data map is null, getData returns null and the button text is
        // null.
        return new QMButtonWidgetDataMapper(getData(DataMapperKeys.TEXT5_ID));
    }   
}
