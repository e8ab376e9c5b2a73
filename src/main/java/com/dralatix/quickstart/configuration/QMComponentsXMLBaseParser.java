/*
 * Turns a DOM list of component elements into configured QMComponent objects, then orders them by
 * the icon order in the event layout. parse sends each element through parseIndividualComponent.
 * That method asks the subclass's factory for an instance by its name attribute, copies known
 * attributes into properties and the rest into a field map, and recurses into nested listItem
 * elements. A community element instead gets fixed child entries for Twitter, Facebook and two
 * weblinks, built from its own flag attributes. The fields componentsInCommunity, twitterFields
 * and faceBookFields carry state between elements, so Twitter and Facebook settings reach the
 * community children whichever element comes first.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply only the component factory. The community state fields are never reset by
 * parse, so a later call on the same instance starts with whatever an earlier call left there.
 */
public abstract class QMComponentsXMLBaseParser implements QMComponentsXMLParserInterface {

    final private static String TAG = QMComponentsXMLParser.class.getName();

    /**
     * Children built for the most recent community element; addCommunityInfo searches it to push
     * Twitter or Facebook fields into a child that already exists. Null until a community element
     * is parsed.
     */
    ArrayList<QMComponentBase> componentsInCommunity = null;
    /**
     * Twitter settings captured when a Twitter component is parsed. parseCommunityComponent copies
     * this map into its Twitter child only when it is already set, so it is still null if the
     * community element comes first.
     */
    Map<String, String> twitterFields = null;
    /**
     * Holds just the url field of the last Facebook component, used the same way as twitterFields
     * for the Facebook child.
     */
    Map<String, String> faceBookFields = null;

    /**
     * Attribute names with their own setters; any other attribute falls into the component's field
     * map.
     */
    static final String NAME = "name";
    static final String KEY = "key";
    static final String ID = "id";
    static final String TITLE = "title";
    static final String VERSION = "version";
    static final String TITLE_STRING_KEY = "titleStringKey";
    static final String VISIBLE = "visible";
    static final String REQUIRE_LOGIN = "requireLogin";
    static final String URL = "url";

    /**
     * Community attribute names read as "true" flags; the same strings also serve as the factory
     * type names and as the child names and titles.
     */
    private static final String FACEBOOK = "Facebook";
    private static final String TWITTER = "Twitter";
    private static final String WEBLINK1 = "Weblink1";
    private static final String WEBLINK2 = "Weblink2";
    /**
     * Attributes of the community element that give each weblink's localizer key, fallback title
     * and url.
     */
    private static final String WEBLINK_ONE_TITLE_STRING_KEY = "weblinkOneTitleStringKey";
    private static final String WEBLINK_TWO_TITLE_STRING_KEY = "weblinkTwoTitleStringKey";
    private static final String WEBLINK_ONE_TITLE = "weblinkOneTitle";
    private static final String WEBLINK_TWO_TITLE = "weblinkTwoTitle";
    private static final String WEBLINK_ONE_URL = "weblinkOneUrl";
    private static final String WEBLINK_TWO_URL = "weblinkTwoUrl";

    /**
     * Supplies the factory used for every component and community child; it must be ready before
     * parse runs.
     */
    protected abstract QMComponentFactory getComponentRegistry();

