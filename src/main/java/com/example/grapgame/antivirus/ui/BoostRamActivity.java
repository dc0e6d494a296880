/*
 * Starts a RAM boost task on create unless the last recorded boost is less than 36 seconds old,
 * and mirrors the task's progress on an arc and two labels. The task reports through the
 * BoostRamCallback methods, and completion stores the current time as the last boost time that the
 * next launch compares against. A pause flag set in onPause and cleared in onResume stops view
 * updates while the screen is hidden. Leaving by back or by the done icon also cancels the task.
 */
package com.example.grapgame.antivirus.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.BoostRamAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Kills the running background apps and shows the boost's progress. A boost within the same
 * window that CleanJunkActivity uses for its last clean is not run again.
 */
public class BoostRamActivity extends AppCompatActivity implements View.OnClickListener, BoostRamCallback {
    protected ArcProgress progressBar;
    protected TextView progressPercentageTv, progressMessageTv;
    protected ImageView doneIv;
    private BoostRamAsyncTask boostRamAsyncTask;
    /**
     * True between onPause and onResume; progress and completion skip view updates while it is
     * set.
     */
    private boolean isPause = false;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_ram);
        findViewById(R.id.back_btn).setOnClickListener(this);
        progressBar = findViewById(R.id.arc_progress);
        progressBar.setTextColor(Color.TRANSPARENT);
        progressPercentageTv = findViewById(R.id.progress_percentage_tv);
        progressMessageTv = findViewById(R.id.progress_message_tv);
        doneIv = findViewById(R.id.done_iv);
        doneIv.setOnClickListener(this);
        AppPurchasesPrefs appPurchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
        // The banner is requested only when both stored purchase values are empty strings, and it
        // stays hidden until the ad has loaded.
        if (appPurchasesPrefs.getItemDetail().equals("") && appPurchasesPrefs.getProductId().equals("")) {
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        // Created even when the boost is skipped, so onBackPressed always has a task to cancel.
        boostRamAsyncTask = new BoostRamAsyncTask(this);
        // Times are in milliseconds, so the window is 36 seconds. For example, a boost recorded 10
        // s ago gives 10000 < 36000, so the finished state is shown and the task is not run.
        if ((System.currentTimeMillis() - ApplicationPrefs.getLastRamBoostTime(this)) < 36000) {
            showBoosted("RAM is already boosted");
        } else {
            boostRamAsyncTask.execute(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn || view.getId() == R.id.done_iv) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onProgressUpdate(int progress) {
        if (!isPause) {
            progressBar.setProgress(progress);
            progressPercentageTv.setText(progress + "%");
            progressMessageTv.setText("Boosting RAM");
        }
    }

    @Override
    public void onComplete() {
        // The time is stored before the pause check, so a boost that finishes in the background
        // still starts the 36-second window.
        ApplicationPrefs.setLastRamBoostTime(this, System.currentTimeMillis());
        if (!isPause) {
            showBoosted("RAM boosted");
        } else {
            // A boost that ends while the screen is paused closes the screen instead of leaving
            // the result to be shown later.
            finish();
        }
    }

    /**
     * Forces the finished look whatever the last progress value was, and reveals the done icon,
     * which closes the screen.
     */
    private void showBoosted(String message) {
        progressBar.setProgress(100);
        progressPercentageTv.setText("100%");
        doneIv.setVisibility(View.VISIBLE);
        progressMessageTv.setText(message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(). For a task that was never executed, this only marks it
        // as cancelled.
        boostRamAsyncTask.cancel(true);
    }
}
