/*
 * Holds one home screen container read from XML: its position, its type, the id and name of the
 * component it refers to, and its config attribute maps. QMHomeScreenContainerParser sets the
 * package-private fields directly and passes the configs through setConfigs. setConfigs picks the
 * top and bottom entries, and the query methods read those entries by position. The component is
 * looked up lazily from a QMQuickEvent and then cached.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Map;

public class QMHomeScreenContainer {

    private static final String TAG = QMHomeScreenContainer.class.getName();

    public static final String ELEMENT_CONFIGS = "configs";
    public static final String ELEMENT_CONFIG = "config";
    
    public static final String ATTR_CONTAINER_KEY = "key";
    public static final String ATTR_CONTAINER_TYPE = "type";
    public static final String ATTR_CONTAINER_COMPONENT_REF = "ref";
    public static final String ATTR_CONTAINER_COMPONENT_NAME = "name";
    public static final String ATTR_PLATFORM = "platform";
    
    public static final String ATTR_CONFIG_TYPE = "type";
    public static final String ATTR_CONFIG_POSITION = "position";
    public static final String ATTR_CONFIG_REF = "ref";
    public static final String ATTR_CONFIG_NAME = "name";

    /**
     * The parser matches these names with valueOf against the "type" attribute, so they must match
     * the XML exactly. Any other value maps to none.
     */
    public enum HOME_SCREEN_CONTAINER_TYPE {
        nineIcon,
        component,
        componentsListing,
        none
    }
    
    /**
     * These are filled from the "key" attribute. Any unrecognised value becomes invalid.
     */
    public enum HOME_SCREEN_CONTAINER_POSITION_TYPE {
        main,
        left,
        right,
        social,
        media,
        invalid
    }
    
    public enum HOME_SCREEN_CONTAINER_CONFIG_POSITION {
        top,
        bottom
    }

    public enum HOME_SCREEN_CONTAINER_CONFIG_TYPE {
        image,
        component
    }
    
    public enum HOME_SCREEN_TYPE {
        mobile,
        tablet
    }
    
    ArrayList<Map<String, String>> configs;
    /**
     * These defaults remain when the attribute is missing.
     */
    HOME_SCREEN_CONTAINER_POSITION_TYPE containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid;
    HOME_SCREEN_CONTAINER_TYPE containerType = HOME_SCREEN_CONTAINER_TYPE.none;

    String qpComponentId;
    String qpComponentName;
    private QMComponent qpComponent;
    
    Map<String, String> topConfig;
    Map<String, String> bottomConfig;
    
    public HOME_SCREEN_CONTAINER_POSITION_TYPE getContainerPosition() {
        return containerPosition;
    }

    public HOME_SCREEN_CONTAINER_TYPE getContainerType() {
        return containerType;
    }    

    public ArrayList<Map<String, String>> getConfigs() {
        return configs;
    }

    /**
     * Every map must hold a "position" entry. The first "top" map becomes topConfig and the first
     * "bottom" map becomes bottomConfig. Later matches are ignored, and earlier picks survive
     * another call. For example, [bottom A, top B, top C] gives topConfig B and bottomConfig A.
     */
    public void setConfigs(ArrayList<Map<String, String>> configs) {
        this.configs = configs;
        if(configs != null){
            for(Map<String, String> configMap : configs){
                if((topConfig == null) && configMap.get(ATTR_CONFIG_POSITION).equals(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top.name())){
                    topConfig = configMap;
                } else if((bottomConfig == null) && configMap.get(ATTR_CONFIG_POSITION).equals(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom.name())){
                    bottomConfig = configMap;
                }
            }
        }
    }
    
    public String getQPComponentId(){
        return qpComponentId;
    }
    
    public String getQPComponentName(){
        return qpComponentName;
    }
    
    /**
     * The result is cached only when it is non-null. After that, calls with a different event
     * still return the cached component.
     */
    public QMComponent getQMComponent(QMQuickEvent qmQuickEvent){
        if(qpComponent == null){
            qpComponent = qmQuickEvent.getQMComponentsById().get(getQPComponentId());
        }
        
        return qpComponent;
    }
    
    public Map<String, String> getTopConfig(){
        return topConfig;
    }

    public Map<String, String> getBottomConfig(){
        return bottomConfig;
    }

    public boolean containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION homeScreenContainerConfigPosition){
        boolean result = false;
        
        Map<String, String> config = getConfig(homeScreenContainerConfigPosition);
        
        if(config != null){
            // The config must have a "type" entry. An empty slot yields false.
            result = config.get(ATTR_CONFIG_TYPE).equals(HOME_SCREEN_CONTAINER_CONFIG_TYPE.image.name());
        }
        
        return result;
    }

    public boolean containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION homeScreenContainerConfigPosition){
        boolean result = false;
        
        Map<String, String> config = getConfig(homeScreenContainerConfigPosition);
        
        if(config != null){
            result = config.get(ATTR_CONFIG_TYPE).equals(HOME_SCREEN_CONTAINER_CONFIG_TYPE.component.name());
        }
        
        return result;
    }
    
    /**
     * Returns null when there is no config at that position, or when it has no "ref" entry.
     */
    public String getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION homeScreenContainerConfigPosition){
        String result = null;
        
        Map<String, String> config = getConfig(homeScreenContainerConfigPosition);

        if(config != null){
            result = config.get(ATTR_CONFIG_REF);
        }
        
        return result;
    }
    
    /**
     * Any value other than top, null included, selects bottomConfig.
     */
    private Map<String, String> getConfig(HOME_SCREEN_CONTAINER_CONFIG_POSITION homeScreenContainerConfigPosition){
        Map<String, String> config;
        
        if(homeScreenContainerConfigPosition == HOME_SCREEN_CONTAINER_CONFIG_POSITION.top){
            config = topConfig;
        } else {
            config = bottomConfig;
        }
        
        return config;
    }
}
