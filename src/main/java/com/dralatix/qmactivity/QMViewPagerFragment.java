/*
 * Hosts a tabbed pager: setupFragment finds the ViewPager and TabLayout in the inflated layout,
 * then loads a blurred background image from the local artifacts folder into a lazily created
 * Picasso Target that sets it as the fragment's root view background. styleViews applies the style
 * sheet to the tabs. When a page is selected, the activity title is taken from the tab data at
 * that page's index in mListOfFragment.
 */
package com.dralatix.qmactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class QMViewPagerFragment extends QMFragment implements
        ViewPager.OnPageChangeListener {

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * Kept in a field so repeated calls reuse one target and it stays referenced for the whole
     * load.
     */
    protected Target mTarget;

    /**
     * Must stay in the same order and size as the pager's pages, because onPageSelected indexes it
     * by page position.
     */
    protected ArrayList<QMTabData> mListOfFragment = new ArrayList<>();

    @Override
    protected void setupFragment(View v) {
        super.setupFragment(v);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mTabLayout = (TabLayout) v.findViewById(R.id.tablayout);
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        // The path is resolved through the file manager, not hard-coded, so it depends on where
        // local storage for qmContext lives.
        String imagePath = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg_blurred.png");

        qmQuickEvent.getQPicContext()
                .with(mContext)
                .load(imagePath)
                .into(getBackgroundQPicTarget());
    }

    @Override
    protected Target getBackgroundQPicTarget() {
        // Created on first use only; later calls return the same instance.
        if (mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }

        return mTarget;
    }

    @Override
    protected void styleViews() {
        TextUtility.setTabStyle(mTabLayout, getStyleSheet());

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tab_strip_fragment_pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A position outside the list's range throws IndexOutOfBoundsException, for example a
        // selected page 3 when only three tabs exist.
        setActivityTitle(mListOfFragment.get(position).getTabTitle());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
