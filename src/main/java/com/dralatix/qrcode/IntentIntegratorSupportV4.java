package com.dralatix.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

public final class IntentIntegratorSupportV4 extends com.dralatix.qrcode.IntentIntegrator {

  private final Fragment fragment;

  public static AlertDialog initiateScan(Fragment fragment) {
    IntentIntegratorSupportV4 qrIntegrator = new IntentIntegratorSupportV4(fragment);
    return qrIntegrator.initiateScan();
  }

  public static AlertDialog initiateScan(Activity activity, Fragment fragment) {
    IntentIntegratorSupportV4 qrIntegrator = new IntentIntegratorSupportV4(activity, fragment);
    return qrIntegrator.initiateScan();
  }

  /**
   * @param activity {@link Activity} invoking the integration
   * @param fragment {@link Fragment} invoking the integration. Can use {@link #initiateScan(Fragment)}
   *  instead to be explicit
   */
  public IntentIntegratorSupportV4(Activity activity, Fragment fragment) {
    super(activity);
    this.fragment = fragment;
  }

  /**
   * @param fragment {@link Fragment} invoking the integration. Must have an {@link Activity}
   */
  public IntentIntegratorSupportV4(Fragment fragment) {
    super(fragment.getActivity());
    this.fragment = fragment;
  }

  @Override
  protected void startActivityForResult(Intent intent, int code) {
    fragment.startActivityForResult(intent, code);
  }
}
