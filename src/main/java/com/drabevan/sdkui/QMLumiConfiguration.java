/*
 * Holds styling colors, a background image path, a transparency flag and session and message-board
 * details read once from a Bundle, and exposes them through getters and setters. With the
 * transparency flag on, the primary, secondary and background getters return fixed values instead
 * of the stored ones, and getLumiBundle writes these getter results into a new Bundle. getString
 * looks label keys up in the original Bundle, falling back to the key itself. Static helpers load
 * a drawable from a file path, downsampled to a screen size cached in static fields, with a
 * drawable-resource fallback, and also sanitize paths, test text for emptiness and format
 * messages.
 */
package com.drabevan.sdkui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.io.File;
import java.text.MessageFormat;

public class QMLumiConfiguration {

	/**
	 * Index values for getColor, each selecting resource color C1 to C6; any other index yields
	 * white.
	 */
	public static final int COLOR_C1 = 1;
	public static final int COLOR_C2 = 2;
	public static final int COLOR_C3 = 3;
	public static final int COLOR_C4 = 4;
	public static final int COLOR_C5 = 5;
	public static final int COLOR_C6 = 6;

	/**
	 * Bundle keys read by the constructor; getLumiBundle writes every one of these styling keys
	 * back.
	 */
	public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
	public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
	public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
	public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
	public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
	public static final String BACKGROUND_IMAGE_PATH = "backgroundImagePath";  
	public static final String STYLE_USE_TRANSPARENT_VIEW = "useTransparentView";  
   	/**
   	 * Of these session and board keys, getLumiBundle copies only the joined session id and the
   	 * project id; the session name and the board id and name are not carried over.
   	 */
   	public static final String LUMI_JOINED_SESSION_ID = "lumiJoinedSessionId";   
    public static final String LUMI_PROJECT_ID = "lumiProjectId";    
    public static final String LUMI_SESSION_NAME = "lumiSessionName";   
    public static final String LUMI_MESSAGE_BOARD_ID = "lumiMessageBoardId";    
    public static final String LUMI_MESSAGE_BOARD_NAME = "lumiMessageBoardName";  

	/**
	 * Label keys are resolved through getString, which returns the key itself when the Bundle has
	 * no entry for it.
	 */
	public static final String LABEL_LUMI_SHARE_YOUR_THOUGHTS = "LABEL_LUMI_SHARE_YOUR_THOUGHTS";

    /**
     * Matches one tag from a < to the next >, so isEmpty treats <p> </p> as empty.
     */
    public static final String REGEX_HTML_TAGS = "<[^>]*>";

  	/**
  	 * Screen size cache shared by all instances; zero means not yet measured, and once a value is
  	 * stored the getters return it without asking the display again.
  	 */
  	private static int SCREEN_WIDTH = 0;
	private static int SCREEN_HEIGHT= 0;

  	/**
  	 * The Bundle as given, possibly null, kept for getBundle and getString.
  	 */
  	private Bundle mBundle;

  	private int mPrimaryColor;
  	private int mSecondaryColor;
  	private int mTertiaryColor;

  	private int mBackgroundColor;
  	private int mBarTintColor;
  	private String mBackgroundImagePath;
  	private boolean mIsTransparent;

  	private int mSessionId;
  	private int mProjectId;
  	private String mSessionName;
  	private int mMessageBoardId;
  	private String mMessageBoardName; 

