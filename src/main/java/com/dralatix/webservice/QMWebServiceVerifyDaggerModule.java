/*
 * Bundles the context, cache-networking and trusted-domain modules into one module that has no
 * providers of its own.
 */
package com.dralatix.webservice;

import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.dagger.modules.TrustedDomainModule;

@dagger.Module(
  includes = {
          BasicContextManagerModule.class,
          NetworkManagerForCacheManagerModule.class,
          TrustedDomainBaseModule.class,
          TrustedDomainModule.class
  }
)
public class QMWebServiceVerifyDaggerModule {
}
