/*
 * Contract for turning a DOM list of component elements into QMComponent objects for one event,
 * given a context and injector.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.dagger.Injector;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

public interface QMComponentsXMLParserInterface {

    public abstract ArrayList<QMComponent> parse(Context context, Injector injector, QMQuickEvent qmQuickEvent, NodeList componentNodeResult);

}
