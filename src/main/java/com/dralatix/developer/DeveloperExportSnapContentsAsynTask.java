/*
 * Copies the current event's content directory to a folder on external storage on a background
 * thread, then reports success or failure to a listener on the UI thread. The constructor injects
 * the encryption helper through a Dagger graph built from DatabaseEncryptionDaggerModule, so the
 * helper is ready before execute is called. When the enableEncryption resource is true,
 * doInBackground decrypts two databases before copying and deletes the decrypted copies afterwards
 * on both the success and failure paths. The target folder is emptied and recreated before each
 * copy.
 */
package com.dralatix.developer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dralatix.app3914.R;
import com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;

import dagger.ObjectGraph;

import java.io.File;

import javax.inject.Inject;

public class DeveloperExportSnapContentsAsynTask extends AsyncTask<Void, Void, Boolean> {

    static final public String TAG = DeveloperExportSnapContentsAsynTask.class.getName();

    @Inject
    protected QMDatabaseEncryptionHelper encryptionHelper;
    private ObjectGraph objectGraph;

    private DevExportEventListener exportListener;

    private Context mContext;
    private QMQuickEvent qmQuickEvent;
    private QMLocaleManager localeManager;

    public DeveloperExportSnapContentsAsynTask(Context ctx, QMQuickEvent qmQuickEvent, QMLocaleManager localeManager, DevExportEventListener listener) {
        mContext = ctx;
        exportListener = listener;
        this.localeManager = localeManager;
        this.qmQuickEvent = qmQuickEvent;
        initInjectable();
    }

    /**
     * The null check keeps the graph from being built twice; the constructor is its only caller,
     * so injection runs once per task.
     */
    private void initInjectable() {
        if (objectGraph == null) {
            objectGraph = ObjectGraph.create(DatabaseEncryptionDaggerModule.class);
            objectGraph.inject(this);
        }
    }

    /**
     * Only a true result reports success; false or null reports failure, and with no listener the
     * result is dropped.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(exportListener != null) {
            if (result != null && result) {
                exportListener.onExportContentsSuccess();
            } else {
                exportListener.onExportContentsFail();
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String currentLocale = localeManager.getSelectedLocale();
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), currentLocale);
        // Decryption runs before the copy so the copied directory holds readable database files;
        // the same two names are cleaned up on every return path below.
        boolean encryptionEnabled = mContext.getResources().getBoolean(R.bool.enableEncryption);
        if (encryptionEnabled) {
            encryptionHelper.decryptDatabase(mContext, dbContext, "ConferenceDB");
            encryptionHelper.decryptDatabase(mContext, dbContext, "UserInfoDB");
        }

        QMGlobalsXMLParser globalsXMLParser = new QMGlobalsXMLParser(mContext, qmQuickEvent.getQMContext(), qmQuickEvent);
        String eventLocation = globalsXMLParser.getQuickEventXMLPathOrDefault().getAbsolutePath();
        // The folder name is the app id followed by the short name with all spaces removed; for
        // example, id 12 and short name "My Event" give "12MyEvent" under /DralaTix on external
        // storage.
        String eventFoler = qmQuickEvent.getAppId()+qmQuickEvent.getAppShortName();
        eventFoler = eventFoler.replace(" ", "");
        String targetLocation = Environment.getExternalStorageDirectory().getPath()+"/DralaTix/"+eventFoler;

        File eventLoationFile = new File(eventLocation);
        File targetLoationFile = new File(targetLocation);
        
        //Clear existing directory if present
		if(targetLoationFile.exists()) {
			// Wiping first keeps files from an earlier export from mixing with the new copy; the
			// folder is then recreated so the copy has a destination.
			deleteRecursive(targetLoationFile);
			targetLoationFile.mkdirs();
		} else {
			targetLoationFile.mkdirs();
		}
		
		// On any exception the failure is logged, the decrypted databases are removed and false is
		// returned, so the listener's fail callback runs.
		try {
			IOUtility.copyFileOrDirectory(eventLoationFile, targetLoationFile);
		} catch (Exception e) {
			String devMessage = "Could not copy out contents at "+eventLocation+" to "+targetLocation;
			QL.with(qmQuickEvent.getQMContext(), this).e(devMessage, e);
			if (encryptionEnabled) {
				encryptionHelper.deleteDecryptedDatabase(mContext, dbContext, "ConferenceDB");
				encryptionHelper.deleteDecryptedDatabase(mContext, dbContext, "UserInfoDB");
			}
			return false;
		}
        
        if (encryptionEnabled) {
            encryptionHelper.deleteDecryptedDatabase(mContext, dbContext, "ConferenceDB");
            encryptionHelper.deleteDecryptedDatabase(mContext, dbContext, "UserInfoDB");
        }
        return true;
    }
    
    /**
     * Depth-first: children are deleted before their parent, because a directory must be empty
     * before it can be deleted. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Invoked from onPostExecute, so these callbacks run on the UI thread; exactly one fires per
     * finished task, and none if the listener is null.
     */
    public interface DevExportEventListener {
    	void onExportContentsSuccess();
    	void onExportContentsFail();
    }
}
