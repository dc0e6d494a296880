/*
 * Static helpers that set an activity's status bar color and rewrite a signature string by
 * character substitution.
 */
package com.example.grapgame.antivirus.helpers;

import android.app.Activity;

public class UtilHelpers {

  public static void setStatusBarColor(Activity mActivity, int color) {
    // Window.setStatusBarColor exists only from API 21.
    mActivity.getWindow().setStatusBarColor(color);
  }

  public static String getDecrptedSignature(String signature) {
    // Every '9' becomes '7' and every 'Q' becomes 'Z' throughout the string.
    return signature.replace('9', '7').replace('Q', 'Z');
  }
}
