/*
 * Helpers that format access codes in groups of three, convert between dp and pixels, and show or
 * hide the loading dialog under a shared fragment tag.
 */
package com.drabevan.sdkui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class Utilities {
    /**
     * Holds a color resource id, not a color value; it is public, static and shared by all
     * callers.
     */
    public static int textColor = R.color.C1;

    public static String stripDashesFromAccessCode(String access_code) {
        String no_dashes = access_code.replaceAll("-", "");
        
        return no_dashes;
    }

    /**
     * Removes existing dashes, then inserts at 3 and at 7, which counts the first dash, giving
     * groups of three: 123456789 gives 123-456-789, 12345 gives 123-45, 1234567890 gives
     * 123-456-7890.
     */
    public static String addDashesToAccessCode(String access_code) {
        // Dash ("-") it.
        if (access_code.contains("-")) {
            access_code = stripDashesFromAccessCode(access_code); // strip off any existing dashes first
        }
        StringBuilder code = new StringBuilder(access_code);
        if (code.length() > 3) {
            code.insert(3, '-');
        }
        if (code.length() > 7) {
            code.insert(7, '-');
        }
        return code.toString();
    }

    public static int getDpInPx (Context context,int sizeInDp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative results: at density 1.5, 15 dp is 22.5
        // and becomes 23 px.
        int dpAsPixels = (int) (sizeInDp*scale + 0.5f);
        return dpAsPixels;
    }

    public static int getPxInDp (Context context,int sizeInPx){
        float scale = context.getResources().getDisplayMetrics().density;
        int pxAsDp = (int) (sizeInPx/scale + 0.5f);
        return pxAsDp;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static void startLoading(FragmentManager aManager) {
        startLoading(aManager, null);
    }

    public static void startLoading(FragmentManager fm, String aText) {
        LoadingFragment loadingDialog;

        if(aText != null) {
            loadingDialog = LoadingFragment.newInstance(aText);
        } else {
            loadingDialog = LoadingFragment.newInstance();
        }
        // The tag is the class's canonical name, which stopLoading looks up;
        // executePendingTransactions applies the add at once so an immediate stopLoading finds it.
        fm.beginTransaction().add(loadingDialog, LoadingFragment.class.getCanonicalName()).commit();
        fm.executePendingTransactions();
    }

    public static void stopLoading(FragmentManager fm) {
        // findFragmentByTag returns a single fragment, so if startLoading ran twice only one
        // dialog is removed here.
        Fragment loadingDialog = fm.findFragmentByTag(LoadingFragment.class.getCanonicalName());
        if(loadingDialog != null) {
            fm.beginTransaction().remove(loadingDialog).commit();

        }
    }
}
