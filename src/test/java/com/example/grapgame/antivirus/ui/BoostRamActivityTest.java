package com.example.grapgame.antivirus.ui;

import static com.example.grapgame.antivirus.ui.Screens.runUntil;
import static com.example.grapgame.antivirus.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoostRamActivityTest {

    @Test
    public void boostsThenShowsBoostedStateOnReopen() {
        BoostRamActivity activity = Robolectric.setupActivity(BoostRamActivity.class);
        runUntil(() -> text(activity, R.id.progress_message_tv).equals("RAM boosted"));
        assertEquals("100%", text(activity, R.id.progress_percentage_tv));
        long boosted = ApplicationPrefs.getLastRamBoostTime(activity);
        assertTrue(System.currentTimeMillis() - boosted < 36000);

        BoostRamActivity again = Robolectric.setupActivity(BoostRamActivity.class);
        long until = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > until);
        assertEquals("RAM is already boosted", text(again, R.id.progress_message_tv));
        assertEquals(boosted, ApplicationPrefs.getLastRamBoostTime(again));
    }
}
