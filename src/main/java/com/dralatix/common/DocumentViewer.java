/*
 * Opens a document URL with an external app, using only a copy already stored in a folder on
 * external storage. onCreate sets the layout and calls bindContents, which reads the URL extra.
 * launchDocument turns the URL into a hashed file name, looks for it in the folder, and passes a
 * found file to openExistingDocument, which builds the viewer intent.
 */
package com.dralatix.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.SearchFile;

import java.io.File;
import java.io.FilenameFilter;

public class DocumentViewer extends QMToolbarFragmentActivity implements FilenameFilter{
    
    private static final String FOLDER_NAME = "/DralaTix/";
    
	@Override
	protected void bindContents() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle.containsKey(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL)){
			String documentUrl = bundle.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
			launchDocument(documentUrl);
		}
	}

	@Override
	protected void styleViews() {
	}
	
	private void openExistingDocument(String filePath){
		try {
		    // Create the Intent for the local document file
		    Intent intent = ActivityUtility.getOpenDocumentIntent(filePath);
		    if(null != intent){
		    	startActivity(intent); 
		    } else{
		    	ActivityUtility.showShortToastMessage(this, 
		    			this.getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
		    }
		    // Runs after the toast as well, so the screen also closes when no intent could be
		    // built; the catch path below shows the toast but keeps the screen open.
		    finish();
		} catch (ActivityNotFoundException e) {
			ActivityUtility.showShortToastMessage(this, 
	    			this.getString(R.string.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
		}		
	}
	
	private void launchDocument(String docUrl){
		if(!docUrl.startsWith("http")){
			docUrl = "http://"+docUrl;
		}

		File dir = Environment.getExternalStorageDirectory();

		// hashCode may be negative, giving a name such as the app name followed by "_-12345".
		String docHash = String.valueOf(docUrl.hashCode());
		String docFileName = this.getString(R.string.AppName) + "_" + docHash;
		
		File myFile =  null;
		
		File folder = new File(dir.getPath()+FOLDER_NAME);
		if(!folder.exists()){
			folder.mkdirs();
		}

		FilenameFilter filter = new SearchFile(docFileName);			
		File[] files = folder.listFiles(filter);
		if(null!=files && files.length != 0){
			myFile = files[0];
			
			if(files.length > 1) {
				QL.with(qmQuickEvent.getQMContext(), this).e("There are more than one file named : "+docFileName+" in the folder "+dir.getPath()+FOLDER_NAME);
			}
		}
		
		if(null != myFile && myFile.isDirectory()){
			myFile.delete();
		}		
		
		// With no match nothing opens, and finish is not called here.
		if(null != myFile && myFile.exists()){
			openExistingDocument(myFile.getAbsolutePath());
		}		
	}

	@Override
	public boolean accept(File dir, String filename) {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);
        
        this.bindContents();
    }
}
