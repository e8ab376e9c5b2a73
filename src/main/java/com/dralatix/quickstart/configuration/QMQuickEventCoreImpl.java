/*
 * A concrete event that receives its component factory through Dagger injection. It loads its
 * background and splash images from the event's Artifacts storage folder, using the file names
 * given by the layout.
 */
package com.dralatix.quickstart.configuration;

import android.graphics.drawable.Drawable;

import com.dralatix.application.QMApplication;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.qualifiers.ForQuickEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class QMQuickEventCoreImpl extends QMQuickEventBase {
    
    @ForQuickEvent
    @Inject
    protected QMComponentFactory QPComponentFactory;

    public QMQuickEventCoreImpl(ObjectGraph pObjectGraph) {
        super(pObjectGraph);

        //Inject into self
        pObjectGraph.inject(this);
    }

    @Override
    public QMComponentFactory getQMComponentFactory() {
        return QPComponentFactory;
    }
    
    /**
     * Expects getLayout() to be non-null. The background name resolves to a file in this event's
     * Artifacts folder, and Drawable.createFromPath returns null if that file can't be decoded.
     */
    @Override
    public Drawable getDefaultBackground() {
        QMFileManager fileManager = new QMFileManagerCore(QMApplication.context);
        String bgFilename = getLayout().getBackground();
        String bgFilepath = fileManager.getFile(getQMContext(), QMFileManager
                .LOCAL_STORAGE_FOLDER_TYPE.Artifacts, bgFilename)
                .getAbsolutePath();
        Drawable drawable = Drawable.createFromPath(bgFilepath);
        return drawable;
    }

 // returns bitmap drawable if exists, null otherwise
    @Override
    public Drawable getSplash() {
        QMFileManager fileManager = new QMFileManagerCore(QMApplication.context);
        String bgFilename = getLayout().getSplashPortrait();
        String bgFilepath = fileManager.getFile(getQMContext(), QMFileManager
                .LOCAL_STORAGE_FOLDER_TYPE.Artifacts, bgFilename)
                .getAbsolutePath();
        Drawable drawable = Drawable.createFromPath(bgFilepath);
        return drawable;
        
    }
}
