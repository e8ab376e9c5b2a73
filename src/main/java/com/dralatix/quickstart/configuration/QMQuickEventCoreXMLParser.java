/*
 * Reads an application XML file into one QMQuickEventCoreImpl, which the constructor creates and
 * every later parse fills in place. parse(String) opens and parses the file, then passes the DOM
 * to parse(Document). That method takes the first element of each known section and hands it to a
 * helper that copies its attributes or children into fields of the shared qmQuickEvent.
 * Components, home screen containers, layouts and analytics go to their own parsers. An exception
 * reaching parse(Document) is logged and makes the whole result null, while the trusted-domain and
 * RPC helpers catch their own errors and keep what they have already read.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

import dagger.ObjectGraph;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QMQuickEventCoreXMLParser extends QMQuickEventXMLParser<QMQuickEventCoreImpl>{

    /**
     * Returned by every successful parse call, so parsing twice updates this same object rather
     * than building a new one.
     */
    protected QMQuickEventCoreImpl qmQuickEvent;
    private QMHomeScreenContainerParser homeScreenContainerParser;

    /**
     * The same object graph goes to the base class, which backs inject, and to the new event, so
     * both share one graph.
     */
    public QMQuickEventCoreXMLParser(Context context, ObjectGraph objectGraph, QMHomeScreenContainerParser homeScreenContainerParser){
        super(context, objectGraph);
        qmQuickEvent = new QMQuickEventCoreImpl(objectGraph);
        this.homeScreenContainerParser = homeScreenContainerParser;
    }

    @Override
    public QMQuickEventCoreImpl parse(String appFilePath) throws IOException {
        QMQuickEventCoreImpl QpQuickEvent = null;
        FileReader reader = null;
        try{
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            reader = new FileReader(appFilePath);
            InputSource is = new InputSource(reader);

            // root elements
            Document doc = dBuilder.parse(is);
            // normalize merges adjacent text nodes, so parseTrustedDomains can read a domain's
            // text as the single first child node.
            doc.getDocumentElement().normalize();

            QpQuickEvent = parse(doc);
        } catch (Exception e){
            Log.e(QL.LOG_KEY.XML.name(), "Error parsing the QuickEvent application.xml", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return QpQuickEvent;
    }

    @Override
    public QMQuickEventCoreImpl parse(Document doc) throws IOException {
        try {
            // application info
            Element ele = (Element)doc.getElementsByTagName("application").item(0);
            if(ele != null){
                NamedNodeMap nNodeList = ele.getAttributes();
                parseApplicationInfo(ele, nNodeList);
            }
            // Emptied before the rpcurls section is read, so methods from an earlier parse do not
            // remain. If that section is missing, the map stays empty.
            qmQuickEvent.rpcUrls.clear();
            NodeList generalNodeList = doc.getElementsByTagName("trustedDomains");
            if(generalNodeList.getLength() > 0) {
                ele = (Element)generalNodeList.item(0);
                // Only domain elements inside the first trustedDomains element are passed on.
                generalNodeList = ((Element)generalNodeList.item(0)).getElementsByTagName("domain");
                parseTrustedDomains(ele, generalNodeList);
            }
            generalNodeList = doc.getElementsByTagName("rpcurls");
            if(generalNodeList.getLength() > 0) {
                ele = (Element)generalNodeList.item(0);
                generalNodeList = ((Element)generalNodeList.item(0)).getElementsByTagName("rpcurl");
                parseRPCUrls(ele, generalNodeList);
            }
            // style info
            ele = (Element)doc.getElementsByTagName("style").item(0);
            if(ele != null) {
                NamedNodeMap nNodeList = ele.getAttributes();
                parseStyle(ele, nNodeList);
            }
            // database info
            ele = (Element)doc.getElementsByTagName("database").item(0);
            if(ele != null) {
                NamedNodeMap nNodeList = ele.getAttributes();
                parseDatabase(ele, nNodeList);
            }
            // layouts info
            ele = (Element)doc.getElementsByTagName("layouts").item(0);
            if(ele != null) {
                parseLayouts(ele);
            }
            // components info
            ele = (Element)doc.getElementsByTagName("components").item(0);
            if(ele != null) {
                parseComponents(ele, getContext());
            }
            // homeScreen info
            ele = (Element)doc.getElementsByTagName("homeScreen").item(0);
            if(ele != null) {
                NodeList containerNodeList = ele.getElementsByTagName("containers");
                // Replaces any containers from an earlier parse rather than adding to them.
                qmQuickEvent.homeScreenContainers = homeScreenContainerParser.parse(containerNodeList);
            }
            //analytics info
            ele = (Element)doc.getElementsByTagName("analytics").item(0);
            if(ele != null){
                NodeList analyticsComponentNodeList = ele.getElementsByTagName("analytic");
                QMAnalyticsXMLParser analyticsParser = new QMAnalyticsXMLParser();
                // An existing analytics map is merged into, so entries from an earlier parse
                // survive unless the new XML uses the same key.
                if(qmQuickEvent.analytics != null){
                    qmQuickEvent.analytics.putAll(analyticsParser.parse(analyticsComponentNodeList));
                }else{
                    qmQuickEvent.analytics = analyticsParser.parse(analyticsComponentNodeList);
                }
            }
        } catch (Exception e){
            Log.e(QL.LOG_KEY.XML.name(), "Error parsing the QuickEvent application.xml", e);
            // Also reached when a helper without its own catch throws, for example parseDatabase
            // on a non-numeric value.
            return null;
        }
        return qmQuickEvent;
    }

    /**
     * Copies each attribute of the application element into the event by matching its name, and
     * ignores unknown names. The loop bound comes from ele.getAttributes() while items come from
     * nNodeList; parse(Document) passes that same map.
     */
    private void parseApplicationInfo(Element ele, NamedNodeMap nNodeList){
        for(int i = 0; i < ele.getAttributes().getLength(); i++){
            Node node = nNodeList.item(i);

            if(node.getNodeName().equals(QMQuickEventXMLParser.APP_SHORT_NAME)){
                qmQuickEvent.shortName = node.getNodeValue();
            } else if(node.getNodeName().equals(QMQuickEventXMLParser.APP_KEY)){
                qmQuickEvent.appKey = node.getNodeValue();
            } else if(node.getNodeName().equals(APP_TYPE)) {
                qmQuickEvent.appType = node.getNodeValue();
            } else if(node.getNodeName().equals(QMQuickEventXMLParser.APP_ANALYTICS_URL)){
                qmQuickEvent.analyticsUrl = node.getNodeValue();
            } else if(node.getNodeName().equals(QMQuickEventXMLParser.APP_TIMEZONE)){
                qmQuickEvent.timezone = node.getNodeValue();
            } else if (node.getNodeName().equals(QMQuickEventXMLParser.APP_VERSION)) {
                try {
                    // A value of "2.5" gives 2.5f; anything that does not parse falls back to
                    // 1.0f.
                    qmQuickEvent.version = Float.parseFloat(node.getNodeValue());
                } catch (Exception e) {
                    qmQuickEvent.version = 1.0f;
                }
            } else if(node.getNodeName().equals(QMQuickEventXMLParser.APP_BASE_URL)){
                String url = node.getNodeValue();

                if(url.length() > 0 && url.charAt(url.length()-1) == '/') {
                    url = url.substring(0, url.length()-1);
                }
                qmQuickEvent.baseUrl = url;
            } else if (node.getNodeName().equals(QMQuickEventXMLParser.APP_BASE_REST_URL)) {
                String url = node.getNodeValue();
                qmQuickEvent.baseRESTUrl = url;
            } else if (node.getNodeName().equals(QMQuickEventCoreXMLParser.APP_EVENT_LOCATION)) {
                qmQuickEvent.eventLocation = node.getNodeValue();
            } else if (node.getNodeName().equals(QMQuickEventCoreXMLParser.APP_EVENT_DATE)) {
                qmQuickEvent.eventDate = node.getNodeValue();
            } else if (node.getNodeName().equals(QMQuickEventCoreXMLParser.APP_LOG_LEVEL)) {
                final String nodeValue = node.getNodeValue();
                // Stays -1 when the value is not an integer, for example "debug", and a warning is
                // logged.
                int value = -1;

                try {
                    value = Integer.valueOf(nodeValue);

                } catch (Exception e) {
                    Log.w(QL.LOG_KEY.XML.name(), "application xml field [INVALID] - "+ QMQuickEventCoreXMLParser.APP_LOG_LEVEL + " = " + nodeValue);
                }

                qmQuickEvent.logLevel = value;
            } else if (node.getNodeName().equals(QMQuickEventCoreXMLParser.APP_PROJECT_MOD_TIME)) {
                final String nodeValue = node.getNodeValue();

                try {
                    qmQuickEvent.appXMLModTime = Long.parseLong(nodeValue);
                } catch (Exception e) {
                    Log.w(QL.LOG_KEY.XML.name(), "application xml field [INVALID] - "+ QMQuickEventCoreXMLParser.APP_PROJECT_MOD_TIME + " = " + nodeValue);
                    // A value that does not parse as a long is stored as 1, after a warning.
                    qmQuickEvent.appXMLModTime = 1;
                }
            }
        }

        // Runs only when an application element exists, and only after all its attributes are
        // copied, so the user manager is built from the finished event.
        postParseInfoSetup();
    }

    /**
     * Writes each attribute of the style element into the event's own stylesheet object.
     */
    protected void parseStyle(Element ele, NamedNodeMap nNodeList){
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        for(int i = 0; i < ele.getAttributes().getLength(); i++){
            Node node = nNodeList.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getNodeValue();
            setStyleValue(styleSheet, nodeName, nodeValue);
        }
    }

    /**
     * Attribute names that match none of the keys are ignored. Color strings are passed through
     * unchanged.
     */
    protected void setStyleValue(QMStyleSheet styleSheet, String nodeName, String nodeValue){
        if (QMQuickEventXMLParser.STYLE_BACKGROUND_DEFAULT_RGB_COLOR.equals(nodeName)) {
            styleSheet.setBackgroundColor(nodeValue);
        } else if(QMQuickEventXMLParser.STYLE_BAR_TINT_RGB_COLOR.equals(nodeName)) {
            styleSheet.setHeaderBarColor(nodeValue);
        } else if(QMQuickEventXMLParser.STYLE_NAVIGATION_BACKGROUND_RGB_COLOR.equals(nodeName)) {
            styleSheet.setNavigationBackgroundColor(nodeValue);
        } else if(QMQuickEventXMLParser.STYLE_NAVIGATION_TEXT_RGB_COLOR.equals(nodeName)) {
            styleSheet.setNavigationTextColor(nodeValue);
        } else if (QMQuickEventXMLParser.STYLE_PRIMARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setTitleColor(nodeValue);
        } else if(QMQuickEventXMLParser.STYLE_SECONDARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setSubtitleColor(nodeValue);
        } else if(QMQuickEventXMLParser.STYLE_TERTIARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setBodyTextColor(nodeValue);
        } else if(QMQuickEventXMLParser.STYLE_QUATERNARY_RGB_COLOR.equals(nodeName)) {
            styleSheet.setQuarternaryColor(nodeValue);
        } else if("quinaryRGBColor".equals(nodeName)) {
            styleSheet.setQuinaryColor(nodeValue);
        } else if("useTransparentView".equals(nodeName)) {
            // Boolean.valueOf gives true only for "true" in any letter case, so any other value,
            // including a typo, sets transparency off.
            boolean value = Boolean.valueOf(nodeValue);
            styleSheet.setTransparency(value);
        }
    }

    protected void parseDatabase(Element ele, NamedNodeMap nNodeList){
        for(int i = 0; i < ele.getAttributes().getLength(); i++){
            Node node = nNodeList.item(i);

            // Long.valueOf throws on a non-numeric value. Nothing here catches it, so
            // parse(Document) logs the error and returns null.
            if(node.getNodeName().equals(QMQuickEventCoreXMLParser.DB_POLL_INTERVAL)){
                qmQuickEvent.dbPollInterval = Long.valueOf(node.getNodeValue());
            }else if(node.getNodeName().equals(QMQuickEventCoreXMLParser.DB_UPDATE_THRESHOLD)){
                qmQuickEvent.dbUpdateThreshold = Long.valueOf(node.getNodeValue());
            }
        }
    }

    private void parseLayouts(Element ele){
        QMLayoutXMLParser layoutXMLParser = new QMLayoutXMLParser();
        NodeList generalNodeList = ele.getElementsByTagName("layout");
        Element layoutElement;

        for(int i = 0; i < generalNodeList.getLength(); i++){
            layoutElement = (Element)generalNodeList.item(i);
            // The size comes from the element's first attribute whatever its name. An element with
            // no attributes throws, which ends the whole parse with null.
            String size = layoutElement.getAttributes().item(0).getNodeValue();
            NodeList componentIcons = layoutElement.getElementsByTagName("component");
            NodeList splashLayout = layoutElement.getElementsByTagName("splash");
            NodeList backgroundLayout = layoutElement.getElementsByTagName("background");

            // Each matching layout overwrites qmQuickEvent.layout, so the last small or large
            // layout in document order is kept.
            if(size.equals("small")){
                qmQuickEvent.layout = layoutXMLParser.parse(componentIcons, splashLayout, backgroundLayout);
            }
            else if(size.equals("large")){
                qmQuickEvent.layout = layoutXMLParser.parse(componentIcons, splashLayout, backgroundLayout);
            }
        }
    }

    protected void parseComponents(Element ele, Context context){
        QMComponentsXMLParser qpComponentsXMLParser = new QMComponentsXMLParser();

        NodeList compNodeList = ele.getElementsByTagName("component");

        // The event is passed twice to the components parser.
        qmQuickEvent.qpComponentsList = qpComponentsXMLParser.parse(context, qmQuickEvent, qmQuickEvent, compNodeList);
        qmQuickEvent.qpComponentsById = new HashMap<>();
        qmQuickEvent.qpComponentsByName = new HashMap<>();

        // With duplicate ids or names, the later component in the list replaces the earlier one in
        // the map.
        for(QMComponent qpcomponent : qmQuickEvent.qpComponentsList) {

            qmQuickEvent.qpComponentsById.put(qpcomponent.getComponentId(), qpcomponent);
            qmQuickEvent.qpComponentsByName.put(qpcomponent.getName(), qpcomponent);
        }

        // Runs only after both maps are filled, so a component's onPostSetup can find any other
        // component by id or name.
        for(QMComponent qpcomponent : qmQuickEvent.qpComponentsList) {
            qpcomponent.onPostSetup(context);
        }
    }

    protected void parseTrustedDomains(Element ele, NodeList nodeList) {
        try {
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element node = (Element)nodeList.item(i);

                // Reads the first child text node. An empty domain element has no child, which
                // throws and ends the loop; domains added before it are kept.
                String domain = node.getChildNodes().item(0).getNodeValue();
                if(!TextUtils.isEmpty(domain)) {
                    qmQuickEvent.qpTrustedDomainList.add(domain);
                }
            }

        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method parseTrustedDomains", e);
            // After logging, the shown code calls ActivityUtility.killAppInDebug.
            ActivityUtility.killAppInDebug();
        }
    }

    protected void parseRPCUrls(Element ele, NodeList nodeList) {
        try {
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element node = (Element)nodeList.item(i);
                NamedNodeMap nNodeList = node.getAttributes();
                String method = null;
                String url = null;
                // Picks out the method and url attributes of one rpcurl element; other attributes
                // are ignored.
                for(int x = 0; x < nNodeList.getLength(); x++) {
                    Node field = nNodeList.item(x);

                    if(field.getNodeName().equals("method")) {
                        method = field.getNodeValue();
                    } else if(field.getNodeName().equals("url")) {
                        url = field.getNodeValue();
                    }
                }

                // An entry missing either attribute, or with either one empty, is skipped without
                // a log message.
                if(method == null || method.equals("") || url == null || url.equals("")) {
                    continue;
                }

                qmQuickEvent.rpcUrls.put(method, url);
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing application.xml", e);
            ActivityUtility.killAppInDebug();
        }
    }

    private void postParseInfoSetup(){
        // Passes this parser as the second argument, so the user manager gets the parser's context
        // and object graph through it.
        QMUserManager qpUserManager = new QMUserManagerCore(qmQuickEvent.getQMContext(), this);
        qmQuickEvent.setQMUserManager(qpUserManager);
    }

    /**
     * Attribute names on the application element that only this subclass reads, in
     * parseApplicationInfo.
     */
    static final String APP_EVENT_LOCATION = "location";
    static final String APP_EVENT_DATE = "eventDate";
    static final String APP_LOG_LEVEL = "mobileLog";
    static final String APP_PROJECT_MOD_TIME = "projectModTime";
    static final String APP_TYPE = "appType";

    /**
     *  QuickEvent DATABASE tree vars (XML)
     */
    static final String DB_POLL_INTERVAL = "pollInterval";
    static final String DB_UPDATE_THRESHOLD = "updateThreshold";
}
