/*
 * Checks the junk clean screen against fake external storage. It covers the memory figures before
 * and after a clean, the stored clean time, and that reopening within the window shows the optimal
 * state without cleaning again.
 */
package com.example.grapgame.antivirus.ui;

import static com.example.grapgame.antivirus.ui.Screens.runUntil;
import static com.example.grapgame.antivirus.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CleanJunkActivityTest {

    @Before
    public void setStorage() {
        // 2621440 blocks × 4096 bytes = 10,737,418,240 bytes, or 10 × 1024³, which matches "Total
        // Memory: 10.0GB". The 1310720 free blocks are exactly half, which gives the 50.0% used
        // figure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 10 GB in all, 5 GB of it free, in blocks of 4096 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 1310720, 1310720);
    }

    @Test
    public void cleansThenShowsOptimalStateOnReopen() {
        CleanJunkActivity activity = Robolectric.setupActivity(CleanJunkActivity.class);
        // Read right after setup, while the figures still reflect the registered storage.
        assertEquals("Used Memory: 50.0%", text(activity, R.id.used_memory_tv));
        runUntil(() -> text(activity, R.id.progress_message_tv).equals("Device Cleaned"));
        assertEquals("Total Memory: 10.0GB", text(activity, R.id.total_memory_tv));
        // After the clean, the used and free figures add up to 99.99%, not 100%.
        assertEquals("Used Memory: 47.55%", text(activity, R.id.used_memory_tv));
        assertEquals("Free Memory: 52.44%", text(activity, R.id.free_memory_tv));
        long cleaned = ApplicationPrefs.getLastDeviceCleanTime(activity);
        assertTrue(System.currentTimeMillis() - cleaned < 36000);

        // The second screen shows the optimal message at once and still shows it 2 s later, so no
        // clean starts in between; the stored time also stays the same.
        CleanJunkActivity again = Robolectric.setupActivity(CleanJunkActivity.class);
        assertEquals("Your device is already in optimal state", text(again, R.id.progress_message_tv));
        long until = System.currentTimeMillis() + 2000;
        runUntil(() -> System.currentTimeMillis() > until);
        assertEquals("Your device is already in optimal state", text(again, R.id.progress_message_tv));
        assertEquals(cleaned, ApplicationPrefs.getLastDeviceCleanTime(again));
        // The optimal state also turns the status bar dark green.
        assertEquals(again.getColor(R.color.dark_green), again.getWindow().getStatusBarColor());
    }
}
