/*
 * Reads a container app's XML configuration into one QMContainerQuickEventImpl that the parser
 * holds. parse(String) loads the file into a DOM and hands it to parse(Document), which fills the
 * event in a fixed order: application attributes (which also attach a user manager), analytics,
 * trusted domains, RPC URLs, languages, style, and finally components. Every step writes into the
 * shared qmQuickEvent field, so one parser fills one event, and a second parse writes into the
 * same object again. Failures are logged and passed to ActivityUtility.killAppInDebug, and then
 * become either a null result or a skipped section.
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
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QMContainerCoreXMLParser extends
        QMQuickEventXMLParser<QMContainerQuickEvent> {

    /**
     * Attribute names read from the application element by parseApplicationInfo; the other
     * attribute names there are written inline.
     */
    static final String APP_LOCALIZED = "localized";
    static final String APP_SINGLEEVENT_APPID = "singleEventAppId";
    static final String APP_LEVEL = "level";
    static final String APP_TYPE = "type";

    /**
     * The single event that every parse step fills; it is created with the object graph in the
     * constructor and returned by parse(Document).
     */
    protected QMContainerQuickEventImpl qmQuickEvent;

    public QMContainerCoreXMLParser(Context context, ObjectGraph objectGraph) {
        super(context, objectGraph);
        qmQuickEvent = new QMContainerQuickEventImpl(objectGraph);

    }

    @Override
    public QMContainerQuickEvent parse(String fileURI) throws IOException {
        QMContainerQuickEvent appContainer = null;
        FileReader reader = null;
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references are kept as reference nodes instead of being replaced by their
            // text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            reader = new FileReader(fileURI);
            InputSource source = new InputSource(reader);
            Document doc = db.parse(source);

            // normalize merges adjacent text nodes, so parseTrustedDomains can take the whole
            // domain name from the first child node.
            doc.getDocumentElement().normalize();
            appContainer = parse(doc);
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing SnapApp Container",
                    e);
            ActivityUtility.killAppInDebug();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return appContainer;
    }

    @Override
    public QMContainerQuickEvent parse(Document doc) throws IOException {

        try {
            // get application

            Element ele = (Element) doc.getElementsByTagName("application")
                    .item(0);
            parseApplicationInfo(ele);

            Element analyticsElement = (Element) doc.getElementsByTagName(
                    "analytics").item(0);
            if (analyticsElement != null) {
                NodeList analyticsComponentNodeList = analyticsElement
                        .getElementsByTagName("analytic");
                QMAnalyticsXMLParser analyticsParser = new QMAnalyticsXMLParser();
                // Analytics already on the event are kept, and the parsed entries are merged into them
                // with putAll; the parsed map is assigned directly only when there are none yet.
                if (qmQuickEvent.getAnalytics() != null) {
                    qmQuickEvent.getAnalytics().putAll(
                            analyticsParser.parse(analyticsComponentNodeList));
                } else {
                    qmQuickEvent.analytics = analyticsParser
                            .parse(analyticsComponentNodeList);
                }
            }

            // Only the first trustedDomains element is read; its domain children become the list
            // of trusted domains.
            NodeList list = doc.getElementsByTagName("trustedDomains");
            if (list.getLength() > 0) {
                Element trustedDomainsElement = (Element) list.item(0);
                NodeList trustedDomainList = trustedDomainsElement
                        .getElementsByTagName("domain");
                parseTrustedDomains(trustedDomainsElement, trustedDomainList);
            }

            parseRPCUrls(doc);

            parseLanguages(doc);

            parseStyle(doc);

            parseComponents(doc);

            // everything done
            return qmQuickEvent;

        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed parsing Container'", e);
            ActivityUtility.killAppInDebug();

            return null;
        }

    }

    protected void parseApplicationInfo(Element ele) {
        // Copies the known attributes of the application element onto the event; unknown attribute
        // names are ignored. postParseInfoSetup runs after the loop, so the user manager is
        // created once all of these values are set.
        NamedNodeMap attributes = ele.getAttributes();
        for (int i = 0; i < ele.getAttributes().getLength(); i++) {
            Node node = attributes.item(i);
            if (node.getNodeName().equals(APP_TYPE)) {
                qmQuickEvent.appType = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_LEVEL)) {
                qmQuickEvent.appLevel = node.getNodeValue();
            } else if (node.getNodeName().equals(APP_SINGLEEVENT_APPID)) {
                qmQuickEvent.singleEventAppId = node.getNodeValue();
            } else if (node.getNodeName().equals("appKey")) {
                qmQuickEvent.appKey = node.getNodeValue();
            } else if (node.getNodeName().equals("baseURL")) {
                qmQuickEvent.baseUrl = node.getNodeValue();
            } else if (node.getNodeName().equals("baseRestUrl")) {
                qmQuickEvent.baseRESTUrl = node.getNodeValue();
            } else if (node.getNodeName().equals("analyticsURL")) {
                qmQuickEvent.analyticsUrl = node.getNodeValue();
            } else if (node.getNodeName().equals("expiry")) {
                qmQuickEvent.expiry = node.getNodeValue();
            } else if (node.getNodeName().equals("release")) {
                qmQuickEvent.release = node.getNodeValue();
            } else if (node.getNodeName().equals("timezone")) {
                qmQuickEvent.timezone = node.getNodeValue();
            } else if (node.getNodeName().equals("version")) {
                // version stays 0 when the attribute can't be parsed as a long: "12" gives 12, but
                // "1.2" is logged and stored as 0.
                long version = 0;
                try {
                    version = Long.parseLong(node.getNodeValue());

                } catch (Exception e) {
                    Log.e(QL.LOG_KEY.XML.name(),
                            "app version is not a long int - "
                                    + node.getNodeValue());
                }
                qmQuickEvent.version = version;
            } else if (node.getNodeName().equals(APP_LOCALIZED)) {
                // Only the exact text "true" enables localisation; "TRUE" or "yes" give false.
                qmQuickEvent.localeEnabled = node.getNodeValue().equals("true");
            }
        }
        postParseInfoSetup();
    }

    protected void parseComponents(Document doc) {
        // get Components
        Element ele = (Element) doc.getElementsByTagName("components").item(0);
        // Without a components element the component list and maps are left untouched.
        if (ele != null) {
            parseComponents(ele, getContext());
        }
    }

    protected void parseComponents(Element ele, Context context) {
        // Builds the ordered component list first, then indexes it by id and by name in two fresh
        // HashMaps. A later component with the same id or name replaces the earlier one in that
        // map, but both stay in the list.
        QMComponentsXMLParserInterface qpComponentsXMLParser = new QMComponentsContainerXMLParser();
        NodeList compNodeList = ele.getElementsByTagName("component");
        qmQuickEvent.qpComponentsList = qpComponentsXMLParser.parse(context,
                qmQuickEvent, qmQuickEvent, compNodeList);

        qmQuickEvent.qpComponentsById = new HashMap<String, QMComponent>();
        qmQuickEvent.qpComponentsByName = new HashMap<String, QMComponent>();

        Iterator<QMComponent> iterator = qmQuickEvent.qpComponentsList
                .iterator();
        while (iterator.hasNext()) {
            QMComponent component = iterator.next();
            qmQuickEvent.qpComponentsById.put(component.getComponentId(),
                    component);
            qmQuickEvent.qpComponentsByName.put(component.getName(), component);
        }

        // A second pass is needed because onPostSetup must see both maps complete.
        iterator = qmQuickEvent.qpComponentsList.iterator();
        while (iterator.hasNext()) {
            QMComponent component = iterator.next();
            // this method must be called as the last thing you in the
            // components initialization, after the components list is
            // completed so the components can cross reference if needed
            component.onPostSetup(context);
        }
    }

    protected void parseStyle(Document doc) {
        // get style
        Element ele = (Element) doc.getElementsByTagName("style").item(0);
        if (ele != null) {
            NamedNodeMap nodeList = ele.getAttributes();
            parseStyle(ele, nodeList);
        }

    }

    protected void parseStyle(Element ele, NamedNodeMap nodeList) {
        // getStyleSheet creates and initialises the style sheet on first use, so the setters below
        // always have an object to write to.
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        for (int i = 0; i < ele.getAttributes().getLength(); i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getNodeValue();
            setStyleValue(styleSheet, nodeName, nodeValue);
        }
    }

    protected void setStyleValue(QMStyleSheet styleSheet, String nodeName,
            String nodeValue) {
        if ("backgroundColor".equals(nodeName)) {
            styleSheet.setBackgroundColor(nodeValue);
        } else if ("barTintColor".equals(nodeName)) {
            styleSheet.setHeaderBarColor(nodeValue);
        } else if ("navigationBackgroundColor".equals(nodeName)) {
            styleSheet.setNavigationBackgroundColor(nodeValue);
        } else if ("navigationTextColor".equals(nodeName)) {
            styleSheet.setNavigationTextColor(nodeValue);
        } else if ("primaryRGBColor".equals(nodeName)) {
            styleSheet.setTitleColor(nodeValue);
        } else if ("secondaryRGBColor".equals(nodeName)) {
            styleSheet.setBodyTextColor(nodeValue);
        } else if ("tertiaryRGBColor".equals(nodeName)) {
            styleSheet.setSubtitleColor(nodeValue);
        } else if ("quaternaryRGBColor".equals(nodeName)) {
            styleSheet.setQuarternaryColor(nodeValue);
        } else if ("quinaryRGBColor".equals(nodeName)) {
            styleSheet.setQuinaryColor(nodeValue);
        }
    }

    protected void parseRPCUrls(Document doc) {
        NodeList list = doc.getElementsByTagName("rpcurls");
        if (list.getLength() > 0) {
            Element ele = (Element) list.item(0);
            NodeList rpcUrlNodeList = ele.getElementsByTagName("rpcurl");
            try {
                // A failure on one rpcurl element stops the remaining ones; entries stored before
                // it are kept.
                for (int i = 0; i < rpcUrlNodeList.getLength(); i++) {
                    Element rpcUrl = (Element) rpcUrlNodeList.item(i);
                    NamedNodeMap attributes = rpcUrl.getAttributes();
                    String method = null;
                    String url = null;
                    for (int x = 0; x < attributes.getLength(); x++) {
                        Node node = attributes.item(x);
                        if (node.getNodeName().equals("method")) {
                            method = node.getNodeValue();
                        } else if (node.getNodeName().equals("url")) {
                            url = node.getNodeValue();
                        }
                    }
                    // A pair is stored only when both method and url are present and non-empty.
                    if (method != null && !method.equals("") && url != null
                            && !url.equals("")) {
                        qmQuickEvent.rpcUrls.put(method, url);
                    }

                }
            } catch (Exception e) {
                Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
                ActivityUtility.killAppInDebug();
            }
        }
    }

    protected void parseLanguages(Document doc) {
        // Only languages is cleared before re-reading; defaultLangauages is added to without being
        // cleared.
        if (qmQuickEvent.languages.size() > 0) {
            qmQuickEvent.languages.clear();
        }
        // handle languages
        NodeList list = doc.getElementsByTagName("languages");
        if (list.getLength() > 0) {
            Element ele = (Element) list.item(0);
            NodeList languageNodeList = ele.getElementsByTagName("language");
            try {
                for (int i = 0; i < languageNodeList.getLength(); i++) {
                    Element lang = (Element) languageNodeList.item(i);
                    NamedNodeMap attributes = lang.getAttributes();
                    String language = null;
                    String locale = null;
                    boolean isDefault = false;
                    for (int x = 0; x < attributes.getLength(); x++) {
                        Node node = attributes.item(x);
                        if (node.getNodeName().equals("language")) {
                            language = node.getNodeValue();
                        } else if (node.getNodeName().equals("locale")) {
                            locale = node.getNodeValue();
                        } else if (node.getNodeName().equals("isDefault")) {
                            isDefault = node.getNodeValue().equals("true");
                        }

                    }
                    // A language is stored only with a non-empty name and locale; when isDefault
                    // is exactly "true", it is also recorded in defaultLangauages.
                    if (locale != null && !locale.equals("") && language != null
                            && !language.equals("")) {
                        qmQuickEvent.languages.put(language, locale);
                        if (isDefault) {
                            qmQuickEvent.defaultLangauages
                                    .put(language, locale);
                        }
                    }

                }
            } catch (Exception e) {
                Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
                ActivityUtility.killAppInDebug();
            }
        }
    }

    /**
     * Same lookup as the one inline in parse(Document): it uses the first trustedDomains element
     * and its domain children.
     */
    protected void parseTrustedDomains(Document doc) {
        NodeList list = doc.getElementsByTagName("trustedDomains");
        if (list.getLength() > 0) {
            Element ele = (Element) list.item(0);

            NodeList trustedDomainList = ele.getElementsByTagName("domain");

            parseTrustedDomains(ele, trustedDomainList);
        }

    }

    protected void parseTrustedDomains(Element ele, NodeList nodeList) {
        try {

            for (int i = 0; i < nodeList.getLength(); i++) {
                Element trustedDomain = (Element) nodeList.item(i);
                // The value is the text of the first child node. A domain element with no children
                // makes item(0) null, which throws and skips every domain after it.
                String value = trustedDomain.getChildNodes().item(0)
                        .getNodeValue();
                // Empty text is skipped, so a domain element that holds an empty string adds
                // nothing.
                if (!TextUtils.isEmpty(value)) {
                    qmQuickEvent.qpTrustedDomainList.add(value);
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
            ActivityUtility.killAppInDebug();
        }

    }

    protected void postParseInfoSetup() {
        // The user manager is built from the event's QMContext and this parser, and is then
        // attached to the event.
        QMUserManager qpUserManager = new QMUserManagerCore(
                qmQuickEvent.getQMContext(), this);
        qmQuickEvent.setQMUserManager(qpUserManager);
    }

}
