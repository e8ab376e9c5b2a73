package com.dralatix.qrcode;

/**
 * The result of a scan, read from the zxing integration's result.
 */
public final class IntentResult {

  private final com.google.zxing.integration.android.IntentResult result;

  IntentResult(com.google.zxing.integration.android.IntentResult result) {
    this.result = result;
  }

  /**
   * @return the scanned contents, or null when nothing was scanned
   */
  public String getContents() {
    return result.getContents();
  }
}
