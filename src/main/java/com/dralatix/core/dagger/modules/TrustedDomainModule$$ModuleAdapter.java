/*
 * Registers TrustedDomainModule with the Dagger 1 runtime: it adds no bindings itself, includes
 * TrustedDomainBaseModule, and lists the web fragments and networking classes it can
 * member-inject.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and provides a means of obtaining the binder for
 * {@link com.dralatix.core.dagger.modules.TrustedDomainModule}.
 */
public final class TrustedDomainModule$$ModuleAdapter extends ModuleAdapter<TrustedDomainModule> {
  /**
   * Seven entry points, each of which needs the trusted-domain manager or bindings available to
   * the graph.
   */
  private static final String[] INJECTS = { "members/com.dralatix.conference.events.view.details.EventDetailsDescriptionWebFragment", "members/com.dralatix.conference.infobooths.view.details.InfoBoothDetailsWebFragment", "members/com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment", "members/com.dralatix.core.networking.QMNetworkHelper", "members/com.dralatix.qmactivity.QMWebFragment", "members/com.dralatix.qmactivity.QMWebSectionFragment", "members/com.dralatix.utility.picasso.SecureOkHttpDownloader", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { TrustedDomainBaseModule.class, };

  public TrustedDomainModule$$ModuleAdapter() {
    // These values match the annotation defaults: complete, and not library.
    super(TrustedDomainModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public TrustedDomainModule newModule() {
    return new TrustedDomainModule();
  }
}
