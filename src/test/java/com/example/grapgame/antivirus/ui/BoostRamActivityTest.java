/*
 * Runs a full RAM boost under Robolectric against fake usage statistics, then opens the screen a
 * second time to check that the recorded boost time blocks a repeat. Two apps are registered as
 * used 2 s and 60 s before the start. After the boost, the test expects the app used 2 s ago to be
 * the last package the activity manager was asked to kill.
 */
package com.example.grapgame.antivirus.ui;

import static com.example.grapgame.antivirus.ui.Screens.runUntil;
import static com.example.grapgame.antivirus.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class BoostRamActivityTest {

    @Test
    public void boostKillsRecentAppsThenShowsBoostedStateOnReopen() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, used("com.example.recent", now - 2000));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, used("com.example.older", now - 60000));

        BoostRamActivity activity = Robolectric.setupActivity(BoostRamActivity.class);
        // Waits on the status text because the boost runs on a background task; the label reads
        // "RAM boosted" only after onComplete.
        runUntil(() -> text(activity, R.id.progress_message_tv).equals("RAM boosted"));
        assertEquals("100%", text(activity, R.id.progress_percentage_tv));
        long boosted = ApplicationPrefs.getLastRamBoostTime(activity);
        // The stored time must fall inside the 36-second window, or the second launch would boost
        // again.
        assertTrue(System.currentTimeMillis() - boosted < 36000);
        assertEquals("com.example.recent",
                shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        BoostRamActivity again = Robolectric.setupActivity(BoostRamActivity.class);
        // Waits a full second so that a boost wrongly started by the second screen would have time
        // to change the message or the stored time.
        long until = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > until);
        assertEquals("RAM is already boosted", text(again, R.id.progress_message_tv));
        // An unchanged stored time shows that the second launch never completed a boost.
        assertEquals(boosted, ApplicationPrefs.getLastRamBoostTime(again));
    }

    /**
     * Builds usage stats whose use period ends at lastTimeUsed and began one second earlier.
     */
    private static UsageStats used(String packageName, long lastTimeUsed) {
        return UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(lastTimeUsed - 1000)
                .setLastTimeStamp(lastTimeUsed).setLastTimeUsed(lastTimeUsed).build();
    }
}
