/*
 * Decodes an image from a URI string on a background thread for the crop screen. The image is
 * downsampled for the requested window size, scaled by BitmapDrawableUtility.scaleBitmap with 600,
 * and rotated when the angle is non-zero. Any failure is logged and yields null, which the caller
 * treats as an image it cannot load.
 */
package com.dralatix.conference.settings.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.BitmapDrawableUtility;

public class ImageBitmapLoader extends AsyncTaskLoader<Bitmap> {

    private String imagePath;
    private int reqHeight;
    private int reqWidth;
    QMContext mQMContext;
    private int rotationAngle = 0;

    public ImageBitmapLoader(Context context, QMContext qmContext, String imagePath, int reqHeight, int reqWidth, int rotationAngle) {
        super(context);
        this.imagePath = imagePath;
        this.reqHeight = reqHeight;
        this.reqWidth = reqWidth;
        this.rotationAngle = rotationAngle;
        this.mQMContext = qmContext;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Loading starts unconditionally each time the loader is started; no earlier result is
        // kept and redelivered here.
        forceLoad();
    }

    @Override
    public Bitmap loadInBackground() {
        Uri imageUri = Uri.parse(imagePath);
        Bitmap bm = null;
        try {
            bm = BitmapDrawableUtility.decodeSampledBitmap(getContext(), mQMContext, imageUri, reqWidth, reqHeight);
            Bitmap scaledBM = BitmapDrawableUtility.scaleBitmap(getContext(), bm, 600);
            if(bm != null) {
            	bm.recycle();
            }
            if (rotationAngle == 0) {
                return scaledBM;
            } else {
                // The scaled copy is recycled once the rotated copy exists, so only the returned
                // bitmap is left for the caller.
                Bitmap rotatedBM = BitmapDrawableUtility.rotateBitmap(scaledBM, rotationAngle);
                scaledBM.recycle();
                return rotatedBM;
            }
        } catch (Exception e) {
            QL.with(mQMContext, this).e("Could not load image to crop", e);
            return null;
        } finally {
            if (bm != null) {
                bm.recycle();
            }
        }
    }
}
