/*
 * Shows a detail object as a page of widget views instead of a list. After setup, styling and
 * binding, initUI asks the subclass for its widgets. For each one, in order, it creates the view
 * inside the activityMain container, sets it up, binds its data, styles it and appends it. The
 * blurred background is loaded only for transparent themes and is drawn through one cached Picasso
 * target.
 */
package com.dralatix.qmactivity.detailwidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public abstract class QMPageDetailsViewFragment extends QMFragment {
    
    protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;
    
    protected QMObject mDetailObject;
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_page_detail_fragment;
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        styleViews();
        bindContents();
        // Reads the fragment's root view, so this must run after the view exists; the activityMain
        // container receives every widget view.
        ViewGroup parentView = (ViewGroup) getView().findViewById(R.id.activityMain);
        mLayoutInflater = LayoutInflater.from(mContext);
        List<QMWidget> mListWidgetToCreate = getWidgets();
        // Widgets are appended in list order, so the order getWidgets returns is the order on
        // screen; an empty list adds nothing.
        for(QMWidget mWidget : mListWidgetToCreate) {
            // createView runs first, and its view is then read back through getView for the setup,
            // bind and style steps before it is attached.
            mWidget.createView(parentView, mLayoutInflater);
            View v = mWidget.getView();
            mWidget.setupView(v);
            mWidget.bindView(v);
            mWidget.styleView();
            parentView.addView(v);
        }
    }
     
    @Override
    public void onDestroy() {
        // Only the detail object is released here; unlike the list variant, no helper cursors or
        // objects are closed.
        if(mDetailObject!=null){
            mDetailObject.invalidate();
        }
        super.onDestroy();
    }
    
    protected abstract List<QMWidget> getWidgets();
    
    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }
    
    @Override
    protected void styleViews() {
        styleSheet = getStyleSheet();
        if(styleSheet.isThemeTransparent()) {
            QMFileManager mFileManager = new QMFileManagerCore(mContext);
            String backgroundImage = mFileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg_blurred.png");
            qmQuickEvent.getQPicContext().with(mContext)
            .load(backgroundImage)
            .into(getBackgroundQPicTarget());
        }
    };

    
    @Override
    protected Target getBackgroundQPicTarget() {
        // The target is built once and kept in mTarget, so repeated styleViews calls reuse it.
        // Because Picasso holds targets weakly, the field reference also keeps the target alive
        // while the image loads.
        if(mTarget == null) {
            mTarget = new Target(){
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Wraps the loaded bitmap, tints it with the transparent background filter
                    // color and sets it as the root view's background. Failures and placeholders
                    // are ignored, which leaves the existing background in place.
                    Drawable blurredBackgroundDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    BitmapDrawableUtility.styleDrawable(blurredBackgroundDrawable, getResources().getColor(R.color.info_booth_transparent_background_filter));
                    mView.setBackgroundDrawable(blurredBackgroundDrawable);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) { }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) { }

            };
        }
        return mTarget;
    }
    
}
