/*
 * A web fragment that styles its WebView from the stylesheet. It sets a minimum font size and, for
 * transparent themes, loads a blurred background image from the artifacts storage folder through
 * the event's Picasso context. The image is loaded into a lazily created target, which styles the
 * bitmap with a filter color and sets it as the fragment view's background.
 */
package com.dralatix.conference.htmlpageview.view.details;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class HtmlPageDetailsWebFragment extends QMWebFragment{

    /**
     * Held in a field because Picasso keeps only a weak reference to targets. A target held only
     * by a local variable could be collected before the image arrives.
     */
    protected Target mTarget;

    public static HtmlPageDetailsWebFragment newInstance(Bundle bundle) {
        HtmlPageDetailsWebFragment f = new HtmlPageDetailsWebFragment();

        f.setArguments(bundle);

        return f;
    }

    @Override
    protected void styleViews() {
        WebSettings settings = webView.getSettings();

        //Use the stylesheet's default text size as the minimum font size for readability
        settings.setMinimumFontSize((int) styleSheet.getDefaultTextSize());

        //If the stylesheet is using a transparency theme, fetch the blurred image and set it as the background manually
        if(styleSheet.isThemeTransparent()){
            QMFileManager fileManager = new QMFileManagerCore(mContext);
            String imagePath = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg_blurred.png");
            qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getTransparentBackgroundQPicTarget());
        }
    }
    protected Target getTransparentBackgroundQPicTarget(){
        // Created once and then reused, so repeated styleViews calls load into the same target.
        if(mTarget == null){
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {

                    Drawable blurredBackgroundDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    // The bitmap is wrapped and styled with the transparent background filter
                    // color before it replaces the view's background.
                    BitmapDrawableUtility.styleDrawable(blurredBackgroundDrawable, getResources().getColor(R.color.info_booth_transparent_background_filter));
                    mView.setBackgroundDrawable(blurredBackgroundDrawable);
                }

                @Override
                public void onBitmapFailed(final Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                }
            };
        }
        return mTarget;
    }
}
