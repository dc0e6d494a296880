package com.example.grapgame.antivirus.helpers;

import android.content.Context;
import android.provider.Settings;

/**
 * A helper class to perform operations related to device settings.
 */

public class DeviceSettingsHelper {

  public DeviceSettingsHelper() {
  }

  public static DeviceSettingsHelper getInstance() {
    return new DeviceSettingsHelper();
  }

  /**
   * Checks if installation from unknown sources is enabled or not from the Android device settings.
   *
   * @param context the application context.
   * @return true if installation from unknown sources is enabled, false otherwise.
   */
  public boolean isInstallationFromUnknownSourcesEnabled(Context context) {
    // Treats a missing setting as disabled. Only the value 1 counts as enabled.
    return Settings.Secure.getInt(context.getContentResolver(),
        Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
  }

  /**
   * Checks if USB debugging is enabled or not from the Android device settings.
   *
   * @param context the application context.
   * @return true if USB debugging is enabled, false otherwise.
   */
  public boolean isUsbDebuggingEnabled(Context context) {
    // Only the value 1 counts as enabled; a missing setting gives 0.
    return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED,
        0) == 1;
  }
}
