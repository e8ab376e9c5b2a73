/*
 * Lets Dagger 1 create QMWebServiceVerifyDaggerModule without arguments and tells it which modules
 * come with it. It contributes no bindings of its own; its effect is the include list, which
 * brings in the context, cache-networking and trusted-domain modules.
 */
package com.dralatix.webservice;

import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.dagger.modules.TrustedDomainModule;

import dagger.internal.ModuleAdapter;

public final class QMWebServiceVerifyDaggerModule$$ModuleAdapter extends ModuleAdapter<com.dralatix.webservice.QMWebServiceVerifyDaggerModule> {
    private static final String[] INJECTS = {  };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { BasicContextManagerModule.class, NetworkManagerForCacheManagerModule.class, TrustedDomainBaseModule.class, com.dralatix.core.dagger.modules.TrustedDomainModule.class, };

    public QMWebServiceVerifyDaggerModule$$ModuleAdapter() {
        // The flags mean: false, does not override; true, complete, so every dependency must
        // resolve within these includes; false, not a library.
        super(com.dralatix.webservice.QMWebServiceVerifyDaggerModule.class, INJECTS, STATIC_INJECTIONS, false ,
                INCLUDES, true, false);
    }

    @Override
    public QMWebServiceVerifyDaggerModule newModule() {
        // Works because the module declares no constructor, so the default one is available.
        return new QMWebServiceVerifyDaggerModule();
    }
}
