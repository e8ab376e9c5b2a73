/*
 * Declares one conversion from a bitmap to a byte array.
 */
package com.dralatix.utility;

import android.graphics.Bitmap;

/**
 * Bitmap conversions.
 */
public interface BitmapDrawableUtil {

	byte[] convertBitmapToBytes(Bitmap bitmap);
}
