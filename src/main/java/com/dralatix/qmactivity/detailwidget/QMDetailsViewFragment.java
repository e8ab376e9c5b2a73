/*
 * Shows a detail object as a list of widget sections, loaded through the loader machinery of its
 * base list fragment. getLoaderContents asks the helper for sections built from mDetailObject.
 * createListAdapter wraps them in a QMWidgetAdapter, and onLoaderFinish attaches that adapter only
 * once. onDestroy releases the detail object and everything the helper collected.
 */
package com.dralatix.qmactivity.detailwidget;

import android.widget.AdapterView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayViewHolderLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMClassicListLoaderFragment2;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetAdapter;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public abstract class QMDetailsViewFragment extends QMClassicListLoaderFragment2<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>>{

	protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;

	protected QMObject mDetailObject;

	public QMDetailsViewFragment(){

	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.qm_detail_fragment;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// These run after the base initUI, in this order; styleViews sets the styleSheet field
		// that getLoaderContents passes to the helper.
		setupFragment(mView);
		styleViews();
		bindContents();
	}


	@Override
	public void onDestroy() {
		// The detail object and the helper's cursors and objects are released before the base
		// teardown runs.
		if(mDetailObject != null){
			mDetailObject.invalidate();
		}
		if(mDetailViewFragmentHelper != null){
			mDetailViewFragmentHelper.closeCursors();
			mDetailViewFragmentHelper.closeObjects();
		}

		super.onDestroy();
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected QMArrayViewHolderAdapter2<QMWidgetSectionInterface> createListAdapter(ArrayList<QMWidgetSectionInterface> listOfWidgetSections) {
		QMWidgetAdapter qmWidgetAdapter = new QMWidgetAdapter(mContext, getQMQuickEvent(), listOfWidgetSections);
		return qmWidgetAdapter;
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
		// The helper is used without a null check, so a subclass must assign
		// mDetailViewFragmentHelper before the loader asks for contents.
		ArrayList<QMWidgetSectionInterface> listOfWidgetSections = mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());
        return listOfWidgetSections;
	}

	@Override
	protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> listOfWidgetSections) {
		// The adapter is set only when the list has none, so later loads leave the attached
		// adapter in place.
		if(mListView.getAdapter() == null) {
		    setListAdapter(mLoaderHelper.getAdapter());
		}
	}

	@Override
	protected LoaderAdapterHelper<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>> getLoaderHelper() {
		return new ArrayViewHolderLoaderHelperImpl2<QMWidgetSectionInterface>(true);
	}

	
	@Override
	protected void styleViews() {
		styleSheet = getStyleSheet();
		QMFileManager mFileManager = new QMFileManagerCore(mContext);
		// The blurred background image is always loaded here, while the page variant loads it only
		// for transparent themes.
		String backgroundImage = mFileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg_blurred.png");
		qmQuickEvent.getQPicContext().with(mContext)
		.load(backgroundImage)
		.into(getBackgroundQPicTarget());
	}

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

}
