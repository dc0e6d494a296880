/*
 * Starts a download speed test as soon as the screen is created and shows each report on an arc, a
 * percentage label and a speed label. Progress reports and completion both go through showSpeed,
 * which turns the reported bit/s into Mbit/s. An error only replaces the status line and leaves
 * the arc and the speed label as they were.
 */
package com.example.grapgame.antivirus.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.CheckWifiSpeedAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.interfaces.CheckWifiSpeedCallback;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;

/**
 * Runs a download speed test and shows its progress and speed in Mbit/s. The test reports from its
 * own threads, so every update is moved onto the UI thread.
 */
public class CheckWifiSpeedActivityNew extends AppCompatActivity implements View.OnClickListener, CheckWifiSpeedCallback {
    protected ArcProgress progressBar;
    protected TextView progressPercentageTv, speedTv, progressMessageTv;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_wifi_speed);
        findViewById(R.id.back_btn).setOnClickListener(this);
        progressBar = findViewById(R.id.arc_progress);
        progressBar.setTextColor(Color.TRANSPARENT);
        progressPercentageTv = findViewById(R.id.progress_percentage_tv);
        speedTv = findViewById(R.id.speed_tv);
        progressMessageTv = findViewById(R.id.progress_message_tv);
        AppPurchasesPrefs appPurchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
        // The ad is requested under the same rule as the boost screen: both stored purchase values
        // must be empty strings.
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
        // Set before the task starts, so the status line already reads as testing when the first
        // report arrives.
        progressMessageTv.setText("Testing download speed");
        new CheckWifiSpeedAsyncTask(this).execute();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onProgressUpdate(float percent, BigDecimal speed) {
        // The float percent is truncated, not rounded, so 99.7 shows as 99%.
        runOnUiThread(() -> showSpeed((int) percent, speed));
    }

    @Override
    public void onTestComplete(BigDecimal speed) {
        runOnUiThread(() -> {
            showSpeed(100, speed);
            // Runs after showSpeed in the same UI-thread task, so the final speed and the
            // completed label appear together.
            progressMessageTv.setText("Download speed");
        });
    }

    @Override
    public void onError(String errorMessage) {
        // Only the status line changes. If the test fails before any progress, the speed label
        // keeps its empty starting text.
        runOnUiThread(() -> progressMessageTv.setText(errorMessage));
    }

    private void showSpeed(int percent, BigDecimal speed) {
        progressBar.setProgress(percent);
        progressPercentageTv.setText(percent + "%");
        // Speed arrives in bit/s and is divided by one million. For example, 12,345,678 bit/s
        // shows as 12.35 Mbit/s, rounded to two decimals by the format.
        speedTv.setText(String.format("%.2f Mbit/s", speed.doubleValue() / 1000000));
    }
}
