package com.dralatix.quickstart.configuration;

import android.util.Log;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QMHomeScreenContainerParser {

    private static final String TAG = QMHomeScreenContainerParser.class.getName();

    /* 
        XML format for containers
    <containers platform="mobile">
        <container
            key="media"
            type="nineIcon"
            name="Media"
            ref="QPC:1009" >
            <configs>
                <config
                    type="image"
                    position="top"
                    ref="background.media.phone" />
            </configs>
        </container>
    </containers>
    */
    
    /**
     * Creates the map where the key is the attribute name and the value is the attribute value. 
     * @param configAttributes - attributes for the third level "config" element in the home screen containers xml. 
     * Example includes type, position and ref values
     * @return map containing attribute key-value mappings
     */
    private Map<String, String> createChildConfig(NamedNodeMap configAttributes) {
        Map<String, String> config = new HashMap<String, String>();

        for (int x = 0; x < configAttributes.getLength(); ++x) {
            Node attribute = configAttributes.item(x);
            config.put(attribute.getNodeName(), attribute.getNodeValue());
        }

        return config;
    }

    /**
     * Iterates through all "config" elements and creates a child config with the attributes of each config element:
     * For example includes type, position and ref values.
     * @param childConfigs:  List of elements for the third level of the hierarchy, the "config" element in home screen container xml
     * @return list of configs containing mappings for the third level elements, the "config" element.
     */
    private ArrayList<Map<String, String>> createListOfConfigs(NodeList childConfigs) {
        
        ArrayList<Map<String, String>> listOfConfigs = new ArrayList<Map<String, String>>();
        
        for(int i = 0; i < childConfigs.getLength(); i++) {
            // This is the third level of the hierarchy, the config element
            Element config = (Element) childConfigs.item(i);
            // Get all attributes in the element config
            NamedNodeMap configAttributes = config.getAttributes();
            listOfConfigs.add(createChildConfig(configAttributes));
        }
        
        return listOfConfigs;
        
    }
     
    /**
     * Finds the "config" elements inside the first "configs" element.  
     * Creates a config with the attributes of each config element.
     * @param configs:  List of elements for the second level of the hierarchy, the "configs" element in home screen container xml 
     * @return list of configs, or null if there is no configs element
     */
    private ArrayList<Map<String, String>> createConfigs(NodeList configs){
            
        ArrayList<Map<String, String>> listOfConfigs = null;
        
        try {
            
            if (configs.getLength() > 0) {
                
                // Assume that we only have one element for configs. Take the zero index of the configs 
                Element config = (Element) configs.item(0);
                
                // Iterate through the elements for "configs" element to find each "config" element  
                NodeList childConfigs = config.getElementsByTagName(QMHomeScreenContainer.ELEMENT_CONFIG);
                
                listOfConfigs = createListOfConfigs(childConfigs);
                
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '" + TAG + "' in the method 'parseConfigs'", e);
            ActivityUtility.killAppInDebug();
        }
        return listOfConfigs;
    }
    
    private QMHomeScreenContainer createPhoneContainer(NamedNodeMap attributes,  NodeList configs){
        QMHomeScreenContainer phoneContainer = new QMHomeScreenContainer();
        // Iterate through the attributes of the container element
        for (int j = 0; j < attributes.getLength(); ++j) {
            
            Node attribute = attributes.item(j);
            
            if(attribute.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_KEY)){
                
                try {
                    phoneContainer.containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.valueOf(attribute.getNodeValue());
                } catch (Exception e) {
                    phoneContainer.containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid;
                }
                
            } else if (attribute.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_TYPE)){

                try {
                    phoneContainer.containerType = HOME_SCREEN_CONTAINER_TYPE.valueOf(attribute.getNodeValue());
                } catch (Exception e) {
                    phoneContainer.containerType = HOME_SCREEN_CONTAINER_TYPE.none;
                }
                
            } else if (attribute.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_COMPONENT_REF)){
                
                phoneContainer.qpComponentId = attribute.getNodeValue();
                
            } else if (attribute.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_COMPONENT_NAME)){
                
                phoneContainer.qpComponentName = attribute.getNodeValue();
                
            }
        }
        
        phoneContainer.setConfigs(createConfigs(configs));
        
        return phoneContainer;
    }
    
    /**
     * Creates a home screen container for each container element and maps it by its position
     * @param nodeList:  List of "container" elements, the second level of the hierarchy
     */    
    private Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parseForPhone(NodeList nodeList) {
        
        Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> mapOfHomeScreenContainers = new Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
        
        try {
            
            // Iterate through all elements for parents level of the hierarchy
            for (int i = 0; i < nodeList.getLength(); ++i) {
                
                Element container = (Element) nodeList.item(i);
                
                NodeList configs = container.getElementsByTagName(QMHomeScreenContainer.ELEMENT_CONFIGS);
                                        
                NamedNodeMap attributes = container.getAttributes();
                
                QMHomeScreenContainer phoneContainer = createPhoneContainer(attributes, configs);
                                
                mapOfHomeScreenContainers.put(phoneContainer.containerPosition, phoneContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '" + TAG + "' in the method 'parseForPhone'", e);
            ActivityUtility.killAppInDebug();
        }
        return mapOfHomeScreenContainers;
    }

    /**
     * Parses the containers of the first root element that has a platform attribute.
     * @param nodeList:  List of elements for the first level of the hierarchy, the root route element
     */
    public Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parse(NodeList nodeList) {
        
        Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> mapOfHomeScreenContainers = null;
        try {
            
            // Iterate through all elements for the parent level of the hierarchy
            for (int i = 0; i < nodeList.getLength(); ++i) {
                // child node is 'containers,' so iterate through each 'container' for the second level of the hierachy
                Element containersParentNote = (Element) nodeList.item(i);
                
                NodeList containersChildNodes = containersParentNote.getElementsByTagName("container");

                // Look up the platform attribute
                NamedNodeMap containersAttributes = containersParentNote.getAttributes();
                
                Node containerPlatformTypeAttribute = containersAttributes.getNamedItem(QMHomeScreenContainer.ATTR_PLATFORM);
                
                if (containerPlatformTypeAttribute != null) {
                    
                    mapOfHomeScreenContainers = parseForPhone(containersChildNodes);
                    break;  // Only one platform node is expected.
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '" + TAG + "' in the method 'parse'", e);
            ActivityUtility.killAppInDebug();
        }
        
        if(mapOfHomeScreenContainers == null){
            mapOfHomeScreenContainers = new Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
        }
        return mapOfHomeScreenContainers;
    }
}
