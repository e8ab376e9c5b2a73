package com.dralatix.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * Asks a barcode scanner app to scan a code, through the zxing integration; the scanner's answer
 * comes back through onActivityResult and is read with {@link #parseActivityResult(int, int, Intent)}.
 * Subclasses choose who starts the scanner by overriding {@link #startActivityForResult(Intent, int)}.
 */
public class IntentIntegrator {

  private final Activity activity;
  private final com.google.zxing.integration.android.IntentIntegrator integrator;

  public IntentIntegrator(Activity activity) {
    this.activity = activity;
    this.integrator = new com.google.zxing.integration.android.IntentIntegrator(activity) {
      @Override
      protected void startActivityForResult(Intent intent, int code) {
        IntentIntegrator.this.startActivityForResult(intent, code);
      }
    };
  }

  public static AlertDialog initiateScan(Activity activity) {
    return new IntentIntegrator(activity).initiateScan();
  }

  /**
   * Starts the scanner, or, when no scanner app is installed, returns the dialog offering one.
   */
  public final AlertDialog initiateScan() {
    return integrator.initiateScan();
  }

  protected void startActivityForResult(Intent intent, int code) {
    activity.startActivityForResult(intent, code);
  }

  /**
   * @return the scan result, or null when the activity result is not a scanner's answer
   */
  public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
    com.google.zxing.integration.android.IntentResult result =
        com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    return result == null ? null : new IntentResult(result);
  }
}
