/*
 * Static helpers for colouring, transforming, loading and saving bitmaps and drawables on Android.
 * The colour helpers derive a pressed shade by lightening dark colours and darkening light ones
 * (decided by isColorDark). That shade feeds state-list or tinted backgrounds for buttons and edit
 * texts. The loading helpers read images through the content resolver, optionally downsampling
 * with a bounds-only decode followed by calculateInSampleSize, and read the EXIF orientation so
 * callers can pass the angle to rotateBitmap. The writing helpers compress bitmaps into the cache
 * directory (external preferred, internal as fallback) or the artifacts folder, and
 * getBlurredBackground uses the artifacts folder as a cache for a blurred copy of the main
 * background. Most failures are logged and turned into a null, zero or false return rather than
 * thrown.
 */
package com.dralatix.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDrawableUtility {

	/**
	 * Log tag passed to QL for every message written by this class.
	 */
	private static final String TAG = BitmapDrawableUtility.class.getName();

	/**
	 * Callback contract that receives the path of an image whose view was clicked; nothing in this
	 * class calls it.
	 */
	public interface BitmapDrawableUtilityCallback {

		public void imageViewClicked(String imagePath);
		
	}

	/**
	 * Takes in a Uri as provided by an intent to upload or edit an Image.  Tries to decode to an actual Filestream.
	 * @param context
	 * @param uri
	 * @return
	 * @throws FileNotFoundException
	 */
    public static FileInputStream getImageFileInputStream(Context context, Uri uri) throws FileNotFoundException {
        FileInputStream in = (FileInputStream) context.getContentResolver().openInputStream(uri);
        return in;
    }

    /**
     * Styles a given Drawable with color, used typically in styling an ImageView.
     * @param d
     * @param color
     */
	public static void styleDrawable(Drawable d, int color) {
		// A null drawable is ignored instead of throwing.
		if (d != null) {
			// LightingColorFilter multiplies each channel by the matching channel of color divided
			// by 255 and adds nothing, so white pixels take exactly the given color and black
			// pixels stay black.
			LightingColorFilter lcf = new LightingColorFilter(color, 0);
			d.setColorFilter(lcf);
		}
	}
	
	/**
     * Styles a given ImageView and color, used typically in styling an ImageView.
     * @param imageView
     * @param color
     */
    public static void styleImageView(ImageView imageView, int color) {
        // Same multiply-only tint as styleDrawable, applied to the view instead of one drawable,
        // and skipped when the view is null.
        if (imageView != null) {
            LightingColorFilter lcf = new LightingColorFilter(color, 0);
            imageView.setColorFilter(lcf);
        }
    }

	/**
	 * styles the button with the given resourceId to the given color
	 * @param c
	 * @param resourceId
	 * @param color
	 */
	public static void styleNinepatchButton(Context c, int resourceId,
											Button button, int color) {
		// Delegates using getPressedColor with its default shift of 60 per channel.
		styleNinepatchButton(c, resourceId, button, color, getPressedColor(color));
	}
	
	/**
	 * styles the button with the given resourceId to the given color
	 * @param c
	 * @param resourceId
	 * @param color
	 */
	public static void styleNinepatchButton(Context c, int resourceId,
			Button button, int color, int pressedColor) {
		if (button != null) {
			StateListDrawable sld = new StateListDrawable();
			styleStates(c, resourceId, sld, color, pressedColor);

			// setBackgroundDrawable is used so the call also works on API levels below Jelly Bean.
			button.setBackgroundDrawable(sld);
		}
	}

    /**
     * @param c
     * @param resourceId
     * @param et
     * @param color
     */
    public static void styleNinepatchEditText(Context c, int resourceId, EditText et, int color) {
    
        // Like the button variant, the pressed shade defaults to getPressedColor(color).
        styleNinepatchEditText(c, resourceId, et, color, getPressedColor(color));
    
    }

	/**
	 * @param c
	 * @param resourceId
	 * @param et
	 * @param color
	 */
	public static void styleNinepatchEditText(Context c, int resourceId, EditText et, int color, int pressedColor) {

		if (et != null) {
			StateListDrawable sld = new StateListDrawable();
			styleStates(c, resourceId, sld, color, pressedColor);
			et.setBackgroundDrawable(sld);
		}
	}
	
    /**
     * Builds the pressed, selected and normal nine-patch states for one drawable resource;
     * resourceId must point to a nine-patch, because every state reuses its chunk.
     */
    private static void styleStates(Context c, int resourceId, StateListDrawable sld, int color, int pressedColor) {

		Drawable dNormal = c.getResources().getDrawable(resourceId); // normal
																		// background

		// create new bitmap from return value of button
		Paint p = new Paint(); // define new paint to pass to the color filter

		// The resource is decoded a second time as a raw bitmap so it can be redrawn through a
		// color filter; the drawable from getDrawable is kept untouched for the final state.
		Bitmap bOrig = BitmapFactory.decodeResource(c.getResources(), resourceId);
		
		// Fresh ARGB_8888 bitmaps the same size as the original receive the tinted copies; a plain
		// bitmap carries no nine-patch chunk, so the chunk of bOrig is attached when the
		// NinePatchDrawables are built.
		Bitmap bNormal = Bitmap.createBitmap(bOrig.getWidth(),
				bOrig.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bPress = Bitmap.createBitmap(bOrig.getWidth(),
				bOrig.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas cNormal = new Canvas(bNormal);
		// One Paint is reused for both draws; its filter is swapped between them, so each canvas
		// must be drawn before the next setColorFilter call.
		p.setColorFilter(new LightingColorFilter(color, 0));
		// draw to canvas with modified color
		cNormal.drawBitmap(bOrig, 0, 0, p);

		Canvas cPressed = new Canvas(bPress);
		// The pressed copy uses pressedColor, which is also shown for the selected state.
		p.setColorFilter(new LightingColorFilter(pressedColor, 0));
		// draw to canvas with modified color
		cPressed.drawBitmap(bOrig, 0, 0, p);

		// DRAWABLES IN ORDER OF ANDROID:STATE
		sld.addState(
				new int[] { android.R.attr.state_pressed },
				new NinePatchDrawable(c.getResources(), bPress, bOrig
						.getNinePatchChunk(), new Rect(), null)); // pressed
		// A StateListDrawable picks the first entry whose state set matches, so pressed and
		// selected must be added before the empty set, which matches every state.
		sld.addState(
				new int[] { android.R.attr.state_selected },
				new NinePatchDrawable(c.getResources(), bPress, bOrig
						.getNinePatchChunk(), new Rect(), null)); // selected
		sld.addState(
				new int[] {},
				new NinePatchDrawable(c.getResources(), bNormal, bOrig
						.getNinePatchChunk(), new Rect(), null)); // normal
		// This entry comes after the empty state set, which already matches every state.
		sld.addState(new int[] { android.R.attr.state_last }, dNormal); // default

	}

	/**
	 * Default shift of 60 per channel: dark colours get 60 added and light ones 60 subtracted.
	 */
	public static int getPressedColor(int color){
		int colorDiscrepancy = 60;

		return getPressedColor(color, colorDiscrepancy);
	}

	public static int getPressedColorByPercentage(int color, int percentage){
		// Turns a percentage into a per-channel shift with integer math, e.g. 50 gives 50 * 255 /
		// 100 = 127.
		return getPressedColor(color, percentage * 255 / 100);
	}

	/**
	 * Moves each RGB channel toward the opposite brightness by colorDiscrepancy, clamped to
	 * 0..255. For example 0x336699 (51, 102, 153) has a luma of 92, so it counts as dark and
	 * becomes (111, 162, 213); white becomes (195, 195, 195). Color.rgb always makes the result
	 * fully opaque, so any alpha in color is dropped.
	 */
	public static int getPressedColor(int color, int colorDiscrepancy){
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int pressedColor;

		if(isColorDark(color)){
			red = Math.min(255, red + colorDiscrepancy);
			green = Math.min(255, green + colorDiscrepancy);
			blue = Math.min(255, blue + colorDiscrepancy);
			pressedColor = Color.rgb(red, green, blue);
		} else {
			red = Math.max(0, red - colorDiscrepancy);
			green = Math.max(0, green - colorDiscrepancy);
			blue = Math.max(0, blue - colorDiscrepancy);
			pressedColor = Color.rgb(red, green, blue);
		}

		return pressedColor;
	}

    public static void styleButton(Button button, int color){

		// Masking with 0xFFFFFF and formatting as #RRGGBB drops the alpha, so parseColor below
		// yields fully opaque colours for both states.
		String colorString = String.format("#%06X", (0xFFFFFF & color));
		String pressedColorString = String.format("#%06X", (0xFFFFFF & getPressedColor(color)));

		// The pressed entry is listed first because ColorStateList also uses the first matching
		// state set; every other state falls to the not-pressed colour.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed}, // pressed
				new int[] { -android.R.attr.state_pressed}  // default
		};

		int[] colors = new int[] {
				Color.parseColor(pressedColorString),
				Color.parseColor(colorString)
		};

		ColorStateList csl = new ColorStateList(states, colors);

		Drawable backgroundDrawable = button.getBackground();

		// The existing background is wrapped so a tint list can be applied through the compat
		// library on older platforms, then set back as the background.
		Drawable wrappedDrawable = DrawableCompat.wrap(backgroundDrawable);
		DrawableCompat.setTintList(wrappedDrawable, csl);

		// setBackground exists only from Jelly Bean; earlier versions need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			button.setBackground(wrappedDrawable);
		} else {
			button.setBackgroundDrawable(wrappedDrawable);
		}

	}

    public static int setAlphaForColor(int alphaPercentage, int color){
		// A percentage outside 0..100 returns the colour unchanged instead of clamping it.
		if (alphaPercentage >= 0 && alphaPercentage <= 100){
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);

			// Integer math truncates, e.g. 50 gives 127 and 100 gives 255.
			int alpha = (alphaPercentage * 255) / 100;

			return Color.argb(alpha, red, green, blue);
		} else {
			return color;
		}
	}

	/**
	 * Uses weighted luma (0.299 R, 0.587 G, 0.114 B) truncated to int; below 128 counts as dark.
	 * Pure red gives 76 and is dark, pure green gives 149 and is light. Alpha is ignored.
	 */
	public static boolean isColorDark(int color){
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		return  ((int) (0.299 * red + 0.587 * green + 0.114 * blue) < 128);
	}


    /**
     * Generates int color representation of a color from the int base colour and values for the transparency value of the color
     * @param baseColour a 6 digit hexadecimal representation of a color EX: 0xFFFFFF
     * @param transparency an integer value between 0 and 255 with 0 being completely transparent and 255 being completely opaque
     * @return the result int color that is accepted as a paint color
     */
    public static int addAlphaToColor(int baseColour, int transparency) {

		// Keeps the RGB of baseColour and replaces whatever alpha it had with transparency.
		return Color.argb(transparency, Color.red(baseColour), Color.green(baseColour), Color.blue(baseColour));
    }

    /**
     * Calculates the opacity/transparency of a color given the base color value and a percentage of what opacity value is to be
     * @param baseColour 6 digit hexadecimal representation of a color EX: 0xFFFFFF
     * @param percentage between 0 and 100
     * @return the result int color that is accepted as a paint color
     */
    public static int calculateOpacityByPercentage(int baseColour, double percentage) {

        // Rounds rather than truncates, so 50.0 gives round(127.5) = 128, while setAlphaForColor
        // gives 127 for the same percentage.
        int alpha = (int) Math.round((percentage/100) * 255);

		return addAlphaToColor(baseColour, alpha);
    }

    /**
     * Applies a black opacity drawn to an image to darken it out.  The greater the percentage, the more opaque the black, the darker the image
     * @param imageToDarken the ImageView of interest
     * @param percentage between 0 and 100
     */
    public static void darkenBackgroundImageColour(ImageView imageToDarken, int percentage) {
        final int BLACK_COLOUR = 0xFF000000;

        // Dividing by 100.0 keeps the division in floating point; integer division would give 0
        // for anything below 100. For example, 40 gives round(102.0) = 102.
        int alpha = (int) Math.round((percentage/100.0) * 255);
        int darkeningColour = addAlphaToColor(BLACK_COLOUR, alpha);

        // SRC_ATOP paints the translucent black only where the image has opaque pixels, so
        // transparent areas stay transparent.
        imageToDarken.setColorFilter(darkeningColour, PorterDuff.Mode.SRC_ATOP);
    }

    public static Bitmap getCircleBitmap(Bitmap scaledBitmap, int pixels) {
		
		// The output has the same size as the input; a non-square input yields an ellipse instead
		// of a circle.
		Bitmap output = Bitmap.createBitmap(scaledBitmap.getWidth(),
				scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// Clears the new bitmap to fully transparent, so everything outside the oval stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(Color.RED);
		// The oval is drawn filled (the default style) as a mask; its colour does not matter,
		// because SRC_IN below keeps only the alpha of what is already on the canvas.
		canvas.drawOval(rectF, paint);

		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(4);
		// With SRC_IN the bitmap's pixels survive only where the oval was drawn, which gives the
		// round crop; the stroke colour and width set just before have no visible effect on a
		// bitmap draw.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaledBitmap, rect, rect, paint);

		return output;
	}

    public static Bitmap getBitmapFromPath(Context ctx, QMContext qmContext, String filePath) {
		Bitmap b = null;

		Uri filePathUri = Uri.parse(filePath);

		try {
			InputStream localInputStream = ctx.getContentResolver().openInputStream(filePathUri);
			// decodeStream returns null for data it cannot decode, so callers must handle null
			// both in that case and when opening fails.
			b = BitmapFactory.decodeStream(localInputStream);
			localInputStream.close();
		} catch (Exception e){
			QL.tag(qmContext, TAG).e("Could not load image to crop", e);
		}

		return b;
	}

    public static byte[] getBitmapBytes(Bitmap bitmap) {
		
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		
		// Compresses as JPEG at quality 70 into memory; null is returned only when compress
		// reports failure.
		if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70 /* quality */,
				blob)) {
			
			byte[] array = blob.toByteArray();
			return array;
		} else {
			return null;
		}
		
	}

    public static Bitmap scaleBitmap(Context ctx, Bitmap bitmap, int dpTarget) {
		Bitmap scaledBitmap;
		
		// The target is given in dp and turned into pixels, so the result has the same on-screen
		// size at any density.
		float pxTarget = ActivityUtility.convertDipToPx(ctx, dpTarget);
		
		// measure picture size, set max dimension
		double scale = Math.min(pxTarget / bitmap.getHeight(), pxTarget / bitmap.getWidth());
		
		// The smaller ratio fits the longer side to the target while keeping the aspect ratio,
		// e.g. a 400x800 bitmap with a 200 px target gives scale 0.25 and 100x200. Smaller images
		// are scaled up the same way.
		scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (scale * (double) bitmap.getWidth()), 
				(int) (scale * (double) bitmap.getHeight()), true);
		
		return scaledBitmap;
	}

    public static Bitmap rotateBitmap(Bitmap originalSource, float rotation) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(rotation);
	    // Creates a new bitmap from the full source transformed by the matrix, with filtering; for
	    // 90 or 270 degrees the width and height swap.
	    Bitmap rotatedBitmap = Bitmap.createBitmap(originalSource, 0, 0, originalSource.getWidth(), originalSource.getHeight(), matrix, true);
	    return rotatedBitmap;
	}

    public static BitmapDrawable getDrawableFromCacheDirector(Context context, String fileName) {
		BitmapDrawable drawable = null;

		// The external cache is preferred and the internal cache is used when external storage is
		// unavailable, the same order exportBitmapToCacheDirectory writes in, so files saved there
		// are found here.
		File localcacheDir = context.getExternalCacheDir();
		if (localcacheDir == null) {
			localcacheDir = context.getCacheDir();	
		}
		
		File newBitmapFile = new File(localcacheDir.getAbsoluteFile(), fileName);
		
		// Returns null when the file does not exist.
		if (newBitmapFile.exists()) {
			drawable = new BitmapDrawable(
					context.getResources(),
					newBitmapFile.getAbsolutePath()
			);
		}
		
		return drawable;
	}

    public static Uri getTempImageOutputFileUri(Context context, QMContext qmContext) {
	    
	    File localcacheDir = context.getExternalCacheDir();
		if (localcacheDir == null) {
			localcacheDir = context.getCacheDir();	
		}
	    Uri fileUri = null;
		try {
			ContentValues values = new ContentValues();
		    // The title is made unique with the current time in milliseconds.
		    values.put(MediaStore.Images.Media.TITLE, "qm_" + System.currentTimeMillis() + ".temp");
		    // Inserting into MediaStore yields a content URI that a camera intent can write to;
		    // the cache directory is only used in the error message. On failure the method returns
		    // null.
		    fileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			QL.tag(qmContext, TAG).e("Could not create temp file at " + localcacheDir.getAbsolutePath(), e);
		}
	    
		return fileUri;
	}

	public static void notifyImageOutputFileReady(Context context, File file){

		// Asks the media scanner to index the file so it shows up in galleries.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

    public static int getRotationForImageUri(Context context, QMContext qmContext, Uri imageUri){
		int rotation = 0;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// loadInBackground runs the query synchronously on the calling thread, so this should
			// not be called from the UI thread.
			CursorLoader loader = new CursorLoader(context, imageUri, proj, null, null, null);
			cursor = loader.loadInBackground();
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read; a missing DATA path leaves rotation at 0.
			cursor.moveToFirst();
			String picturePath = cursor.getString(column_index);
			if (picturePath != null) {
				rotation = BitmapDrawableUtility.getRotationForImage(qmContext, picturePath);
			}
		} catch (Exception e) {
			  // Any failure, such as a URI without a DATA column, is logged as a warning and 0 is
			  // returned.
			  QL.with(qmContext, TAG).w("Could not get photo rotation", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rotation;
	}

    public static int getRotationForImage(QMContext qmContext, String picturePath){
		int rotation = 0;

		try {
			ExifInterface exif = new ExifInterface(picturePath);
			// A missing orientation tag reads as ORIENTATION_NORMAL.
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three pure rotations are mapped to degrees; flipped or transposed
			// orientations fall through to 0. The value can be passed directly to rotateBitmap.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation= 180;
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270;
			}
		} catch (IOException e) {
			QL.with(qmContext, TAG).e(String.format("Unable to get photo rotation for image at %s", picturePath));
		}

		return rotation;
	}

    public static boolean exportBitmapToCacheDirectory(Context context, QMContext qmContext, Bitmap bitmap, String fileName) {
		
		boolean success = false;
		
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		if (bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* quality */,
				blob)) {
			
			byte[] imageBtyes = blob.toByteArray();
			
			File localcacheDir = context.getExternalCacheDir();
			if (localcacheDir == null) {
				localcacheDir = context.getCacheDir();	
			}
			
			try {
				
				File newBitmapFile = new File(localcacheDir.getAbsoluteFile(), fileName);
				

				// An existing file is deleted and not recreated here; FileOutputStream below
				// creates it again, so in both branches the file ends up holding only the new
				// bytes.
				if (newBitmapFile.exists()) {
					
					newBitmapFile.delete();
					
				} else {
					
					newBitmapFile.createNewFile();
					
				}
				
				Uri tempImageUri = Uri.fromFile(newBitmapFile);
				
				String filePath = tempImageUri.getPath();

				FileOutputStream fio;
				fio = new FileOutputStream(filePath);
				try {
					// Closing in finally releases the stream even when the write fails; that
					// exception then reaches the outer catch, and the method returns false.
					fio.write(imageBtyes);
				} finally {
					fio.close();
				}
				
				success = true;
				
			} catch (Exception e) {

				QL.tag(qmContext, TAG).e("Couldn't scale image", e);

			}
		}
		return success;
	}

    /**
     * Uses the size read by a bounds-only decode. When either side exceeds the request, the
     * shorter side is divided by its matching target and the result rounded. For example,
     * 4000x3000 with a 1000x1000 target gives round(3000/1000) = 3, and 1200x800 gives round(0.8)
     * = 1. The result is never below 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }
	    return inSampleSize;
	}

    public static Bitmap decodeSampledBitmap(Context ctx, QMContext qmContext, Uri filePath, int reqWidth, int reqHeight) {
		
		Bitmap bitmap = null;
		
		try {
			InputStream localInputStream = ctx.getContentResolver().openInputStream(filePath);
			 // First decode with inJustDecodeBounds=true to check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
	        // are allocated.
	        BitmapFactory.decodeStream(localInputStream, null, options);

	        // Calculate inSampleSize
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	        // Decode bitmap with inSampleSize set
	        options.inJustDecodeBounds = false;
	        // The first decode consumed the stream, so it is closed and reopened before the real
	        // decode.
	        localInputStream.close();
	        localInputStream = ctx.getContentResolver().openInputStream(filePath);
			bitmap = BitmapFactory.decodeStream(localInputStream, null, options);
			
			localInputStream.close();
		} catch (Exception e){
			// Any failure is logged and null is returned.
			QL.tag(qmContext, TAG).e("Could not load image to crop", e);
		}
		
		return bitmap;
	}

    public static boolean saveImageToArtifacts(Bitmap bitmapImage, String fileName, QMFileManager mFileManager, QMContext qmContext) {
		
		boolean success = false;
		
		// An empty file name makes getFilePath return the artifacts directory itself, which the
		// file name is then joined to.
		String directoryPath = mFileManager.getFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "");
		
        File image = new File(directoryPath, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(image);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // Set once the stream closes without an exception; the boolean from compress is not
            // checked.
            success = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
		return success;
	}

    public static Drawable getBlurredBackground(Context context, QMQuickEvent qmQuickEvent, QMContext qmContext) {
		
		// The blurred copy is looked up first, so it is built only once and later calls read the
		// cached file.
		Drawable blurredBackgroundDrawable = DrawableUtility.getDrawable(context, "image_main_bg_blurred.png", qmQuickEvent);
		
		if (blurredBackgroundDrawable == null) {//need to create the blurred image
			
			QMFileManager mFileManager = new QMFileManagerCore(context);
			

			String imagePath = mFileManager.getFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, 
					"image_main_bg.png");
			File file = new File(imagePath);
			
			Bitmap blurredBitmap = null;
			
			if (file.exists()) {
				
				try {

					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

					// Blurs with radius 20; the full-size decode plus the blur can exhaust memory,
					// and in that case nothing is saved.
					blurredBitmap = DrawableUtility.fastblur(bitmap, 20);
				} catch (OutOfMemoryError e) {
					QL.with(qmQuickEvent.getQMContext(), context).d("Ran out of memory while blurring background image");
				}
				
				//set the drawable and cache it
				if (blurredBitmap != null) {
					BitmapDrawableUtility.saveImageToArtifacts(blurredBitmap, "image_main_bg_blurred.png", mFileManager, qmContext);
					// The bitmap is recycled after saving because the returned drawable is loaded
					// from the saved file, not from this bitmap.
					blurredBitmap.recycle();
				}
			}
			
			// The second lookup returns null when the source image was missing or could not be
			// blurred.
			blurredBackgroundDrawable = DrawableUtility.getDrawable(context, "image_main_bg_blurred.png", qmQuickEvent);
		}
		
		return blurredBackgroundDrawable;
	}

    public static Drawable generateQRCode(Context ctx, QMContext qmContext, String messageText) {
		
		// Create QRCode Bitmap
		Writer writer = new QRCodeWriter();
		String finaldata;
		finaldata = messageText;
		Bitmap bmp = null;
		
		try {
			
			// Encodes the text as a 350x350 QR matrix; the bitmap below must match that size
			// because every cell is copied.
			BitMatrix bm = writer.encode(finaldata, BarcodeFormat.QR_CODE, 350, 350);
			bmp = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
			for(int i = 0; i < 350; i++) {//width
				for (int j = 0; j < 350; j++) {//height
				    // i runs along x and j along y, matching BitMatrix.get(x, y); set cells are
				    // black and the rest white.
				    bmp.setPixel(i, j, bm.get(i, j) ? Color.BLACK: Color.WHITE);
				}
			}
		} catch (WriterException e) {
			QL.tag(qmContext, TAG).e("error generating QRCode", e);
		}
		
		Drawable d = null;
		
		// A WriterException leaves bmp null, so the method then returns null instead of a
		// drawable.
		if (bmp != null) {
			
			d = new BitmapDrawable(ctx.getResources(), bmp);
			
		}
		
		return d;
	}
}
