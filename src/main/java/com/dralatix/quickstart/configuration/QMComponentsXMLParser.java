/*
 * Concrete parser that gets its component factory by injection and, after the base class has
 * parsed and sorted, appends one start component to the result.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.qualifiers.ForQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

import javax.inject.Inject;

import org.w3c.dom.NodeList;

public class QMComponentsXMLParser extends QMComponentsXMLBaseParser {

    final private static String TAG = QMComponentsXMLParser.class.getName();

    /**
     * Filled by the injector at the start of each parse call, or set directly through
     * setComponentRegistry; getComponentRegistry hands it to the base class.
     */
    @ForQuickEvent
    @Inject
    protected QMComponentFactory mComponentRegistry;

    @Override
    public ArrayList<QMComponent> parse(Context context, Injector injector, QMQuickEvent qmQuickEvent, NodeList componentNodeResult) {
        // Must run before super.parse, which reaches the factory through getComponentRegistry.
        injector.inject(this);
        ArrayList<QMComponent> componentList = super.parse(context, injector, qmQuickEvent, componentNodeResult);
        try {

            // Added after the base class sorts, so the start component always ends the list
            // regardless of icon order.
            QMComponentBase qpStartComponent = (QMComponentBase) mComponentRegistry.createQMComponent(context, qmQuickEvent, injector, QMStartComponent.getComponentName());
            if (qpStartComponent != null) {
                qpStartComponent.setName(QMStartComponent.getComponentName());
                // The id is the decimal string of the start component name's hashCode, so it is
                // the same on every run.
                qpStartComponent.setComponentId("" + QMStartComponent.getComponentName().hashCode());
                componentList.add(qpStartComponent);
            }

        } catch (Exception e) {
            // A failure here still returns the components already parsed by the base class.
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method 'parse' - Can't give the Component Detail", e);
            ActivityUtility.killAppInDebug();
        }
        return componentList;
    }

    @Override
    protected QMComponentFactory getComponentRegistry() {
        return mComponentRegistry;
    }

    public void setComponentRegistry(QMComponentFactory componentRegistry) {
        mComponentRegistry = componentRegistry;
    }

}