	/**
	 * A null Bundle leaves every field at its Java default: colors and ids 0, strings null,
	 * transparency false. Missing int keys also read as 0.
	 */
	public QMLumiConfiguration(Bundle aBundle) {
		mBundle = aBundle;
    	if(aBundle != null) {
    		mPrimaryColor = aBundle.getInt(STYLE_PRIMARY_RGB_COLOR, 0); 
    		mSecondaryColor = aBundle.getInt(STYLE_SECONDARY_RGB_COLOR, 0);
    		mTertiaryColor = aBundle.getInt(STYLE_TERTIARY_RGB_COLOR, 0);
    		mBackgroundColor = aBundle.getInt(STYLE_BACKGROUND_DEFAULT_RGB_COLOR, 0);
    		mBarTintColor = aBundle.getInt(STYLE_BAR_TINT_RGB_COLOR, 0);
    		mBackgroundImagePath = aBundle.getString(BACKGROUND_IMAGE_PATH);
    		// getBoolean without a default gives false when the key is absent.
    		mIsTransparent = aBundle.getBoolean(STYLE_USE_TRANSPARENT_VIEW);
       		mSessionId = aBundle.getInt(LUMI_JOINED_SESSION_ID, 0);
    		mProjectId = aBundle.getInt(LUMI_PROJECT_ID, 0);
    		mSessionName = aBundle.getString(LUMI_SESSION_NAME);
    		mProjectId = aBundle.getInt(LUMI_PROJECT_ID, 0);
    		mSessionName = aBundle.getString(LUMI_SESSION_NAME);
    		mMessageBoardId = aBundle.getInt(LUMI_MESSAGE_BOARD_ID, 0);
    		mMessageBoardName = aBundle.getString(LUMI_MESSAGE_BOARD_NAME);
    	}
    }
  
  	 /**
  	  * Looks up the framework id named action_bar_container at run time; the result is null when
  	  * no such view is found in the decor view, and the cast fails if the view found is not a
  	  * ViewGroup.
  	  */
  	 public static ViewGroup getActionBarView(Activity activity) {
        int res_id = activity.getResources().getIdentifier("action_bar_container", "id", "android");
        Window w = activity.getWindow();
        View abview = w.getDecorView().findViewById(res_id);

        return (ViewGroup) abview;
    }


	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * Values come through the getters, so with transparency on the Bundle holds Color.WHITE for
	 * primary and secondary and 0x5c393939 for background, not the stored colors.
	 */
	public Bundle getLumiBundle() {
		Bundle newBundle = new Bundle();

		newBundle.putInt(STYLE_PRIMARY_RGB_COLOR, getPrimaryColor());
		newBundle.putInt(STYLE_SECONDARY_RGB_COLOR, getSecondaryColor());
		newBundle.putInt(STYLE_TERTIARY_RGB_COLOR, getTertiaryColor());
		newBundle.putInt(STYLE_BACKGROUND_DEFAULT_RGB_COLOR, getBackgroundColor());
		newBundle.putInt(STYLE_BAR_TINT_RGB_COLOR, getBarTintColor());
		newBundle.putBoolean(STYLE_USE_TRANSPARENT_VIEW, getIsTransparent());
		newBundle.putInt(LUMI_JOINED_SESSION_ID, getSessionId());
		newBundle.putInt(LUMI_PROJECT_ID, getProjectId());
		newBundle.putString(BACKGROUND_IMAGE_PATH, getBackgroundImagePath());

		return newBundle;
	}

	 /**
	  * Maps an index to a resource color: getColor(ctx, 3) returns R.color.C3, while 0 or 7 fall
	  * to the default branch and return white.
	  */
	 public int getColor(Context aContext, int aIndex) {
        int ret = 0;
        switch (aIndex) {
            case QMLumiConfiguration.COLOR_C1:
                ret = aContext.getResources().getColor(R.color.C1);
                break;
            case QMLumiConfiguration.COLOR_C2:
                ret = aContext.getResources().getColor(R.color.C2);
                break;
            case QMLumiConfiguration.COLOR_C3:
                ret = aContext.getResources().getColor(R.color.C3);
                break;
            case QMLumiConfiguration.COLOR_C4:
                ret = aContext.getResources().getColor(R.color.C4);
                break;
            case QMLumiConfiguration.COLOR_C5:
                ret = aContext.getResources().getColor(R.color.C5);
                break;
            case QMLumiConfiguration.COLOR_C6:
                ret = aContext.getResources().getColor(R.color.C6);
                break;
            default:
                ret = aContext.getResources().getColor(android.R.color.white);
        }

        return ret;
    }


