/*
 * Exercises the home screen under Robolectric: the feature buttons, the remove-ads button, the
 * store links, the exit confirmation and the start-up permission request. Started intents are read
 * with getNextStartedActivity, which hands out each queued intent once. Dialogs are driven by
 * clicking their buttons and then idling the main looper, so work posted by a click runs before
 * the checks.
 */
package com.example.grapgame.antivirus.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void featureButtonsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Buttons and screens pair by index, so the two arrays must keep the same length and
        // order.
        int[] buttons = {R.id.scan_btn, R.id.boost_ram_btn, R.id.clean_junk_btn, R.id.scan_wifi_btn};
        Class<?>[] screens = {ScanDeviceActivity.class, BoostRamActivity.class, CleanJunkActivity.class,
                CheckWifiSpeedActivityNew.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Taking the next intent after each click keeps one click's intent from being read for
            // another.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void removeAdsStaysUnpaidAndHidesOnceBought() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View remove = activity.findViewById(R.id.remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Tapping remove ads leaves the stored product id empty, so a tap alone does not count as
        // a purchase.
        remove.performClick();
        AppPurchasesPrefs purchases = new AppPurchasesPrefs(activity);
        assertEquals("", purchases.getProductId());
        // the button's shake stops with the screen
        controller.destroy();
        // Ten seconds of simulated time let any pending post run. A next scheduled time of zero
        // means nothing is left queued on the main looper after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // With this product id stored, a newly created screen sets the button to GONE rather than
        // leaving it visible.
        purchases.setProductId("ads_remove");
        MainActivity bought = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, bought.findViewById(R.id.remove).getVisibility());
    }

    @Test
    public void linksOpenStorePages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.rate).performClick();
        // The rate button must open this app's own store page through the market scheme; the other
        // two links are only checked against web store prefixes.
        assertEquals("market://details?id=com.example.grapgame.antivirus",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.antiTheft).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id="));
        activity.findViewById(R.id.more).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses the dialog, so the screen stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForPermissionsAndAsksAgainForARefusedCamera() {
        // Marks the camera as a permission whose rationale should be shown, so that refusing it
        // leads to the explaining dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for in one request at start-up, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        // Camera refused, storage granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to allow access to both the permissions", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the dialog's positive button, only the refused camera permission is asked for
        // again.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
