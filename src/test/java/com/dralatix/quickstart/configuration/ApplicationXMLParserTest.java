/*
 * Turns inline application.xml text into DOM documents and feeds them to the container and event
 * parsers, then checks the quick-event objects they build. The container test covers RPC URL
 * lookup with its default fallback, the language and default-locale maps, and trusted domains. The
 * event test covers creating components by name, ordering them by the small layout, their list
 * items, and the children of the Community component.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.webview.QMWebViewComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.*;

/** The container's and an event's application.xml as the parsers read them. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationXMLParserTest {

    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();

    private static Document xml(String text) throws Exception {
        // normalize merges adjacent text nodes, so the parsers see one text node per element.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        doc.getDocumentElement().normalize();
        return doc;
    }

    @Test
    public void containerReadsRpcUrlsLanguagesAndTrustedDomains() throws Exception {
        QMContainerQuickEvent container = new QMContainerCoreXMLParser(app, app.getObjectGraph()).parse(xml(
                "<application type=\"multi\" appKey=\"cont1\" baseURL=\"http://h/rpc\" localized=\"TRUE\">"
                + "<trustedDomains><domain>127.0.0.1</domain><domain></domain></trustedDomains>"
                + "<rpcurls><rpcurl method=\"getSnapEvents\" url=\"http://h/events\"/><rpcurl method=\"x\" url=\"\"/>"
                + "<rpcurl method=\"default\" url=\"http://h/default\"/></rpcurls>"
                + "<languages><language language=\"English\" locale=\"en_US\" isDefault=\"true\"/>"
                + "<language language=\"Deutsch\" locale=\"de_DE\" isDefault=\"yes\"/><language language=\"\" locale=\"fr_FR\"/></languages>"
                + "<analytics/><components/></application>"));
        assertEquals("http://h/events/cont1", container.getRPCUrl("getSnapEvents"));
        assertEquals("empty url falls back to default", "http://h/default/cont1", container.getRPCUrl("x"));
        // The fr_FR entry has an empty language name and is not counted, which leaves English and
        // Deutsch. Only English counts as default, because Deutsch has isDefault "yes" rather than
        // "true".
        assertEquals(2, container.getLocales().size());
        assertEquals("de_DE", container.getLocales().get("Deutsch"));
        assertEquals(1, container.getDefaultLocales().size());
        assertTrue(container.getDefaultLocales().containsKey("English"));
        assertEquals(1, ((QMQuickEventBase) container).getTrustedDomains().size());
        // localized is "TRUE" in upper case, yet the container reports locales as disabled.
        assertFalse(container.isLocaleEnabled());
    }

    @Test
    public void eventComponentsAreMappedOrderedByLayoutAndKeepTheirListItems() throws Exception {
        QMQuickEvent event = new QMQuickEventCoreXMLParser(app, app.getObjectGraph(), new QMHomeScreenContainerParser()).parse(xml(
                "<application appKey=\"xmlevent\" baseURL=\"http://h/rpc/\" appType=\"event\">"
                + "<layouts><layout size=\"small\"><component id=\"1\" icon=\"i1\" order=\"3\"/>"
                + "<component id=\"2\" icon=\"i2\" order=\"1\"/><component id=\"3\" icon=\"i3\" order=\"2\"/></layout></layouts>"
                + "<components>"
                + "<component name=\"Events\" id=\"1\" title=\"Sessions\"/>"
                + "<component name=\"Attendees\" id=\"2\" useCategories=\"true\"><listItem name=\"company\" isVisible=\"true\"/></component>"
                + "<component name=\"No Such Thing\" id=\"9\"/>"
                + "<component name=\"Community\" id=\"3\" Twitter=\"false\" Weblink1=\"true\" weblinkOneTitleStringKey=\"LABEL_ABOUT\" weblinkOneTitle=\"Blog\" weblinkOneUrl=\"http://h/blog\"/>"
                + "</components></application>"));
        assertEquals("trailing slash dropped", "http://h/rpc", event.getBaseUrl());
        List<QMComponent> components = event.getQMComponents();
        assertFalse("unknown name skipped", event.getQMComponentsById().containsKey("9"));
        // The layout gives orders 3, 1 and 2 to ids 1, 2 and 3, so ascending order yields ids 2,
        // 3, 1.
        assertEquals("2", components.get(0).getComponentId());
        assertEquals("3", components.get(1).getComponentId());
        assertEquals("1", components.get(2).getComponentId());

        QMComponent attendees = event.getQMComponentsByName().get("Attendees");
        // The name Attendees yields a QMLikeMindedAttendeesComponent, and its useCategories
        // attribute stays readable as a field.
        assertTrue("registry override", attendees instanceof QMLikeMindedAttendeesComponent);
        assertEquals("true", attendees.getField("useCategories"));
        assertEquals("company", ((QMComponentBase) attendees).getComponentGeneralListItems().get(0).getName());
        assertTrue(event.getQMComponentsById().get("1") instanceof QMEventsComponent);

        // Twitter is false and Weblink1 is true, so there is one child. It is a web view titled
        // from the key LABEL_ABOUT ("About") rather than the weblinkOneTitle "Blog", with
        // weblinkOneUrl as its url and the parent's id 3.
        List<QMComponentBase> community = event.getQMComponentsByName().get("Community").getComponentListItems();
        assertEquals("only children switched on", 1, community.size());
        assertTrue(community.get(0) instanceof QMWebViewComponent);
        assertEquals("title from the event's UiStrings", "About", community.get(0).getTitle());
        assertEquals("http://h/blog", community.get(0).getField("url"));
        assertEquals("3", community.get(0).getComponentId());
    }
}
