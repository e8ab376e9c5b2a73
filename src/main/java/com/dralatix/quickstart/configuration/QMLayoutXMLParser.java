package com.dralatix.quickstart.configuration;

import android.util.Log;

import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QMLayoutXMLParser {
	
	
	private static final String LANDSCAPE = "landscape";
	private static final String BACKGROUND = "background";
	private static final String PORTRAIT = "portrait";
	private static final String SPLASH = "splash";
	private static final String ICON = "icon";
	private static final String ID = "id";
	private static final String ORDER = "order";
	
	public QMLayoutXMLParser() {
		super();
	}

	public QMLayout parse(NodeList icons, NodeList splash, NodeList background) {
        
        QMIcon qmIcon;
        QMLayout layout = new QMLayout();
        
        try {
    		
    		NamedNodeMap attributes;
    		// Iterate through all elements for components, the parent level of the hierarchy
    		for (int i = 0; i < icons.getLength(); ++i) {
    			// For each node, map all attributes of each component along with the name and value of each attribute
    			Element component = (Element) icons.item(i);
    			
    			attributes = component.getAttributes();
    			
    			qmIcon = new QMIcon();
    			
    			for (int x = 0; x < attributes.getLength(); ++x) {
    				
    				Node attribute = attributes.item(x);
    				
    				if(attribute.getNodeName().equals(ICON)) {
    					qmIcon.setIcon(attribute.getNodeValue());
    					
    				} else if (attribute.getNodeName().equals(ORDER)) {
    					String val = attribute.getNodeValue();
    					qmIcon.setOrder(Integer.parseInt(val));
    					
    				} else if (attribute.getNodeName().equals(ID)) {
    					qmIcon.setId(attribute.getNodeValue());
    				}
    			}
    			layout.getComponentIcons().put(qmIcon.getId(), qmIcon);
    		}
    		
    		for (int i = 0; i < splash.getLength(); ++i) {
    			// For each node, map all attributes of each component along with the name and value of each attribute
    			Element component = (Element) splash.item(i);
    			
    			attributes = component.getAttributes();
    			
    			for (int x = 0; x < attributes.getLength(); ++x) {
    				
    				Node attribute = attributes.item(x);
    				
    				if (attribute.getNodeName().equals(PORTRAIT)) {
    					layout.setSplashPortrait(attribute.getNodeValue());
    					
    				} else if (attribute.getNodeName().equals(LANDSCAPE)) {
    					layout.setSplashLandscape(attribute.getNodeValue());
    				}
    			}
    		}
    		
    		for (int i = 0; i < background.getLength(); ++i) {
    			// For each node, map all attributes of each component along with the name and value of each attribute
    			Element component = (Element) background.item(i);
    			
    			attributes = component.getAttributes();
    			
    			for (int x = 0; x < attributes.getLength(); ++x) {
    				
    				Node attribute = attributes.item(x);
    				
    				 if(attribute.getNodeName().equals(PORTRAIT)) {
    					layout.setBackground(attribute.getNodeValue());
    				}
    			}
    		}
    	}
        catch (Exception e) {
        	Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing layouts", e);
        	ActivityUtility.killAppInDebug();
        }
        
        return layout;
        
    }

}