    @Override
    public ArrayList<QMComponent> parse(Context context, Injector injector, QMQuickEvent qmQuickEvent, NodeList componentNodeResult) {

        ArrayList<QMComponent> componentList = new ArrayList<QMComponent>();
        // One failing element ends the loop, but components already added stay in the list and are
        // still sorted and returned.
        try {
            for (int i = 0; i < componentNodeResult.getLength(); i++) {
                Element componentXMLElement = ((Element) componentNodeResult.item(i));
                // A null result means the element's name produced no component from the factory,
                // so the element is skipped.
                QMComponentBase qpComponent = parseIndividualComponent(context, injector, qmQuickEvent, componentXMLElement);
                if (qpComponent != null) {
                    componentList.add(qpComponent);
                }

            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method 'parse' - Can't give the Component Detail", e);
            ActivityUtility.killAppInDebug();
        }

        // Sorting is skipped for zero or one component, or when the event has no layout.
        if (componentList.size() > 1 && qmQuickEvent.getLayout() != null) {
            // Collections.sort is stable, so components with equal order keep their document
            // order. Example: orders A=3, B with no icon, C=1 sort to B (0), C (1), A (3).
            Collections.sort(componentList, new Comparator<QMComponent>() {

                @Override
                public int compare(QMComponent lhs, QMComponent rhs) {
                    // The layout is read through lhs's own event, not through the qmQuickEvent
                    // argument.
                    QMQuickEvent quickEvent = lhs.getQMQuickEvent();
                    QMLayout layout = quickEvent.getLayout();
                    Map<String, QMIcon> map = layout.getComponentIcons();
                    QMIcon lhsIcon = map.get(lhs.getComponentId());
                    QMIcon rhsIcon = map.get(rhs.getComponentId());

                    int lhsPosition = 0;

                    // A component without an icon entry sorts as order 0, ahead of any positive
                    // order.
                    if (lhsIcon == null) {
                        lhsPosition = 0;
                    } else {
                        lhsPosition = lhsIcon.getOrder();
                    }

                    int rhsPosition = 0;

                    if (rhsIcon == null) {
                        rhsPosition = 0;
                    } else {
                        rhsPosition = rhsIcon.getOrder();
                    }

                    // Explicit comparisons avoid the int overflow that subtracting extreme order
                    // values could cause.
                    return lhsPosition > rhsPosition ? 1 : (lhsPosition < rhsPosition ? -1 : 0);
                }
            });
        }

        return componentList;
    }

    /**
     * Builds one component from an element. It returns null when there is no name attribute or the
     * factory returns null for that name, and parseComponentAndGeneralListItems relies on that
     * null to treat the element as a general list item. It recurses through listItem descendants
     * and may reassign componentsInCommunity or the Twitter and Facebook maps on the way.
     */
    private QMComponentBase parseIndividualComponent(Context context, Injector injector, QMQuickEvent qmQuickEvent, Element componentXMLElement) {
        NamedNodeMap namedNodeMap = componentXMLElement.getAttributes();

        Map<String, String> mapItems = new HashMap<String, String>();
        QMComponentBase qpComponent = null;
        boolean bCommunityComponent = false;
        // Only the first name attribute picks the type; the loop stops there, before any other
        // attribute is applied.
        for (int i = 0; i < namedNodeMap.getLength(); i++) {
            Node node = namedNodeMap.item(i);
            if (node.getNodeName().equals(NAME)) {
                String componentType = node.getNodeValue();
                // Community is recognised by an exact, case-sensitive match with the community
                // component name.
                bCommunityComponent = componentType.equals(QMCommunityComponent.getComponentName()) ? true : false;
                qpComponent = (QMComponentBase) getComponentRegistry().createQMComponent(context, qmQuickEvent, injector, componentType);
                break;
            }
        }

        if (qpComponent == null) {
            qpComponent = null;
        } else {
            // Second pass over all attributes, name included, so setName receives the same value
            // the factory was asked for.
            for (int x = 0; x < namedNodeMap.getLength(); x++) {
                Node node = namedNodeMap.item(x);
                if (node.getNodeName().equals(ID)) {
                    qpComponent.setComponentId(node.getNodeValue());
                } else if (node.getNodeName().equals(TITLE)) {
                    qpComponent.setTitle(node.getNodeValue());
                } else if (node.getNodeName().equals(NAME)) {
                    qpComponent.setName(node.getNodeValue());
                } else if (node.getNodeName().equals(KEY)) {
                    qpComponent.setKey(node.getNodeValue());
                } else if (node.getNodeName().equals(VERSION)) {
                    qpComponent.setVersion(node.getNodeValue());
                } else if (node.getNodeName().equals(TITLE_STRING_KEY)) {
                    qpComponent.setStringKey(node.getNodeValue());
                } else if (node.getNodeName().equals(VISIBLE)) {
                    String val = node.getNodeValue();
                    // Only the exact text "true" turns visibility on; "True" or "1" yields false.
                    qpComponent.setVisible(val.equals("true"));
                } else if (node.getNodeName().equals(REQUIRE_LOGIN)) {
                    String val = node.getNodeValue();
                    // Same exact-match rule as visible.
                    qpComponent.setRequireLogin(val.equals("true"));
                } else {
                    String nodeName = node.getNodeName();
                    String val = node.getNodeValue();
                    // Unrecognised attributes, for example a Twitter component's twitterConKey,
                    // land here and are later read back through getField.
                    mapItems.put(nodeName, val);
                }
            }

            // The field map is installed before the branches below, because addCommunityInfo reads
            // these fields back.
            qpComponent.setFields(mapItems);

            // Add Information for Community Component
            if (bCommunityComponent) {
                // Also stored in the shared field, so a Twitter or Facebook component parsed later
                // can find these children.
                componentsInCommunity = parseCommunityComponent(context, injector, qmQuickEvent, qpComponent, componentXMLElement);
                qpComponent.setComponentListItems(componentsInCommunity);

            } else {

                // Add Information for other Components
                ArrayList<QMComponentBase> listItemsParsed = parseComponentAndGeneralListItems(context, injector, qmQuickEvent, qpComponent, componentXMLElement,
                        qpComponent.getName());
                qpComponent.setComponentListItems(listItemsParsed);

                // Add Information if is Twitter or Facebook
                if (qpComponent.getName().equals(TWITTER) || qpComponent.getName().equals(FACEBOOK)) {
                    addCommunityInfo(qpComponent);
                }
            }
        }
        return qpComponent;
    }

    /**
     * The Twitter and Facebook information is not inside the community
     * component, with this information the component ListItem from community
     * can get access to this fields
     *
     * @param qpComponent
     *         The componentBase from witch get the Info about the Twitter and
     *         Facebook fields
     */
    private void addCommunityInfo(QMComponentBase qpComponent) {

        // Each call replaces the stored map with a new one, so the last Twitter or Facebook
        // component parsed wins.
        String componentName = qpComponent.getName();

        if (componentName.equals(TWITTER)) {

            // Add the twitter information
            twitterFields = new HashMap<String, String>();
            // All four keys are always put, whatever getField returns for an absent attribute.
            twitterFields.put("twitterHashCode", qpComponent.getField("twitterHashCode"));
            twitterFields.put("twitterTweetTags", qpComponent.getField("twitterTweetTags"));
            twitterFields.put("twitterConKey", qpComponent.getField("twitterConKey"));
            twitterFields.put("twitterConSecret", qpComponent.getField("twitterConSecret"));

            // Null when no community element has been parsed yet; in that case the Twitter child
            // created later picks up twitterFields instead.
            if (componentsInCommunity != null) {
                for (QMComponentBase component : componentsInCommunity) {
                    if (componentName.equals(component.getName())) {
                        // The child's fields are replaced by this shared map instance, and only
                        // the first child with a matching name is updated.
                        component.setFields(twitterFields);
                        break;
                    }
                }
            }
        } else if (componentName.equals(FACEBOOK)) {

            // Add the facebook information
            faceBookFields = new HashMap<String, String>();
            // Only the url field is forwarded for Facebook.
            faceBookFields.put(URL, qpComponent.getField(URL));
            if (componentsInCommunity != null) {
                for (QMComponentBase component : componentsInCommunity) {
                    if (componentName.equals(component.getName())) {
                        component.setFields(faceBookFields);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ignores any listItem children and builds up to four children only from the community
     * element's own attributes, always in the order Twitter, Facebook, Weblink1, Weblink2.
     */
    private ArrayList<QMComponentBase> parseCommunityComponent(Context context, Injector injector, QMQuickEvent qmQuickEvent, QMComponentBase qpComponent, Element element) {
        ArrayList<QMComponentBase> listItems = new ArrayList<QMComponentBase>();

        // Flattens all attributes into a map so the flag, title and url attributes can be looked
        // up by name.
        NamedNodeMap mapComponentAtributes = element.getAttributes();
        Map<String, String> attributes = new HashMap<String, String>();
        for (int x = 0; x < mapComponentAtributes.getLength(); x++) {
            Node node = mapComponentAtributes.item(x);
            String nodeName = node.getNodeName();
            String val = node.getNodeValue();
            attributes.put(nodeName, val);
        }

        // Counts only enabled entries, so indexes stay contiguous: with Twitter="false",
        // Facebook="true" and Weblink1="true", Facebook gets 0 and Weblink1 gets 1.
        int index = 0;
        if (attributes.containsKey(TWITTER)) {
            // Any value other than the exact text "true" leaves the entry out.
            if (attributes.get(TWITTER).equals("true")) {
                QMComponentBase childComponent = (QMComponentBase) getComponentRegistry().createQMComponent(context,
                        qmQuickEvent,
                        injector,
                        TWITTER);
                // Set only when a Twitter component came earlier in the document; otherwise
                // addCommunityInfo fills it in later.
                if (twitterFields != null) {
                    childComponent.setFields(twitterFields);
                }
                childComponent.setName(TWITTER);
                childComponent.setTitle(TWITTER);
                childComponent.setListItemIndex(index++);
                // Children carry the community component's id rather than an id of their own.
                childComponent.setComponentId(qpComponent.getComponentId());
                listItems.add(childComponent);
            }
        }

        if (attributes.containsKey(FACEBOOK)) {
            if (attributes.get(FACEBOOK).equals("true")) {
                QMComponentBase childComponent = (QMComponentBase) getComponentRegistry().createQMComponent(context,
                        qmQuickEvent,
                        injector,
                        FACEBOOK);
                if (faceBookFields != null) {
                    childComponent.setFields(faceBookFields);
                }
                childComponent.setName(FACEBOOK);
                childComponent.setTitle(FACEBOOK);
                childComponent.setListItemIndex(index++);
                childComponent.setComponentId(qpComponent.getComponentId());
                listItems.add(childComponent);
            }
        }

        if (attributes.containsKey(WEBLINK1)) {
            if (attributes.get(WEBLINK1).equals("true")) {
                QMComponentBase childComponent = (QMComponentBase) getComponentRegistry().createQMComponent(context,
                        qmQuickEvent,
                        injector,
                        WEBLINK1);
                childComponent.setName(WEBLINK1);
                String title = attributes.get(WEBLINK_ONE_TITLE_STRING_KEY);
                // The weblinkOneTitleStringKey value is looked up in the event's localizer.
                title = qmQuickEvent.getLocaler().getString(title);
                // Falls back to the plain weblinkOneTitle attribute when the lookup is empty or
                // returns the literal text weblinkOneTitleStringKey.
                if (TextUtility.isEmpty(title)
                        || WEBLINK_ONE_TITLE_STRING_KEY.equals(title)) {
                    title = attributes.get(WEBLINK_ONE_TITLE);
                }
                childComponent.setTitle(title);
                Map<String, String> linkOne = new HashMap<String, String>();
                // The url comes from weblinkOneUrl and becomes the child's only field.
                linkOne.put(URL, attributes.get(WEBLINK_ONE_URL));
                childComponent.setFields(linkOne);

                childComponent.setListItemIndex(index++);
                childComponent.setComponentId(qpComponent.getComponentId());
                listItems.add(childComponent);
            }
        }

        if (attributes.containsKey(WEBLINK2)) {
            if (attributes.get(WEBLINK2).equals("true")) {
                QMComponentBase childComponent = (QMComponentBase) getComponentRegistry().createQMComponent(context,
                        qmQuickEvent,
                        injector,
                        WEBLINK2);
                childComponent.setName(WEBLINK2);
                // Same title lookup and fallback as Weblink1, using the weblinkTwo attributes.
                String title = attributes.get(WEBLINK_TWO_TITLE_STRING_KEY);
                title = qmQuickEvent.getLocaler().getString(title);
                if (TextUtility.isEmpty(title)
                        || WEBLINK_TWO_TITLE_STRING_KEY.equals(title)) {
                    title = attributes.get(WEBLINK_TWO_TITLE);
                }
                childComponent.setTitle(title);
                Map<String, String> linkTwo = new HashMap<String, String>();
                linkTwo.put(URL, attributes.get(WEBLINK_TWO_URL));
                childComponent.setFields(linkTwo);
                childComponent.setListItemIndex(index++);
                childComponent.setComponentId(qpComponent.getComponentId());
                listItems.add(childComponent);
            }
        }

        return listItems;
    }

    /**
     * Returns the listItem elements that resolve to components, each tagged with the parent's id.
     * Elements that yield no component are attached to the parent as general list items instead.
     * componentName only labels the log message.
     */
    private ArrayList<QMComponentBase> parseComponentAndGeneralListItems(Context context, Injector injector, QMQuickEvent qmQuickEvent, QMComponentBase qpComponent,
            Element componentXMLElement, String componentName) {
        ArrayList<QMComponentBase> listItems = new ArrayList<QMComponentBase>();
        // getElementsByTagName matches listItem elements at any depth below this element, in
        // document order.
        NodeList listItemNodeResult = componentXMLElement.getElementsByTagName("listItem");

        try {
            for (int i = 0; i < listItemNodeResult.getLength(); i++) {
                Element listItemXMLElement = (Element) listItemNodeResult.item(i);
                // Only direct children are handled here; deeper items belong to their own parent item.
                if (listItemXMLElement.getParentNode() != componentXMLElement) {
                    continue;
                }
                // Recursion: a nested item can itself be a community, Twitter or Facebook element
                // and update the shared state.
                QMComponentBase qpComponentListItem = parseIndividualComponent(context, injector, qmQuickEvent, listItemXMLElement);

                if (qpComponentListItem == null) {
                    if (listItemXMLElement != null) {
                        addGeneralListItemsToComponent(qpComponent, listItemXMLElement);
                    }
                }

                if (qpComponentListItem != null) {
                    // The index is the position among all matched listItem elements, general ones
                    // included, so indexes can skip: with [general, component, component] the
                    // components get 1 and 2.
                    qpComponentListItem.setListItemIndex(i);
                    qpComponentListItem.setComponentId(qpComponent.getComponentId());
                    listItems.add(qpComponentListItem);
                }

            }
        } catch (Exception e) {
            // Failures are only logged; items parsed before the error are still returned.
            throwExceptionXmlParsing("parseListItems", componentName, e);
        }

        return listItems;
    }

    // Parse all attributes of a general list item
    private void addGeneralListItemsToComponent(QMComponentBase qpComponent, Element componentXMLElement) {
        NamedNodeMap namedNodeMap = componentXMLElement.getAttributes();
        QMListItem listItem = new QMListItem();
        // name, title and titleStringKey fill dedicated properties; every other attribute is added
        // as a field.
        for (int j = 0; j < namedNodeMap.getLength(); j++) {
            Node node = namedNodeMap.item(j);
            if (node.getNodeName().equals(NAME)) {
                listItem.setName(node.getNodeValue());
            } else if (node.getNodeName().equals(TITLE)) {
                listItem.setTitle(node.getNodeValue());
            } else if (node.getNodeName().equals(TITLE_STRING_KEY)) {
                listItem.setTitleStringKey(node.getNodeValue());
            } else {
                listItem.addField(node.getNodeName(), node.getNodeValue());
            }
        }
        qpComponent.addToComponentGeneralListItem(listItem);
    }

    // Logs a problem while parsing
    private void throwExceptionXmlParsing(String methodName, String ComponentType, Exception e) {
        // Only logs; nothing is thrown, so the caller carries on with what it has.
        Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method '" + methodName + "' - ERROR in the Component with Type : '"
                + ComponentType, e);
    }
}
