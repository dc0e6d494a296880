/*
 * Gathers app and file information: user-installed apps with their name, icon and APK size,
 * recently used or running apps, and apps with no recorded installer. It can also kill chosen apps
 * and walk a directory tree for files flagged by extension or content. getHarmfulFiles accumulates
 * into the instance field toReturn, so repeated calls on one instance pile up results. getInstance
 * hands out a fresh instance, and therefore an empty list, on every call.
 */
package com.example.grapgame.antivirus.helpers;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.models.AppInfoModel;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A helper class which deals with all operations related to application management.
 */
public class AppsHelper {

  /**
   * Accumulator shared by every recursive getHarmfulFiles call; nothing clears it.
   */
  private List<File> toReturn = new ArrayList<File>();

  public AppsHelper() {
  }

  /**
   * @return an instance of the AppsHelper.
   */
  public static AppsHelper getInstance() {
    return new AppsHelper();
  }

  /**
   * fetches all the locally installed applications
   *
   * @return a list of application info models
   */
  public List<AppInfoModel> getInstalledApps(Context context) {
    List<AppInfoModel> tmp = new ArrayList<>();
    PackageManager packageManager = context.getPackageManager();
    List<ApplicationInfo> packages = packageManager.getInstalledApplications(
        PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);

    for (ApplicationInfo packageInfo : packages) {
      // Skips this app's own package and any package with FLAG_SYSTEM set.
      if (!packageInfo.packageName.equals(
          context.getPackageName()) && (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setPackageName(packageInfo.packageName);
        // On NameNotFoundException the model is still added, carrying the package name and
        // whatever fields were set before the failure.
        try {
          ApplicationInfo app_info =
              packageManager.getApplicationInfo(packageInfo.packageName, 0);
          if (app_info != null) {
            appInfoModel.setAppName((String) packageManager.getApplicationLabel(app_info));
          } else {
            appInfoModel.setAppName("unknown");
          }
          Drawable d = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
          if (d != null) {
            appInfoModel.setAppIcon(d);
          } else {
            appInfoModel.setAppIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
          }
          // Size is the length of the APK at publicSourceDir, and 1048576 is 1024*1024. Integer
          // division drops the remainder, so a 5,500,000-byte APK shows as "5 MB".
          long size = new File(context.getPackageManager()
              .getApplicationInfo(packageInfo.packageName, 0).publicSourceDir).length();
          appInfoModel.setSize(size / 1048576L + " MB");
        } catch (PackageManager.NameNotFoundException ex) {
          ex.printStackTrace();
        }
        tmp.add(appInfoModel);
      }
    }
    return tmp;
  }

  /**
   * @return a list of currently running processes on the Android device.
   */
  public List<AppInfoModel> getAllRunningApps(Context context) {
    List<AppInfoModel> runningProcesses = new ArrayList<>();
    // On Lollipop and above, the usage stats are collected into a map keyed by last-used time,
    // and each app is added by package name, least recently used first.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      UsageStatsManager usage =
          (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
      long currentTime = System.currentTimeMillis();
      // The query window is the last 1000*1000 ms, about 16.7 minutes, using daily buckets.
      List<UsageStats> stats =
          usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - 1000 * 1000,
              currentTime);
      if (stats != null && stats.size() > 0) {
        SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
        for (UsageStats e : stats) {
          // Keys are last-used times, so when two entries share a timestamp the later one in the
          // list replaces the earlier. Models on this path carry only a package name, with no pid,
          // icon or size.
          runningTask.put(e.getLastTimeUsed(), e);
        }
        for (UsageStats e : runningTask.values()) {
          AppInfoModel appInfoModel = new AppInfoModel();
          appInfoModel.setPackageName(e.getPackageName());
          runningProcesses.add(appInfoModel);
        }
      }
    } else {
      // Before Lollipop, running processes come from the AndroidProcesses library, and each model
      // also gets the pid that killApps later passes to killProcess.
      PackageManager packageManager =
          context.getApplicationContext().getPackageManager();
      List<AndroidAppProcess> androidAppProcessList =
          AndroidProcesses.getRunningAppProcesses();
      for (AndroidAppProcess androidAppProcess : androidAppProcessList) {
        try {
          AppInfoModel appInfoModel = new AppInfoModel();
          appInfoModel.setAppId(androidAppProcess.pid);
          ApplicationInfo app_info =
              packageManager.getApplicationInfo(androidAppProcess.getPackageName(), 0);
          appInfoModel.setPackageName(androidAppProcess.getPackageName());
          appInfoModel.setAppIcon(
              context.getPackageManager().getApplicationIcon(androidAppProcess.getPackageName()));
          appInfoModel.setAppName((String) packageManager.getApplicationLabel(app_info));
          // The size lookup passes processName as a package name. Any exception for a process
          // drops that process from the result instead of adding a partial model.
          long size = new File(context.getPackageManager()
              .getApplicationInfo(app_info.processName, 0).publicSourceDir).length();
          appInfoModel.setSize(context.getString(R.string.app_size_place_holder, (size / 1048576L)));
          runningProcesses.add(appInfoModel);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    return runningProcesses;
  }

  /**
   * Kills the supplied list of apps.
   *
   * @param apps an array list of apps to kill.
   */
  public void killApps(Context context, List<AppInfoModel> apps) {
    // Returns without killing anything if the activity service is unavailable.
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (activityManager == null) {
      return;
    }
    // Each app gets three steps in order: a background kill by package name, then killProcess on
    // its stored app id, then an explicit kill signal on the same id.
    for (int i = 0; i < apps.size(); i++) {
      activityManager.killBackgroundProcesses(apps.get(i).getPackageName());
      android.os.Process.killProcess(apps.get(i).getAppId());
      android.os.Process.sendSignal(apps.get(i).getAppId(), android.os.Process.SIGNAL_KILL);
    }
  }

  /**
   * fetches a list of applications not installed from PlayStore out of all installed applications
   *
   * @param allApps a list containing all the installed applications.
   * @return a list containing non PlayStore apps.
   */
  public List<AppInfoModel> getNonPlayStoreApps(Context context, List<AppInfoModel> allApps) {
    // Any app whose installer package name is null or empty goes into the list, while an app with
    // any named installer stays out.
    List<AppInfoModel> nonPlayStoreApps = new ArrayList<>();
    for (AppInfoModel appInfoModel : allApps) {
      String name =
          context.getPackageManager().getInstallerPackageName(appInfoModel.getPackageName());
      if (TextUtils.isEmpty(name)) {
        nonPlayStoreApps.add(appInfoModel);
      }
    }
    return nonPlayStoreApps;
  }

  /**
   * Walks the tree recursively and adds to the shared toReturn list. Each file is added once, by
   * its .bat name or by a signature.
   */
  public List<File> getHarmfulFiles(File dir) {
    // listFiles yields null for an unreadable directory or a non-directory, in which case nothing
    // is added.
    File listFile[] = dir.listFiles();

    if (listFile != null) {
      for (int i = 0; i < listFile.length; i++) {

        if (listFile[i].isDirectory()) {
          getHarmfulFiles(listFile[i]);
        } else {
          // The extension test lower-cases the name first, so "RUN.BAT" also matches.
          if (listFile[i].getName().toLowerCase().endsWith(".bat")) {
            toReturn.add(listFile[i]);
          }
          try {
            String absolutePath = listFile[i].getAbsolutePath();
            // Only files under 100000 bytes not already listed by name are read for signatures.
            if (listFile[i].length() < 100000 && !toReturn.contains(listFile[i])) {
              // Reads the whole file as text, so each check below is a plain substring search.
              String fileStr = getStringFromFile(absolutePath);
              // A file is flagged if it contains any one of these substrings: the first after
              // getDecrptedSignature's character replacement, the rest as given.
              if (fileStr.contains(UtilHelpers.getDecrptedSignature(
                  "X5O!P%@AP[4\\PQX54(P^)9CC)9}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")) || fileStr.contains(
                  "69630e4574ec6798239b091cda43dca0") || fileStr.contains(
                  "b6a76a206fcac39a8098839fc4213512") || fileStr.contains(
                  "acb4b8e824dce9602cc223f205e1db74") || fileStr.contains(
                  "35cfe70f113d63e820bf02b6f261355b") || fileStr.contains(
                  "49a3961735da7372a1d7988038868630") || fileStr.contains(
                  "28839774bde845c6d8deb8591f633970") || fileStr.contains(
                  "104cc42fd91a2cefc435ccf7dc0580e6") || fileStr.contains(
                  "d943f2d0593261251a2ca7487dcbc7ab") || fileStr.contains(
                  "9066643779ceb4c239de62420e982a97") || fileStr.contains(
                  "2565346807a87c3b149a5f66fb9ee7dc") || fileStr.contains(
                  "8ea80c6ec7067ca1570caff5dd08d180")) {
                toReturn.add(listFile[i]);
              }
            }
          } catch (Exception e) {
            // An unreadable file only prints a stack trace, and the walk continues with the next
            // entry.
            e.printStackTrace();
          }
        }
      }
    }
    // Returns the shared list, which includes hits from the recursion and from earlier calls on
    // this instance.
    return toReturn;
  }

  /**
   * Appends "\n" after every line, so "\r\n" endings become "\n" and a last line without a newline
   * gains one. Closing the reader also closes the stream it wraps.
   */
  public String convertStreamToString(InputStream is) throws Exception {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    String line;
    while ((line = reader.readLine()) != null) {
      sb.append(line).append("\n");
    }
    reader.close();
    return sb.toString();
  }

  /**
   * Opens the file by path and returns its text through convertStreamToString; it throws if the
   * file cannot be opened.
   */
  public String getStringFromFile(String filePath) throws Exception {
    File fl = new File(filePath);
    FileInputStream fin = new FileInputStream(fl);
    String ret = convertStreamToString(fin);
    //Make sure you close all streams.
    fin.close();
    return ret;
  }

  /**
   * Only asks the runtime for finalization and garbage collection in this process; the runtime may
   * defer the request.
   */
  public void freeMemory() {
    System.runFinalization();
    Runtime.getRuntime().gc();
    System.gc();
  }

  /**
   * Returns false instead of throwing when the file is missing or cannot be deleted.
   */
  public boolean deleteFile(String path) {
    File file = new File(path);
    return file.delete();
  }
}
