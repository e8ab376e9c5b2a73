/*
 * Implements the bitmap conversion by handing the bitmap straight to the static
 * BitmapDrawableUtility helper.
 */
package com.dralatix.utility;

import android.graphics.Bitmap;

/**
 * Bitmap conversions through BitmapDrawableUtility.
 */
public class BitmapDrawableUtilImpl implements BitmapDrawableUtil {

	@Override
	public byte[] convertBitmapToBytes(Bitmap bitmap) {
		return BitmapDrawableUtility.getBitmapBytes(bitmap);
	}
}
