/*
 * Component XML parser whose component factory is supplied by injection under the ForContainer
 * qualifier. parse first injects this object through the given injector, so the factory is in
 * place before the base parser asks getComponentRegistry for it and builds components from
 * navigationNodes. A factory set through setQMComponentFactory is overwritten by that injection on
 * the next parse call.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.qualifiers.ForContainer;

import java.util.ArrayList;

import javax.inject.Inject;

import org.w3c.dom.NodeList;

/**
 * Parser to take components from the  {@link com.dralatix.quickstart.configuration.QMLayout} container,
 * and parse to components
 * <p/>
 * <h4 style="color:#BF3226">Requirements</h4>
 * Inject and fullfill the {@link com.dralatix.core.dagger.qualifiers.ForContainer} {@link com.dralatix.core.configuration.QMComponentFactory}
 * This qmComponentFactory is passed down into {@link com.dralatix.quickstart.configuration.QMComponentsXMLBaseParser#parse(android.content.Context, com.dralatix.core.dagger.Injector, com.dralatix.quickstart.configuration.QMQuickEvent, org.w3c.dom.NodeList)} and inflates QMComponents
 *
 */
public class QMComponentsContainerXMLParser extends QMComponentsXMLBaseParser {

    private static final String TAG = QMComponentsContainerXMLParser.class.getName();

    @ForContainer
    @Inject
    protected QMComponentFactory qmComponentFactory;


    @Override
    public ArrayList<QMComponent> parse(Context context, Injector componentInjector, final QMQuickEvent qmQuickEvent, NodeList navigationNodes) {

        // Must come before super.parse, because the base parse gets its factory from
        // getComponentRegistry, which returns the field filled in here.
        componentInjector.inject(this);

        ArrayList<QMComponent> components = super.parse(context, componentInjector, qmQuickEvent, navigationNodes);
        return components;

    }

    @Override
    protected QMComponentFactory getComponentRegistry() {
        // The base parser creates components through whatever factory this returns.
        return qmComponentFactory;
    }

    public void setQMComponentFactory(QMComponentFactory factory) {
        this.qmComponentFactory = factory;
    }
}
