/*
 * Runs a one-shot junk-clean screen. On creation it checks the saved last-clean time. If a clean
 * finished within the last 36 seconds, it shows the finished green state at once; otherwise it
 * shrinks the play icon and, when that animation ends, starts a CleanJunkAsyncTask. The task
 * reports back through the BoostRamCallback methods: these move the arc progress and, on
 * completion, save the new clean time, redraw the memory figures and show the interstitial ad if
 * one loaded. The isPause flag, set in onPause and cleared in onResume, keeps those callbacks from
 * touching the views while the screen is hidden.
 */
package com.example.grapgame.antivirus.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.CleanJunkAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.helpers.DeviceMemoryHelper;
import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CleanJunkActivity extends AppCompatActivity implements View.OnClickListener, BoostRamCallback {
    protected ImageView backBtn;
    protected ArcProgress progressBar;
    protected TextView progressPercentageTv, complete, progressMessageTv;
    protected RelativeLayout rootView;
    protected ImageView doneIv, playIv;
    private CleanJunkAsyncTask cleanJunkAsyncTask;
    /**
     * True between onPause and onResume; the task callbacks read it to decide whether to update
     * views or close.
     */
    private boolean isPause = false;
    /**
     * Stays null when a purchase is stored, because it is only built inside the no-purchase branch
     * of onCreate.
     */
    InterstitialAd interstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_clean_junk);
        initView();
        cleanJunkAsyncTask = new CleanJunkAsyncTask(this);
        AppPurchasesPrefs appPurchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
        // Both purchase values being empty means nothing was bought, so only then are the banner
        // and interstitial requested.
        if (appPurchasesPrefs.getItemDetail().equals("") && appPurchasesPrefs.getProductId().equals("")) {
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
            // The banner is made visible only once an ad has actually loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // initView shows the done image when the device was cleaned moments ago; then no clean runs.
        if (doneIv.getVisibility() != View.VISIBLE) startAnimation();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn || view.getId() == R.id.done_iv) {
            onBackPressed();
        }
    }

    /**
     * Plays the intro shrink on the play icon, then starts the clean; onCreate is its only caller,
     * and only when initView did not show the done image.
     */
    private void startAnimation() {
        playIv.setVisibility(View.GONE);
        progressBar.setProgress(100);
        // Scales from full size (1) to nothing (0) on both axes, pivoting on the view's centre
        // (0.5 relative to itself).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        playIv.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressPercentageTv.setVisibility(View.VISIBLE);
                complete.setVisibility(View.VISIBLE);
                // An AsyncTask instance can be executed only once, so this must not be reached
                // twice for the same cleanJunkAsyncTask.
                cleanJunkAsyncTask.execute();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Looks up and styles the views, then picks the starting state from the saved clean time;
     * onCreate relies on the done image visibility set here.
     */
    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        progressBar = findViewById(R.id.arc_progress);
        progressBar.setStrokeWidth(50);
        progressBar.setFinishedStrokeColor(Color.parseColor("#ea8f00"));
        progressBar.setUnfinishedStrokeColor(Color.parseColor("#3a404c"));
        progressBar.setTextColor(Color.TRANSPARENT);
        progressPercentageTv = findViewById(R.id.progress_percentage_tv);
        complete=findViewById(R.id.complete);
        progressMessageTv = findViewById(R.id.progress_message_tv);
        rootView = findViewById(R.id.root_view);
        doneIv = findViewById(R.id.done_iv);
        doneIv.setOnClickListener(this);
        playIv = findViewById(R.id.play_iv);
        playIv.setOnClickListener(this);
        long scanTime = System.currentTimeMillis();
        long lastCleanTime = ApplicationPrefs.getLastDeviceCleanTime(this);
        // Both values are milliseconds, so 36000 is 36 seconds; for example, a clean saved 10000
        // ms ago takes this branch, and onCreate then skips the clean.
        if ((scanTime - lastCleanTime) < 36000) {
            playIv.setVisibility(View.GONE);
            progressMessageTv.setText("Your device is already in optimal state");
            rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gradient_green));
            UtilHelpers.setStatusBarColor(this, ContextCompat.getColor(this, R.color.dark_green));
            progressBar.setProgress(100);
            doneIv.setVisibility(View.VISIBLE);
            progressPercentageTv.setText("100%");
            progressPercentageTv.setVisibility(View.GONE);
            updateMemoryStatus(true);
        } else {
            updateMemoryStatus(false);
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/scan_text.ttf");
        progressPercentageTv.setTypeface(typeface);
        complete.setTypeface(typeface);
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
        // While paused, updates are dropped, not queued; the bar jumps to the current value on the
        // first update after resume.
        if (!isPause) {
            progressBar.setProgress(progress);
            progressPercentageTv.setText(String.valueOf(progress) + "%");
            progressMessageTv.setText("Cleaning Device");
        }
    }

    @Override
    public void onComplete() {
        // Saved before the pause check, so a clean that finishes in the background still counts
        // for the 36-second check in initView.
        ApplicationPrefs.setLastDeviceCleanTime(this, System.currentTimeMillis());
        if (!isPause) {
            progressBar.setProgress(100);
            doneIv.setVisibility(View.VISIBLE);
            progressPercentageTv.setText("100%");
            progressPercentageTv.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            progressMessageTv.setText("Device Cleaned");
            updateMemoryStatus(true);
            runOnUiThread(() -> {
                startAnimation(doneIv);
            });
            // interstitialAd is null when a purchase exists, and isLoaded is false until its
            // request succeeds, so the ad shows only when ready.
            if (interstitialAd != null && interstitialAd.isLoaded())
                interstitialAd.show();
        } else {
            // If the task finished while the screen was hidden, the activity closes instead of
            // showing the result.
            finish();
        }
    }

    /**
     * Overload that plays the bounce animation on the given view; onComplete calls it for the done
     * image.
     */
    private void startAnimation(ImageView iv) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Use custom animation interpolator to achieve the bounce effect
        ScanDeviceActivity.MyBounceInterpolator interpolator = new ScanDeviceActivity.MyBounceInterpolator(0.5, 15);
        myAnim.setInterpolator(interpolator);
        iv.startAnimation(myAnim);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling with interruption stops further progress callbacks after leaving; a task that
        // never started or already ended is not affected.
        cleanJunkAsyncTask.cancel(true);
    }

    /**
     * Divides the helper's total and available sizes by 1024 and derives percentages. For example,
     * total 65536 and available 16384 give 64.0 and 16.0, so used is 75% and free is 25%; with
     * isScanned the 250 is added before dividing.
     */
    private void updateMemoryStatus(boolean isScanned) {
        float total = DeviceMemoryHelper.getInstance().getTotalExternalMemorySize() / 1024f;
        float available;
        if (isScanned)//after cleaning, count 250 more as available
            available = (DeviceMemoryHelper.getInstance().getAvailableExternalMemorySize() + 250f) / 1024f;
        else available = DeviceMemoryHelper.getInstance().getAvailableExternalMemorySize() / 1024f;
        float memAvailable = (available * 100f) / total;
        float memUsed = ((total - available) * 100f) / total;
        TextView totalMemory = findViewById(R.id.total_memory_tv);
        TextView usedMemory = findViewById(R.id.used_memory_tv);
        TextView freeMemory = findViewById(R.id.free_memory_tv);
        ProgressBar usedMemoryProgressBar = findViewById(R.id.used_memory_progress_bar);
        ProgressBar freeMemoryProgressBar = findViewById(R.id.free_memory_progress_bar);
        try {
            // substring(0, 4) keeps four characters, so 31.875 shows as "31.8". A shorter string
            // such as "8.0" throws, and the catch prints the full value.
            totalMemory.setText("Total Memory: " + String.valueOf(total).substring(0, 4) + "GB");
        } catch (StringIndexOutOfBoundsException e) {
            totalMemory.setText("Total Memory: " + String.valueOf(total) + "GB");
            e.printStackTrace();
        }
        try {
            // Five characters keep two decimals for two-digit values, so 12.3456 becomes "12.34".
            // "75.0" is too short, and the catch falls back to the full string.
            usedMemory.setText("Used Memory: " + String.valueOf(memUsed).substring(0, 5) + "%");
        } catch (StringIndexOutOfBoundsException e) {
            usedMemory.setText("Used Memory: " + String.valueOf(memUsed) + "%");
            e.printStackTrace();
        }
        try {
            freeMemory.setText("Free Memory: " + String.valueOf(memAvailable).substring(0, 5) + "%");
        } catch (StringIndexOutOfBoundsException e) {
            freeMemory.setText("Free Memory: " + String.valueOf(memAvailable) + "%");
            e.printStackTrace();
        }
        // The cast truncates, so 74.9 fills the bar to 74.
        usedMemoryProgressBar.setProgress((int) memUsed);
        freeMemoryProgressBar.setProgress((int) memAvailable);
    }
}
