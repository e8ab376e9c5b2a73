package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * This class helps build REST urls for a component.
 */
public abstract class ComponentNetworkRESTHelper {

    private QMQuickEvent qmQuickEvent ;
    private QMComponent qmComponent ;

    public ComponentNetworkRESTHelper(QMQuickEvent qmQuickEvent, QMComponent qmComponent) {
        this.qmQuickEvent = qmQuickEvent;
        this.qmComponent = qmComponent;
    }

    public String getFullComponentRESTURL() {
        return qmQuickEvent.getRESTUrl() + "/component/" + qmComponent.getKey() + "/" + qmComponent.getVersion();
    }

    /**
     * Returns the path to the rest end point, appended to the url defined in the quick event and the key and version of the component.
     */
    public abstract String getRESTComponentPath() ;
}
