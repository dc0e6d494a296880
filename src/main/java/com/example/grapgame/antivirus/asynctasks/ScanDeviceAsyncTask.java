/*
 * Runs a staged device check on a worker thread. It looks at USB debugging, then unknown-source
 * installs, then each installed app's installer, publishing a progress model after each stage. It
 * then walks external storage for files that match by name or content. Each progress model carries
 * a percentage, a status text and a flag that stays set once any problem has turned up. A random
 * pause of up to 499 ms follows each update. The findings are bundled into one result model and
 * passed to onDeviceScanComplete from onPostExecute or the cancel paths.
 */
package com.example.grapgame.antivirus.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.helpers.DeviceSettingsHelper;
import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.ScanDeviceCallback;
import com.example.grapgame.antivirus.models.AppInfoModel;
import com.example.grapgame.antivirus.models.ProgressUpdateModel;
import com.example.grapgame.antivirus.models.ScanDeviceResultModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScanDeviceAsyncTask extends AsyncTask<Context, ProgressUpdateModel, ScanDeviceResultModel> {

    private ScanDeviceCallback callback;
    /**
     * Set by an interrupted pause or by either cancel callback; only the app loop reads it, so the
     * checks before that loop and the file walk after it run regardless.
     */
    boolean isBreak = false;


    public ScanDeviceAsyncTask(ScanDeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * Only ever turned on, never off, so once true every later progress update reports a threat.
     */
    private boolean hasDetectedThreatYet;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ScanDeviceResultModel doInBackground(Context... contexts) {
        Context context = contexts[0];

        // Checking system Settings
        ProgressUpdateModel firstUpdate = new ProgressUpdateModel(0, "Scanning System Settings\n...", false);
        publishProgress(firstUpdate);
        waitHere();

        // Checking USB Debugging Settings
        boolean usbDebuggingEnabled = DeviceSettingsHelper.getInstance().isUsbDebuggingEnabled(context);
        // USB debugging alone is enough to flag a threat.
        hasDetectedThreatYet = usbDebuggingEnabled;
        ProgressUpdateModel update = new ProgressUpdateModel(0, "Checking Developer Options\n...", hasDetectedThreatYet);
        publishProgress(update);
        waitHere();

        // Checking Installation from unknown sources
        boolean installationFromUnknownSourcesEnabled = DeviceSettingsHelper.getInstance().isInstallationFromUnknownSourcesEnabled(context);
        // The unknown-sources result can only raise the flag; it cannot clear one already set by
        // USB debugging.
        if (!hasDetectedThreatYet) {
            hasDetectedThreatYet = installationFromUnknownSourcesEnabled;
        }
        ProgressUpdateModel appSettings = new ProgressUpdateModel(0, "Checking Application Settings\n...", hasDetectedThreatYet);
        publishProgress(appSettings);
        waitHere();

        // Scanning installed Apps
        List<AppInfoModel> allInstalledApps = AppsHelper.getInstance().getInstalledApps(context);
        List<AppInfoModel> appsWithWarnings = new ArrayList<>();
        // Held as a float so i / totalCount is a float division. With 40 apps, i = 10 gives 10 /
        // 40.0 * 100 = 25.0, and the last app (i = 39) gives 97.5, so 100 is never sent. An
        // integer division would give 0 for every app.
        float totalCount = allInstalledApps.size();
        for (int i = 0; i < allInstalledApps.size() && !isBreak; i++) {
            // An app with no recorded installer (a null or empty name) is listed as a warning and
            // raises the threat flag.
            String installerPackageName = context.getPackageManager().getInstallerPackageName(allInstalledApps.get(i).getPackageName());
            if (TextUtils.isEmpty(installerPackageName)) {
                hasDetectedThreatYet = true;
                appsWithWarnings.add(allInstalledApps.get(i));
            }
            update = new ProgressUpdateModel((i / totalCount) * 100, "Scanning Applications\n" + allInstalledApps.get(i).getAppName(), hasDetectedThreatYet);
            publishProgress(update);
            waitHere();
        }

        // The walk starts at the external storage root and fills the shared toReturn list, which
        // is also what this call returns.
        List<File> harmfulFiles = getHarmfulFiles(Environment.getExternalStorageDirectory());

        return new ScanDeviceResultModel(usbDebuggingEnabled, installationFromUnknownSourcesEnabled, appsWithWarnings, harmfulFiles);
    }

    /**
     * Spaces out progress updates with a random sleep of up to 499 ms. An interrupt also sets
     * isBreak, which ends the app loop before its next app.
     */
    private void waitHere() {
        try {
            Thread.sleep(new Random().nextInt(500));
        } catch (InterruptedException e) {
            e.printStackTrace();
            isBreak = true;
        }
    }

    @Override
    protected void onProgressUpdate(ProgressUpdateModel... values) {
        super.onProgressUpdate(values);
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(ScanDeviceResultModel scanDeviceResultModel) {
        super.onPostExecute(scanDeviceResultModel);
        callback.onDeviceScanComplete(scanDeviceResultModel);
    }

    /**
     * A cancelled scan still reports to the callback, once, with whatever result it got. super is
     * not called, because it would call onCancelled() and report null as well.
     */
    @Override
    protected void onCancelled(ScanDeviceResultModel scanDeviceResultModel) {
        callback.onDeviceScanComplete(scanDeviceResultModel);
        isBreak = true;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isBreak = true;
        // Null tells the callback that no result model is available, so a listener must handle a
        // null result here.
        callback.onDeviceScanComplete(null);
    }

    /**
     * Kept as a field so every recursive call adds to the same list. The value the inner calls
     * return is ignored, and a second walk on the same task would keep the first walk's entries.
     */
    private List<File> toReturn = new ArrayList<>();

    public List<File> getHarmfulFiles(File dir) {
        // listFiles returns null for an unreadable directory or a non-directory; such a path is
        // skipped and adds nothing.
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getHarmfulFiles(listFile[i]);
                } else {
                    // Any file whose lower-cased name ends in .bat is listed, whatever its size or
                    // content.
                    if (listFile[i].getName().toLowerCase().endsWith(".bat"))
                        toReturn.add(listFile[i]);
                    try {
                        String filePath = listFile[i].getAbsolutePath();
                        // Only files under 100000 bytes are read into memory; larger ones are
                        // checked by name only. A file already listed by name is not read again.
                        if (listFile[i].length() < 100000 && !toReturn.contains(listFile[i])) {
                            String inputString = getStringFromFile(filePath);
                            // The content is searched for the string produced by
                            // UtilHelpers.getDecrptedSignature from this literal, and for eleven
                            // fixed strings. A single match lists the file.
                            if ((inputString.contains(UtilHelpers.getDecrptedSignature("X5O!P%@AP[4\\PQX54(P^)9CC)9}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")))
                                    || (inputString.contains("69630e4574ec6798239b091cda43dca0"))
                                    || (inputString.contains("b6a76a206fcac39a8098839fc4213512"))
                                    || (inputString.contains("acb4b8e824dce9602cc223f205e1db74"))
                                    || (inputString.contains("35cfe70f113d63e820bf02b6f261355b"))
                                    || (inputString.contains("49a3961735da7372a1d7988038868630"))
                                    || (inputString.contains("28839774bde845c6d8deb8591f633970"))
                                    || (inputString.contains("104cc42fd91a2cefc435ccf7dc0580e6"))
                                    || (inputString.contains("d943f2d0593261251a2ca7487dcbc7ab"))
                                    || (inputString.contains("9066643779ceb4c239de62420e982a97"))
                                    || (inputString.contains("2565346807a87c3b149a5f66fb9ee7dc"))
                                    || (inputString.contains("8ea80c6ec7067ca1570caff5dd08d180"))) {
                                toReturn.add(listFile[i]);
                            }
                        }
                    } catch (Exception e) {
                        // A read failure is printed and skips only this file; the walk goes on
                        // with its siblings.
                        e.printStackTrace();
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Reads line by line and appends a newline after each line. As a result, CR-LF endings become
     * LF and a last line without a newline gains one. Decoding uses the platform default charset.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    private String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        // The file is opened again from its path. If reading throws, this stream is never closed,
        // and the exception goes to the caller's catch.
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }
}