 	 /**
 	  * With transparency on this returns Color.WHITE whatever was set, so setPrimaryColor has no
 	  * visible effect until the flag is turned off.
 	  */
 	 public int getPrimaryColor() {
		return mIsTransparent ? Color.WHITE : mPrimaryColor ;
	}


 	public void setPrimaryColor(int aColor) {
		mPrimaryColor = aColor;
	}

	public int getSecondaryColor() {
		return mIsTransparent ? Color.WHITE : mSecondaryColor;
	}

	public void setSecondaryColor(int aColor) {
		mSecondaryColor = aColor;
	}

	/**
	 * Tertiary and bar tint colors ignore the transparency flag.
	 */
	public  int getTertiaryColor() {
		return mTertiaryColor;
	}

	public void setTertiaryColor(int aColor) {
		mTertiaryColor = aColor;
	}

	/**
	 * In transparent mode the fixed color 0x5c393939 replaces the stored background.
	 */
	public int getBackgroundColor() {
		return mIsTransparent ? 0x5c393939 : mBackgroundColor;
	}

	public void setBackgroundColor(int aColor) {
		mBackgroundColor = aColor;
	}

	public int getBarTintColor() {
		return mBarTintColor;
	}

	public void setBarTintColor(int aColor) {
		mBarTintColor = aColor;
	}

	public  String getBackgroundImagePath() {
		return mBackgroundImagePath;
	}

	public void setBackgroundImagePath(String aPath) {
		mBackgroundImagePath = aPath;
	}

	public boolean getIsTransparent() {
		return mIsTransparent;
	}

	/**
	 * Changing this flag alters what the primary, secondary and background getters return without
	 * touching the stored colors.
	 */
	public void setIsTransparent(boolean aBool) {
		mIsTransparent = aBool;
	}

	public int getSessionId() {
		return mSessionId;
	}

	public void setSessionId(int aSessionId) {
		mSessionId = aSessionId;
	}

	public int getProjectId() {
		return mProjectId;
	}

	public void setProjectId(int aProjectId) {
		mProjectId = aProjectId;
	}

	public String getSessionName() {
		return mSessionName;
	}

	public void setSessionName(String aSessionName) {
		mSessionName = aSessionName;
	}

	public String getMessageBoardName() {
		return mMessageBoardName;
	}

	public void setMessageBoardName(String aName) {
		mMessageBoardName = aName;
	}

	public int getMessageBoardId() {
		return mMessageBoardId;
	}

	public void setMessageBoardId(int aId) {
		mMessageBoardId = aId;
	}
		
    /**
     * Returns the Bundle's string for the key, or the key itself when the Bundle is null, lacks
     * the key or maps it to null; getString(LABEL_LUMI_SHARE_YOUR_THOUGHTS) with no entry yields
     * LABEL_LUMI_SHARE_YOUR_THOUGHTS.
     */
    public String getString(String aKey) {
        return mBundle == null ? aKey : mBundle.getString(aKey, aKey);
    }


	public static void styleImageView(ImageButton aButton, int aColor) {
        if(aButton != null) {
            // LightingColorFilter multiplies each channel by aColor and adds nothing, so white
            // areas take aColor and black stays black; a null button is ignored.
            LightingColorFilter filter = new LightingColorFilter(aColor, 0);
            aButton.setColorFilter(filter);
        }
    }


