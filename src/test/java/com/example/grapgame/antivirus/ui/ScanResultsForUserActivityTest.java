/*
 * Robolectric tests of ScanResultsForUserActivity. Each test opens the screen with an intent that
 * carries a list of result rows, then taps buttons in those rows through the list's adapter. It
 * then checks the row count, the latest toast, the intents started for a result and whether the
 * activity is finishing. The helpers row, open, list, rows and click build rows, start the screen,
 * read the list and tap a row's button.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.Constants;
import com.example.grapgame.antivirus.helpers.RESOLVE_ACTIONS;
import com.example.grapgame.antivirus.models.ScanResultsForUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanResultsForUserActivityTest {

    @Test
    public void ignoreAndFileResolveDropRowsUntilTheScreenCloses() throws Exception {
        // A real temporary file, so deleting it can succeed; the second row names a sibling file
        // that is never created, so its delete fails.
        File file = File.createTempFile("harmful", ".bat");
        ScanResultsForUserActivity activity = open(
                row(RESOLVE_ACTIONS.FILE_DELETE, file.getAbsolutePath()),
                row(RESOLVE_ACTIONS.FILE_DELETE, new File(file.getParent(), "gone.bat").getAbsolutePath()),
                row(RESOLVE_ACTIONS.SETTINGS_UNKNOWN_SOURCE, null));

        // Position 0 is tapped every time because each dropped row shifts the rest up: here 3 rows
        // become 2 and the missing-file row moves to the top.
        click(activity, 0, R.id.resolve_btn);
        assertFalse(file.exists());
        assertEquals(2, rows(activity));

        // The file named in this row does not exist, so the delete fails, a toast is shown and the
        // row stays.
        click(activity, 0, R.id.resolve_btn);
        assertEquals("Action unsuccessful", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(activity));

        // Ignore drops a row whatever its action, so 2 rows become 1; dropping the last row closes
        // the screen.
        click(activity, 0, R.id.ignore_btn);
        assertEquals(1, rows(activity));
        click(activity, 0, R.id.ignore_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsAndUninstallRowsDropWhenTheirScreenReturns() {
        ScanResultsForUserActivity activity = open(
                row(RESOLVE_ACTIONS.SETTINGS_DEBUG, null),
                row(RESOLVE_ACTIONS.APP_UNINSTALL, null));
        ShadowActivity shadow = shadowOf(activity);

        // the settings screen always returns RESULT_CANCELED; the row goes once debugging is off
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        click(activity, 0, R.id.resolve_btn);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, settings.getAction());
        // The row stays even after the result comes back, because debugging is still switched on.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(2, rows(activity));
        // Debugging is switched off before the second tap, so this time the returned result drops
        // the row and 2 rows become 1.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        click(activity, 0, R.id.resolve_btn);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, rows(activity));

        click(activity, 0, R.id.resolve_btn);
        Intent uninstall = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        // The package comes from row, which gives every row the same package name.
        assertEquals("package:com.example.sideloaded", uninstall.getDataString());
        shadow.receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        // The uninstall row is the last one, so dropping it after RESULT_CANCELED closes the
        // screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a row whose title is the action's enum name; filePath may be null for actions that
     * touch no file.
     */
    private static ScanResultsForUserModel row(RESOLVE_ACTIONS action, String filePath) {
        ScanResultsForUserModel model = new ScanResultsForUserModel();
        model.setTitle(action.name());
        model.setResolveActions(action);
        model.setFilePath(filePath);
        model.setAppPackageName("com.example.sideloaded");
        return model;
    }

    private static ScanResultsForUserActivity open(ScanResultsForUserModel... rows) {
        // The cast picks the Serializable overload of putExtra; ArrayList is serializable, unlike
        // the list that Arrays.asList returns.
        Intent intent = new Intent().putExtra(Constants.SCAN_RESULT_FOR_USER_PASS_KEY,
                (Serializable) new ArrayList<>(Arrays.asList(rows)));
        // setup takes the activity through create, start and resume, so its views and list exist
        // before any tap.
        return Robolectric.buildActivity(ScanResultsForUserActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.scan_result_for_user_lv);
    }

    private static int rows(Activity activity) {
        return list(activity).getAdapter().getCount();
    }

    /** Taps a button of the row at the given position, as the list draws it. */
    private static void click(Activity activity, int position, int buttonId) {
        ListView list = list(activity);
        // Getting a fresh view from the adapter, with no view to reuse, reaches the row's button
        // listeners without the list having laid out any children.
        list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
    }
}
