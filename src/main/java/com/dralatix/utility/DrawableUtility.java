/*
 * Looks up images by name, trying the quick event's artifacts folder before the app's drawables,
 * with an optional default resource. fastblur runs boxBlur three times over rows and then columns,
 * passing pixels between two arrays, while clamp and index map each position into the flat array.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

/**
 * Finds images by name: first among the quick event's downloaded artifacts, then among the app's
 * drawables.
 */
public class DrawableUtility {

	private static final String PNG = ".png";

	private DrawableUtility() {
	}

	/**
	 * @param name image name; without an extension, ".png" is added
	 * @return the drawable, or null when neither an artifact nor a drawable has that name
	 */
	public static Drawable getDrawable(Context context, String name, QMQuickEvent qmQuickEvent) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// A dot at index 0 does not count, so ".icons" becomes ".icons.png"; "logo" becomes
		// "logo.png" and "logo.jpg" stays as it is.
		boolean hasExtension = name.lastIndexOf('.') > 0;
		String fileName = hasExtension ? name : name + PNG;
		if (qmQuickEvent != null) {
			QMFileManager fileManager = new QMFileManagerCore(context);
			File file = fileManager.getFile(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, fileName);
			if (file != null && file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					return new BitmapDrawable(context.getResources(), bitmap);
				}
			}
		}
		// Resource names carry no extension, so "logo.jpg" is looked up as drawable "logo";
		// getIdentifier returns 0 when no such drawable exists.
		String resourceName = hasExtension ? name.substring(0, name.lastIndexOf('.')) : name;
		int resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
		if (resourceId != 0) {
			return ContextCompat.getDrawable(context, resourceId);
		}
		return null;
	}

	/**
	 * As {@link #getDrawable(Context, String, QMQuickEvent)}, with the given drawable when nothing has the name.
	 */
	public static Drawable getDrawable(Context context, String name, int defaultResourceId, QMQuickEvent qmQuickEvent) {
		Drawable drawable = getDrawable(context, name, qmQuickEvent);
		if (drawable == null && defaultResourceId != 0) {
			drawable = ContextCompat.getDrawable(context, defaultResourceId);
		}
		return drawable;
	}

	/**
	 * A blurred copy of the bitmap: a box blur of the given radius, run three times across and down.
	 */
	public static Bitmap fastblur(Bitmap source, int radius) {
		if (source == null || radius < 1) {
			return null;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] buffer = new int[w * h];
		// Three box passes approximate a Gaussian blur; rows go from pixels to buffer and columns
		// come back, so each pass ends in pixels.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, radius, true);
			boxBlur(buffer, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the sums with the window around position 0, clamping positions before the
			// start; for radius 2 the first pixel counts three times, then pixels 1 and 2.
			for (int i = -radius; i <= radius; i++) {
				int p = in[index(line, clamp(i, length), w, horizontal)];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			int count = radius * 2 + 1;
			for (int i = 0; i < length; i++) {
				// Each channel is its window sum divided by 2 * radius + 1, so it stays within 0
				// to 255, and the four are packed back into one ARGB int.
				out[index(line, i, w, horizontal)] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
				// Slides the window one step: pixel i - radius leaves and pixel i + radius + 1
				// enters, both clamped to the line's edges.
				int pOut = in[index(line, clamp(i - radius, length), w, horizontal)];
				int pIn = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		// Rows are stored one after another, so along a row the index is line * w + i and down a
		// column it is i * w + line.
		return horizontal ? line * w + i : i * w + line;
	}
}