	/**
	 * Returns null for a null or empty path. Otherwise decodes the file at a size scaled down
	 * toward the screen, and if that gives no bitmap, tries a drawable resource named after the
	 * path.
	 */
	public static Drawable getDrawable(Context aContext, String path) {

        Drawable drawable = null;

        if (TextUtils.isEmpty(path)) {
            return drawable;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the decoded bitmap at its pixel size rather than scaling it for
        // screen density.
        options.inScaled = false;
        // With no patterns given, sanitizing only replaces line breaks with underscores.
        path = QMLumiConfiguration.sanitizedFilePath(path);
        // This first decode only fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize then reads them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Must be reset before the real decode, or the second call would again return no bitmap.
        options.inJustDecodeBounds = false;
        // Screen size comes from the static cache, so aContext must be non-null on the first call
        // that fills it.
        int sampleSize = QMLumiConfiguration.calculateInSampleSize(options, QMLumiConfiguration.getWindowWidth(aContext), QMLumiConfiguration.getWindowHeight(aContext));
        options.inSampleSize = sampleSize;
        Bitmap bitmap = null;

        File imageFile = new File(path);


        // A missing file skips decoding and goes straight to the resource fallback.
        if(imageFile.exists()) {
             try {
                    // An OutOfMemoryError here is swallowed, leaving bitmap null, which also leads
                    // to the fallback.
                    bitmap = BitmapFactory.decodeFile(path, options);
             } catch (OutOfMemoryError ooe) {

             }

         }
         if (bitmap != null) {
             // A null context builds the drawable without Resources; the fallback branch below
             // does need a context.
             if(aContext == null) {
                drawable = new BitmapDrawable(null,bitmap);
             } else {
                drawable = new BitmapDrawable(aContext.getResources(), bitmap);
             }
        } else {
            // fall back to a drawable resource of the same name
            path = path.replaceAll(".png","");
            // replaceAll takes a regular expression, so the dot matches any character before png.
            // getIdentifier returns 0 when no drawable of that name exists in the app package, and
            // a name with slashes cannot be a resource name, so only bare names such as bg.png can
            // match a resource bg.
            int imageRsId = aContext.getResources().getIdentifier(path, "drawable", aContext.getPackageName());
            if (imageRsId != 0) {
                drawable = aContext.getResources().getDrawable(imageRsId);
            } else {
                drawable = null;
            }
        }

        return drawable;
    }
    /**
     * Tests actualPath against a pattern: no star means a case-insensitive equality test, a
     * leading star an endsWith test, a trailing star a startsWith test, and an inner star both.
     * Only the first star acts as a wildcard, the wildcard tests are case-sensitive, and a null
     * actualPath throws NullPointerException.
     */
    private static boolean pathMatches(String actualPath, String expectedPath) {
        boolean isMatch = true;
        int wilcardPosition = expectedPath.indexOf("*");
        if (wilcardPosition == -1) {
            isMatch = actualPath.equalsIgnoreCase(expectedPath);
        } else if (expectedPath.charAt(0) == '*') {
            // leading wildcard
            isMatch = actualPath.endsWith(expectedPath.substring(1));
        } else if (wilcardPosition == (expectedPath.length() - 1)) {
            // trailing wildcard
            String checkString = expectedPath.substring(0, expectedPath.length() - 1);
            isMatch = actualPath.startsWith(checkString);
        } else { // embedded wildcard
            String startString = expectedPath.substring(0, wilcardPosition);
            String endString = expectedPath.substring(wilcardPosition + 1);
            // The prefix and suffix may overlap: ab*ba matches aba.
            isMatch = actualPath.startsWith(startString) && actualPath.endsWith(endString);
        }
        return isMatch;
    }
    /**
     * The first call asks the WindowManager for the default display's metrics and caches the pixel
     * height; later calls do not use the context at all.
     */
    public static int getWindowHeight(Context aContext) {
        if (SCREEN_HEIGHT > 0) {
            return SCREEN_HEIGHT; // take the cached value
        } else {
            android.view.WindowManager w = (android.view.WindowManager) aContext
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = w.getDefaultDisplay();
            display.getMetrics(metrics);
            SCREEN_HEIGHT = metrics.heightPixels;
            return SCREEN_HEIGHT;
        }
    }
    public static int getWindowWidth(Context aContext) {
        if (SCREEN_WIDTH > 0) {
            return SCREEN_WIDTH;
        } else {
            android.view.WindowManager w = (android.view.WindowManager) aContext
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = w.getDefaultDisplay();
            display.getMetrics(metrics);
            SCREEN_WIDTH = metrics.widthPixels;
            return SCREEN_WIDTH;
        }

    }

    /**
     * Works from the bounds-decode results. If either side exceeds the target, the ratio is taken
     * on the image's shorter side and rounded: 4000x3000 against 1080x1920 gives round(3000/1920)
     * = 2, and 1500x3000 gives round(1500/1080) = 1. When only the longer side is too big the
     * result can be 0, as 2000x500 gives round(500/1920) = 0; the decoder treats values of 1 or
     * less as 1. A failed bounds decode leaves both sizes at -1, so the result stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if(width > height)  {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Input that isEmpty accepts, including null and tag-only text such as <br>, is returned
     * unchanged. Otherwise the text is HTML-escaped and then CR and LF become underscores: a<b, a
     * newline, then c gives a&lt;b_c.
     */
    public static String removeCRLF(String aMessage) {
        if(!isEmpty(aMessage)) {
            String htmlEncodedString = TextUtils.htmlEncode(aMessage);
            aMessage = htmlEncodedString.replace('\n', '_');
            aMessage = aMessage.replace('\r', '_');
        }

        return aMessage;
    }


    public static boolean isEmpty(String aMessage) {
        // The checks short-circuit, so trim is never called on null: null, blank and tag-only text
        // like <p> </p> count as empty, while <p>x</p> does not.
        return TextUtils.isEmpty(aMessage) || TextUtils.isEmpty(aMessage.trim()) || TextUtils.isEmpty(aMessage.replaceAll(REGEX_HTML_TAGS, "").trim()); // checking for html text
    }



     // Variable number of arguments
    // The path is stripped of line breaks; if expected wildcard paths are given, it must match one of them
    public static String sanitizedFilePath(String actualPath, String... expectedWildcardPaths) {
        // A null path passes through unchanged when no patterns are given, but reaches pathMatches
        // and throws when patterns are given.
        if (actualPath != null) {
            actualPath = actualPath.replace('\n', '_').replace('\r', '_');
        }
        if (expectedWildcardPaths.length != 0) {
            for (int i = 0; i < expectedWildcardPaths.length; i++) {
                if(pathMatches(actualPath, expectedWildcardPaths[i])) {
                    return actualPath;
                }
            }
            actualPath = "UNEXPECTED_FILE_PATH"; // if we do not match the paths expected, return this.
        }
       
        return actualPath;
    }

    /**
     * Strings that are empty or have no brace are returned untouched, so their single quotes are
     * not consumed by MessageFormat quoting; otherwise format(Hi {0}, Ann) gives Hi Ann. A null
     * aString throws NullPointerException.
     */
    public static String format(String aString, String... aParameters) {
        if (aString.equals("") || !aString.contains("{")) {
            return aString;
        }
        return MessageFormat.format(aString, (Object[]) aParameters);
    }
    /**
     * More label keys for discussion and poll screens, resolved through getString.
     */
    public static final String LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE = "LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE";
    public static final String LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE = "LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE";
    public static final String LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE = "LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE";
    public static final String LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE = "LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE";
    public static final String LABEL_LUMI_DISCUSSIONS_LIST_TITLE = "LABEL_LUMI_DISCUSSIONS_LIST_TITLE";


    public static final String LABEL_LUMI_POLL_OPEN_TITLE = "LABEL_LUMI_POLL_OPEN_TITLE";
    public static final String LABEL_LUMI_POLL_OPEN_INSTRUCTIONS = "LABEL_LUMI_POLL_OPEN_INSTRUCTIONS";

    public static final String LABEL_LUMI_POLL_CLOSED_TITLE = "LABEL_LUMI_POLL_CLOSED_TITLE";
    public static final String LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS = "LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS";
 
    public static final String LABEL_LUMI_POLL_RESULTS_TITLE = "LABEL_LUMI_POLL_RESULTS_TITLE";

    /**
     * Button and alert text keys, also resolved through getString with the key as fallback.
     */
    public static final String BUTTON_CLEAR = "BUTTON_CLEAR";
    public static final String BUTTON_SEND = "BUTTON_SEND";

    public static final String ALERT_LUMI_DISCUSSION_SENT_MESSAGE = "ALERT_LUMI_DISCUSSION_SENT_MESSAGE";
    public static final String ALERT_SENDING = "ALERT_SENDING";

}
