/*
 * Extends a graph built with MultiEventManagerModule with the trusted-domain binding and member
 * injection for web views, a network helper and a secure downloader.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.events.view.details.EventDetailsDescriptionWebFragment;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment;
import com.dralatix.conference.infobooths.view.details.InfoBoothDetailsWebFragment;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.QMWebSectionFragment;
import com.dralatix.utility.picasso.SecureOkHttpDownloader;

import dagger.Module;

/**
 * addsTo makes this a child of a MultiEventManagerModule graph, so the injected classes can also
 * use that graph's bindings. The included base module has only a list-taking constructor, so its
 * instance must be passed in.
 */
@Module(
        addsTo = MultiEventManagerModule.class,
        includes = {
                TrustedDomainBaseModule.class,
        },
        injects = {
                EventDetailsDescriptionWebFragment.class,
                InfoBoothDetailsWebFragment.class,
                HtmlPageDetailsWebFragment.class,
                QMNetworkHelper.class,
                QMWebFragment.class,
                QMWebSectionFragment.class,
                SecureOkHttpDownloader.class
        }
)
public class TrustedDomainModule {

}
