/*
 * Runs the device scan screen end to end over Robolectric's fake external storage, settings and
 * package manager. It checks the rows passed to the results screen, the no-issues toast, and the
 * file checks in AppsHelper and ScanDeviceAsyncTask. Findings reach ScanResultsForUserActivity as
 * a serializable Intent extra, and the tests expect the debugging row first, then the app row,
 * then one row per flagged file. The file checks must flag a file by a .bat name in any letter
 * case or by a signature in its content, list a file that matches both only once, and judge files
 * of 100000 bytes or more by name only.
 */
package com.example.grapgame.antivirus.ui;

import static com.example.grapgame.antivirus.ui.Screens.runUntil;
import static com.example.grapgame.antivirus.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.ScanDeviceAsyncTask;
import com.example.grapgame.antivirus.asynctasks.ScanFilesAsyncTask;
import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.helpers.Constants;
import com.example.grapgame.antivirus.helpers.RESOLVE_ACTIONS;
import com.example.grapgame.antivirus.interfaces.ScanDeviceCallback;
import com.example.grapgame.antivirus.models.ProgressUpdateModel;
import com.example.grapgame.antivirus.models.ScanDeviceResultModel;
import com.example.grapgame.antivirus.models.ScanResultsForUserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest {
    private File storage;

    @Before
    public void makeStorage() {
        // Creates the storage root before each test so that files can be written directly under
        // it.
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
    }

    @Test
    public void scanWithFindingsOpensResultsInBuildOrder() throws Exception {
        // Turns USB debugging on, which is expected to produce the SETTINGS_DEBUG row.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        // Adds an app with no installer set, which the scan is expected to report as an
        // APP_UNINSTALL row.
        installAppWithNoInstaller("com.example.sideloaded");
        // Flagged by its .bat name alone; its content holds no signature.
        File bat = new File(storage, "run.bat");
        Files.write(bat.toPath(), "echo".getBytes());
        File signed = new File(storage, "docs/note.txt");
        signed.getParentFile().mkdirs();
        // Lies one folder down and holds a signature between other characters, so the scan must
        // descend into folders and find a signature inside longer content.
        Files.write(signed.toPath(), "xx69630e4574ec6798239b091cda43dca0xx".getBytes());

        // Only create() runs here, so the text recorders can be attached before the remaining
        // lifecycle steps run.
        ActivityController<ScanDeviceActivity> controller = Robolectric.buildActivity(ScanDeviceActivity.class).create();
        ScanDeviceActivity activity = controller.get();
        List<String> titles = new ArrayList<>();
        List<String> percentages = new ArrayList<>();
        record((TextView) activity.findViewById(R.id.progress_message_title_tv), titles);
        record((TextView) activity.findViewById(R.id.progress_percentage_tv), percentages);
        controller.start().postCreate(null).resume().visible();
        // The screen finishes itself after starting the results screen, so finishing marks the end
        // of a scan with findings.
        runUntil(() -> activity.isFinishing());

        // The first four titles must come in this order; later titles are not checked.
        assertEquals(Arrays.asList("Scanning System Settings", "Checking Developer Options",
                "Checking Application Settings", "Scanning Applications"), titles.subList(0, 4));
        assertEquals("Waiting", percentages.get(0));
        assertEquals(Color.parseColor("#181b20"), activity.getWindow().getStatusBarColor());
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultsForUserActivity.class.getName(), results.getComponent().getClassName());
        List<ScanResultsForUserModel> rows =
                (List<ScanResultsForUserModel>) results.getSerializableExtra(Constants.SCAN_RESULT_FOR_USER_PASS_KEY);
        // Four rows: debugging, the sideloaded app and the two files.
        assertEquals(4, rows.size());
        assertEquals(RESOLVE_ACTIONS.SETTINGS_DEBUG, rows.get(0).getResolveActions());
        assertEquals(RESOLVE_ACTIONS.APP_UNINSTALL, rows.get(1).getResolveActions());
        assertEquals("com.example.sideloaded", rows.get(1).getAppPackageName());
        // File rows are compared as a set, so their order among themselves is not checked.
        assertEquals(new HashSet<>(Arrays.asList(bat.getAbsolutePath(), signed.getAbsolutePath())),
                new HashSet<>(Arrays.asList(rows.get(2).getFilePath(), rows.get(3).getFilePath())));
    }

    @Test
    public void scanWithOnlyAFileOpensResultsWithItsRow() throws Exception {
        File bat = new File(storage, "only.bat");
        Files.write(bat.toPath(), "echo".getBytes());

        // A single flagged file is enough for the screen to open the results.
        ScanDeviceActivity activity = Robolectric.setupActivity(ScanDeviceActivity.class);
        runUntil(() -> activity.isFinishing());

        List<ScanResultsForUserModel> rows = (List<ScanResultsForUserModel>) shadowOf(activity)
                .getNextStartedActivity().getSerializableExtra(Constants.SCAN_RESULT_FOR_USER_PASS_KEY);
        assertEquals(1, rows.size());
        assertEquals(RESOLVE_ACTIONS.FILE_DELETE, rows.get(0).getResolveActions());
        assertEquals(bat.getAbsolutePath(), rows.get(0).getFilePath());
    }

    @Test
    public void scanWithNoFindingsReportsNoIssues() {
        ScanDeviceActivity activity = Robolectric.setupActivity(ScanDeviceActivity.class);
        // With no findings the screen stays open and shows "Completed" instead of finishing.
        runUntil(() -> text(activity, R.id.progress_message_title_tv).equals("Completed"));

        assertEquals("No issues were found!", ShadowToast.getTextOfLatestToast());
        // No intent was started, so the results screen never opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBatFileHoldingASignatureIsListedOnce() throws Exception {
        File both = new File(storage, "both.bat");
        // One file that has both a .bat name and a signature in its content.
        Files.write(both.toPath(), "104cc42fd91a2cefc435ccf7dc0580e6".getBytes());

        // Both helpers must return the file once, not once per reason.
        assertEquals(Arrays.asList(both), AppsHelper.getInstance().getHarmfulFiles(storage));
        // The task's file check is called directly; no task runs, so the null callback is never
        // reached.
        assertEquals(Arrays.asList(both), new ScanDeviceAsyncTask(null).getHarmfulFiles(storage));
    }

    @Test
    public void aCancelledScanReportsOnce() {
        // Both tasks report into this list: the device scan adds its result model and the file
        // scan adds its file list.
        List<Object> reports = new ArrayList<>();
        ScanDeviceAsyncTask scan = new ScanDeviceAsyncTask(new ScanDeviceCallback() {
            @Override
            public void onProgressUpdate(ProgressUpdateModel progressUpdateModel) {
            }

            @Override
            public void onDeviceScanComplete(ScanDeviceResultModel scanDeviceResultModel) {
                reports.add(scanDeviceResultModel);
            }
        });
        ScanFilesAsyncTask files = new ScanFilesAsyncTask(reports::add);
        scan.execute(RuntimeEnvironment.getApplication());
        files.execute();
        // Cancelled straight after execute, possibly before or during their background work.
        scan.cancel(true);
        files.cancel(true);
        // Waits until both tasks are finished so that every report they will make has been made.
        runUntil(() -> scan.getStatus() == AsyncTask.Status.FINISHED && files.getStatus() == AsyncTask.Status.FINISHED);

        // one report from each task
        assertEquals(2, reports.size());
    }

    @Test
    public void filesOf100000BytesOrMoreAreJudgedByNameOnly() throws Exception {
        // A 100000-byte buffer with the signature in its first bytes and zeros after it.
        byte[] large = new byte[100000];
        byte[] signature = "8ea80c6ec7067ca1570caff5dd08d180".getBytes();
        System.arraycopy(signature, 0, large, 0, signature.length);
        Files.write(new File(storage, "large.txt").toPath(), large);
        File largeBat = new File(storage, "large.BAT");
        // Same content, but the upper-case .BAT name must still match.
        Files.write(largeBat.toPath(), large);
        File small = new File(storage, "small.txt");
        Files.write(small.toPath(), signature);

        // large.txt is absent: at 100000 bytes its content is not checked. small.txt holds only
        // the signature and is flagged.
        HashSet<File> expected = new HashSet<>(Arrays.asList(largeBat, small));
        assertEquals(expected, new HashSet<>(AppsHelper.getInstance().getHarmfulFiles(storage)));
        assertEquals(expected, new HashSet<>(new ScanDeviceAsyncTask(null).getHarmfulFiles(storage)));
    }

    private void installAppWithNoInstaller(String packageName) throws Exception {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = "Sideloaded";
        // Points the app's public source path at an empty file created for the test.
        File apk = File.createTempFile("sideloaded", ".apk");
        app.publicSourceDir = apk.getAbsolutePath();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // The app also gets an icon, a plain ColorDrawable.
        packageManager.setApplicationIcon(packageName, new ColorDrawable());
    }

    /** Keeps every text the screen sets on the view, in order. */
    private static void record(TextView view, List<String> texts) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called once per text change, so each setText call appends one entry.
                texts.add(s.toString());
            }
        });
    }
}
