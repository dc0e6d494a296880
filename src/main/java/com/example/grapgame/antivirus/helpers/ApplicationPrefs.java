/*
 * Reads and writes app-wide values in the default SharedPreferences through static methods that
 * each take a Context: a comma-joined list of ignored issues, the last RAM boost time and count,
 * the last device clean time and a privacy flag. Writes use apply(), so they reach disk
 * asynchronously, while reads from the same process see the new value at once.
 */
package com.example.grapgame.antivirus.helpers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*generic class to read and write application preferences*/
public class ApplicationPrefs {

  private static final String IGNORED_ISSUES_KEY = "IGNORED_ISSUES_KEY";

  private static final String RAM_BOOST_TIME_KEY = "RAM_BOOST_TIME_KEY";

  private static final String RAM_BOOST_COUNT_KEY = "RAM_BOOST_COUNT_KEY";

  private static final String DEVICE_CLEAN_TIME_KEY = "DEVICE_CLEAN_TIME_KEY";

  private static final String PRIVACY_KEY = "privacyKey";

  /**
   * With nothing stored, the issue itself becomes the value; otherwise it is appended, so a stored
   * "a,b" plus "c" gives "a,b,c". Duplicates are kept, and an issue containing a comma would later
   * split into two entries.
   */
  public static void addToIgnoredIssues(Context context, String issue) {
    String[] ignored = getIgnoredIssues(context);
    if (ignored != null) {
      List<String> ignoredList = new ArrayList<>(Arrays.asList(ignored));
      ignoredList.add(issue);
      issue = TextUtils.join(",", ignoredList);
    }

    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(IGNORED_ISSUES_KEY,
        issue).apply();
  }

  /**
   * Returns null rather than an empty array when no issue was ever stored, so callers must check
   * for null before iterating.
   */
  @Nullable public static String[] getIgnoredIssues(Context context) {
    String issues =
        PreferenceManager.getDefaultSharedPreferences(context).getString(IGNORED_ISSUES_KEY, null);
    return issues == null ? null : issues.split(",");
  }

  public static void setLastRamBoostTime(Context context, long time) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(RAM_BOOST_TIME_KEY, time)
        .apply();
  }

  public static long getLastRamBoostTime(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong(RAM_BOOST_TIME_KEY, 0);
  }

  public static void setLastRamBoostCount(Context context, int ramBoostCount) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(RAM_BOOST_COUNT_KEY,
        ramBoostCount).apply();
  }

  /**
   * Returns -1 when no count was stored, whereas the time getters default to 0.
   */
  public static int getLastRamBoostCount(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(RAM_BOOST_COUNT_KEY, -1);
  }

  public static void setLastDeviceCleanTime(Context context, long time) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(DEVICE_CLEAN_TIME_KEY,
        time).apply();
  }

  public static long getLastDeviceCleanTime(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getLong(DEVICE_CLEAN_TIME_KEY, 0);
  }


  public static void setPrivacy(Context context, boolean enabled) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PRIVACY_KEY, enabled)
        .apply();
  }

  public static boolean getPrivacyKey(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PRIVACY_KEY, false);
  }
}
