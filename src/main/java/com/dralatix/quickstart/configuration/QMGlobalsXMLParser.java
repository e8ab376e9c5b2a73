/*
 * Places the application.xml file for the container app and for single events, parses it, and
 * registers the result with a QMMultiEventManager. Files are found through qmFileManager, using a
 * QMContext and the AppRoot folder type. If the container's app id is not yet known, the container
 * file is copied and parsed under a "Default" context. After parsing, it is renamed into a context
 * built from the parsed app id. The constructor runs injection, so qmFileManager is set before any
 * method can use it. Both parse methods take a meManager argument that hides the injected field of
 * the same name.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;

import dagger.ObjectGraph;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class QMGlobalsXMLParser {
    private static final String TAG = QMGlobalsXMLParser.class.getName();
    
    private Context mContext;
    @Inject QMFileManager qmFileManager;
    @Inject QMMultiEventManager meManager;
    private QMContext qmContext;
    private QMContainerConferenceComponentInitializer containerConferenceComponentInitializer;
    /**
     * The fallback context for the container XML before its app id is known.
     * parseContainerQuickEvent checks it with equals to decide whether to move the file
     * afterwards.
     */
    private QMContext qmContextContainerPreParse = new QMContext("Default");
    public static final String APPLICATION_XML_CONTAINER = "application.xml";
    public static final String APPLICATION_XML = "application.xml";
    
    public QMGlobalsXMLParser(Context context, QMContext qmContext, Injector injector) {
        this.mContext = context;
        this.qmContext = qmContext;
        this.containerConferenceComponentInitializer = new QMContainerConferenceComponentInitializer();
        // This fills qmFileManager and meManager. Every method that resolves a file depends on it
        // having run.
        injector.inject(this);
    }

    public File getQuickEventXMLPath(){
        
        // With a null file name, the call returns the AppRoot directory of qmContext, not the XML
        // file. initQuickEventDirectoryLocation creates this same directory.
        File result = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        
        return result;
    }

    public File getQuickEventXMLPathOrDefault() {
        File quickEventApplicationXML = getQuickEventXMLPath();
        
        // The Default directory is used when the context has no app id, or when its own directory
        // has not been created yet.
        if(TextUtils.isEmpty(qmContext.getAppId()) || !quickEventApplicationXML.exists()){
            quickEventApplicationXML = qmFileManager.getFile(qmContextContainerPreParse, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        }
        
        return quickEventApplicationXML;
    }    
    
    /**
     * Nothing is copied here, so application.xml must already exist under the AppRoot of appId. On
     * a null parse result the method returns null and does not register or log anything. On
     * success, the event becomes the current quick event of the passed manager, and then
     * onPostSetup runs.
     */
    public QMQuickEvent parseConferenceQuickEvent(Context context, ObjectGraph objectGraph, QMMultiEventManager meManager, String appId) throws IOException, IllegalArgumentException {
        
        // This creates the directory for qmContext, not for appId.
        initQuickEventDirectoryLocation();
        
        QMContext qmContextEventToParse = new QMContext(appId);
        File snapEventXMLFile = qmFileManager.getFile(qmContextEventToParse, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);

        QMHomeScreenContainerParser containerParser = new QMHomeScreenContainerParser();
        QMQuickEventXMLParser<QMQuickEventCoreImpl> snapEventXMLParser = new QMQuickEventCoreXMLParser(context, objectGraph, containerParser);
        
        QMQuickEvent qmQuickEvent = snapEventXMLParser.parse(snapEventXMLFile.getAbsolutePath());

        if(qmQuickEvent != null){
            meManager.setQuickEvent(qmQuickEvent);
            qmQuickEvent.onPostSetup();
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).i("app XML parsed for event " + qmQuickEvent.getAppShortName() + ":" + qmQuickEvent.getAppId());        
        }
        
        return qmQuickEvent;
    }
    
    /**
     * Returns the container QMQuickEvent if it is already set. Otherwise copies the bundled application.xml,
     * parses it, and if it was parsed under the default context, moves the file to a context that references
     * the container id.
     * 
     * @throws Exception
     */
    public QMContainerQuickEvent parseContainerQuickEvent(Context context, ObjectGraph objectGraph, QMMultiEventManager meManager) throws Exception {
        
        QMContainerQuickEvent containerQMQuickEvent = null;

        // Once a container is registered, later calls return it with no copying or parsing.
        if (meManager.getContainerQuickEvent() != null) {
            containerQMQuickEvent = meManager.getContainerQuickEvent();
        } else {
            
            QMContext qmContextToUseForParsing = null;
            initQuickEventDirectoryLocation();

            String containerAppId = meManager.getContainerAppId();
            qmContextToUseForParsing = qmContextContainerPreParse;

            // A known container id takes precedence over the Default context.
            if(!TextUtils.isEmpty(containerAppId)){
                qmContextToUseForParsing = new QMContext(containerAppId);
            }

                // The bundled asset is written into the chosen context's AppRoot, so the parse
                // always reads that copy.
                copySnapXmlFromAsset(context, qmContextToUseForParsing);

                File containerAppXMLFile = qmFileManager.getFile(qmContextToUseForParsing, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
                QMContainerCoreXMLParser snapAppXMLParser = new QMContainerCoreXMLParser(context, objectGraph);
                containerQMQuickEvent = snapAppXMLParser.parse(containerAppXMLFile.getAbsolutePath());
                
                if(containerQMQuickEvent != null){
                    // Components are set up before the event is registered. The same object is
                    // passed both as the event and as the container.
                    containerConferenceComponentInitializer.initializeComponents(context, containerQMQuickEvent, containerQMQuickEvent);
                    meManager.setContainerQuickEvent(containerQMQuickEvent);
                    // The container also becomes the current quick event, until
                    // parseConferenceQuickEvent sets another one.
                    meManager.setQuickEvent(containerQMQuickEvent);
                    containerQMQuickEvent.onPostSetup();
    
                    // For example, when the manager has no container id, the file is parsed under
                    // "Default" and then renamed into the AppRoot of a context built from the
                    // parsed app id. A later call with that id finds the file there.
                    if(qmContextToUseForParsing.equals(qmContextContainerPreParse)){
                        QMContext qmContextContainer = new QMContext(containerQMQuickEvent.getAppId());
                        moveContainerAppXMLFromDefaultContextToTargetContext(qmContextToUseForParsing, qmContextContainer);
                    }
    
                    QL.with(containerQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).i("app XML parsed for container: " + containerQMQuickEvent.getAppId());
                }
        }
       
        return containerQMQuickEvent;
    }

    /**
     * This creates the AppRoot directory if it is missing, then has qmFileManager write the
     * application.xml asset stream there, under the same name.
     */
    protected final void copySnapXmlFromAsset(Context context, QMContext forContext) throws Exception {
        qmFileManager.getFile(forContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
        File containerAppXMLDirectory = qmFileManager.getFile(forContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        InputStream input = context.getAssets().open(APPLICATION_XML);

        if (!containerAppXMLDirectory.exists()) {
            containerAppXMLDirectory.mkdirs();
        }

        qmFileManager.createFileWithContent(forContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML, input);
        
        input.close();
    }

    
    /**
     * The move uses File.renameTo. Both paths use the AppRoot folder and the same file name, so
     * only the context differs.
     */
    private void moveContainerAppXMLFromDefaultContextToTargetContext(QMContext sourceContext, QMContext targetContext){
        
        File fromContainerAppXMLFile = qmFileManager.getFile(sourceContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
        File targetContainerAppXMLFile = qmFileManager.getFile(targetContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
        
        fromContainerAppXMLFile.renameTo(targetContainerAppXMLFile);
    }
    
    /**
     * Nothing happens when qmContext has an empty or null app id.
     */
    private void initQuickEventDirectoryLocation() {

        if (!TextUtils.isEmpty(qmContext.getAppId())) {
            File quickEventRootDirectory = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);

            if (!quickEventRootDirectory.exists()) {
                quickEventRootDirectory.mkdirs();
            }
        }
    }
}
