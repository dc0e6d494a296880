/*
 * Holds intent and settings keys and a permission request code shared across screens. The private
 * constructor throws, so the class is never instantiated.
 */
package com.example.grapgame.antivirus.helpers;

public final class Constants {

  public static final String KEY_SELECT_ACTION = "selectedAction";
  public static final String SCAN_RESULT_FOR_USER_PASS_KEY = "SCAN_RESULT_FOR_USER_PASS_KEY";
  public static final String SETTINGS_KEY_AUTO_ON = "auto_on";
  public static final String SETTINGS_KEY_PERSISTENCE = "persistence";
  public static final int RESULT_PERMISSION_CAMERA = 0;

  private Constants() {
    throw new AssertionError();
  }
}
