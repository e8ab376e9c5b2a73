/*
 * Turns a list of component XML elements into a two-level map from component name to a map of
 * event key to event name. Each element's name attribute becomes the outer key, and every
 * descendant event element adds one key/name pair. Any exception during the walk is logged, and
 * the map built up to that point is returned.
 */
package com.dralatix.quickstart.configuration;

import android.util.Log;

import com.dralatix.core.tools.log.QL;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QMAnalyticsXMLParser {

    static protected final String KEY = "key";
    static protected final String NAME = "name";

    /**
     * Every node must be an Element; otherwise the cast throws, the catch below ends the whole
     * walk, and only the components read so far are returned.
     */
    public HashMap<String, HashMap<String, String>> parse(NodeList nodeList) {
        HashMap<String, HashMap<String, String>> hash = new HashMap<String, HashMap<String, String>>();
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element component = (Element) nodeList.item(i);
                NamedNodeMap attributes = component.getAttributes();
                String name = "";
                for (int x = 0; x < attributes.getLength(); x++) {
                    Node node = attributes.item(x);
                    if (node.getNodeName().equals(NAME)) {
                        name = node.getNodeValue().toString();
                    }
                }
                // Elements with no name attribute, or an empty one, are skipped entirely.
                if (name.length() > 0) {
                    HashMap<String, String> events = new HashMap<String, String>();
                    // getElementsByTagName matches event elements at any depth below the
                    // component, not just its direct children.
                    NodeList _events = component.getElementsByTagName("event");
                    for (int x = 0; x < _events.getLength(); x++) {
                        Element _event = (Element) _events.item(x);
                        NamedNodeMap _eventAttributes = _event.getAttributes();
                        String value = "";
                        String key = "";
                        for (int y = 0; y < _eventAttributes.getLength(); y++) {
                            Node node = _eventAttributes.item(y);
                            if (node.getNodeName().equals(KEY)) {
                                key = node.getNodeValue();
                            } else if (node.getNodeName().equals(NAME)) {
                                value = node.getNodeValue();
                            }
                        }
                        // A missing key or name attribute is stored as an empty string; a repeated
                        // key overwrites, so two events keyed "open" keep the name from the later
                        // one.
                        events.put(key, value);
                    }
                    // A repeated component name replaces the earlier component's event map.
                    hash.put(name, events);
                }
            }
        } catch (Exception e) {
            // A single try wraps the whole loop, so one bad node stops parsing of every node after
            // it.
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing analytics for 'application.xml'", e);
        }
        return hash;
    }

}
