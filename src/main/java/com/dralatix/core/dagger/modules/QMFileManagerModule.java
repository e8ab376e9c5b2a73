/*
 * Groups the file-manager bindings with MultiEventManagerModule and exposes member injection for
 * the XML parser and the project updater.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.QMProjectUpdaterImpl;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;

import dagger.Module;

/**
 * Because complete is true, a missing binding for any injected class fails graph validation.
 */
@Module(
		includes = {
				QMFileManagerBaseModule.class,
				MultiEventManagerModule.class
		},
		injects = {
				QMGlobalsXMLParser.class,
                QMProjectUpdaterImpl.class
		},
		library = false,
		complete = true
		
)
public class QMFileManagerModule {


}
