/*
 * Runs the device scan screen: onStart launches ScanDeviceAsyncTask, which reports back through
 * the ScanDeviceCallback methods onProgressUpdate and onDeviceScanComplete. While the scan starts,
 * setDummyBar shrinks the play button and hands off to runnable, which fills a decorative intro
 * bar and then reveals the real progress bar, badges and ripple. Progress updates drive the
 * percentage text, the message lines and two badge bounces, but only while isRunning is set.
 * onResume sets it, and onPause and onBackPressed clear it. On completion the screen either shows
 * the interstitial ad and waits for it to close, or goes straight on to build the findings list
 * and open ScanResultsForUserActivity.
 */
package com.example.grapgame.antivirus.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dualcores.swagpoints.SwagPoints;
import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.asynctasks.ScanDeviceAsyncTask;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.Constants;
import com.example.grapgame.antivirus.helpers.RESOLVE_ACTIONS;
import com.example.grapgame.antivirus.helpers.UtilHelpers;
import com.example.grapgame.antivirus.interfaces.ScanDeviceCallback;
import com.example.grapgame.antivirus.models.AppInfoModel;
import com.example.grapgame.antivirus.models.ProgressUpdateModel;
import com.example.grapgame.antivirus.models.ScanDeviceResultModel;
import com.example.grapgame.antivirus.models.ScanResultsForUserModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanDeviceActivity extends AppCompatActivity implements ScanDeviceCallback, View.OnClickListener {
    public String TAG = "ScanDeviceActivity";
    TextView progress_percentage_tv, complete, rippleView;
    ImageView animationImage, animationImage1;
    SwagPoints seekbar_point, dummy;
    private ScanDeviceAsyncTask scanDeviceAsyncTask;
    private ImageView doneIv, playIv;
    private TextView progressMessageTitleTv;
    private TextView progressMessageDescriptionTv;
    /**
     * Gates both scan callbacks, so a screen that is not in the foreground neither updates its
     * views nor opens results. Because onStart runs before onResume, updates that arrive in that
     * gap are dropped rather than queued.
     */
    private boolean isRunning;
    private boolean isPause = false;
    /**
     * Set while an update-driven badge bounce runs and cleared in its onAnimationEnd, so a second
     * progress update inside the same window does not restart the bounce.
     */
    private boolean isRunningAnimation = false;
    RelativeLayout progress_bar_container ;
    private RelativeLayout rootView;
    private AdView mAdView;
    /**
     * Fill level of the intro bar, advanced by 2 on each tick of runnable. Nothing here resets it.
     */
    int dummyPro=0;
    Handler dummyBarHandler=new Handler();
    /**
     * Created only when no purchase is recorded, and null otherwise, which sends
     * onDeviceScanComplete down its no-ad branch.
     */
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        initView();
        // Created once per instance: onStart executes it and onBackPressed cancels it, and it
        // reports back to this activity through the callback methods.
        scanDeviceAsyncTask = new ScanDeviceAsyncTask(this);
        UtilHelpers.setStatusBarColor(this, Color.parseColor("#181b20"));
        AppPurchasesPrefs appPurchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
        // Ads load only when both stored purchase values equal "". Any recorded item detail or
        // product id skips the banner and leaves interstitialAd null.
        if ((appPurchasesPrefs.getItemDetail().equals("")) && (appPurchasesPrefs.getProductId().equals(""))) {

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is made visible only once an ad has loaded, so a failed load
                    // leaves it at the visibility set in the layout.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
            AdRequest adRequest_interstitial = new AdRequest.Builder().build();
            // Loaded now so that it may be ready when the scan finishes. onDeviceScanComplete
            // shows it only if isLoaded reports true at that moment.
            interstitialAd.loadAd(adRequest_interstitial);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        doneIv = findViewById(R.id.done_iv);
        doneIv.setOnClickListener(this);
        playIv = findViewById(R.id.play_iv);
        playIv.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        progress_percentage_tv = findViewById(R.id.progress_percentage_tv);
        complete = findViewById(R.id.complete);
        animationImage = findViewById(R.id.animation);
        animationImage1 = findViewById(R.id.animation2);
        seekbar_point=findViewById(R.id.seekbar_point);
        dummy=findViewById(R.id.dummy);
        dummy.setFocusableInTouchMode(false);
        rootView = findViewById(R.id.root_view);
        progressMessageTitleTv = findViewById(R.id.progress_message_title_tv);
        progressMessageDescriptionTv = findViewById(R.id.progress_message_description_tv);
        progress_bar_container = findViewById(R.id.progress_bar_container);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/scan_text.ttf");

        progress_percentage_tv.setTypeface(typeface);
        complete.setTypeface(typeface);

        rippleView=findViewById(R.id.view);

        // the progress bars are display-only, so swallow touches
        dummy.setOnTouchListener((v, event) -> true);
        seekbar_point.setOnTouchListener((v, event) -> true);
    }

    private void startRippleAnimation() {
        // The ripple started here keeps running until clearAnimation stops it and hides the view
        // on completion.
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_bg);
        rippleView.setVisibility(View.VISIBLE);
        runOnUiThread(() -> {
            if(getApplicationContext() != null)
                rippleView.startAnimation(animation);
        });
    }

    private void clearAnimation() {
        rippleView.clearAnimation();
        rippleView.setVisibility(View.GONE);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onProgressUpdate(ProgressUpdateModel progressUpdateModel) {

        Log.d(TAG, "onProgressUpdate: "+progressUpdateModel.getPercentage());

        if (!isRunning) {
            return;
        }

        // runOnUiThread keeps every view change on the UI thread, whichever thread delivers the
        // update.
        runOnUiThread(() -> {


           // A percentage of zero or below shows "Waiting" and hides the complete label. Otherwise
           // the int cast drops the fraction, so 47.9 displays as "47 %".
           if(progressUpdateModel.getPercentage()<=0){
               progress_percentage_tv.setText("Waiting");
               complete.setVisibility(View.GONE);
           }else {
               complete.setVisibility(View.VISIBLE);
               progress_percentage_tv.setText(String.valueOf((int)progressUpdateModel.getPercentage())+ " %");

           }
            // Each badge fires in a two-point window, 47 to 49 and 23 to 25, so the bounce starts
            // once as progress passes through. If an update skips the window, that badge does not
            // bounce; isRunningAnimation blocks a restart while one is still running.
            if(progressUpdateModel.getPercentage() >= 47 && progressUpdateModel.getPercentage() <49){
                if (!isRunningAnimation) {
                    startAnimation(animationImage,true);
                }

            }
            if(progressUpdateModel.getPercentage() >= 23 && progressUpdateModel.getPercentage() <25){
                if (!isRunningAnimation) {
                    startAnimation(animationImage1,true);
                }

            }

            // The bar gets the same truncated value as the text.
            seekbar_point.setPoints((int)progressUpdateModel.getPercentage());

            // The message holds a title and an optional description separated by a newline, and
            // only the first two parts are used. For example, "Apps\nChecking" sets both views. A
            // message of just "\n" splits to an empty array, which is why parts[0] is guarded.
            String []parts= progressUpdateModel.getMessage().split("\n");

            try {
                progressMessageTitleTv.setText(parts[0]);
            } catch (IndexOutOfBoundsException e) {
               e.printStackTrace();
            }
            // A message without a newline leaves the previous description in place.
            if( parts.length >= 2)
            {
                try {
                    progressMessageDescriptionTv.setText(parts[1]);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Plays the bounce animation with MyBounceInterpolator on the given view. With update true, it
     * marks isRunningAnimation, and when the bounce ends it swaps the image to circle_ok and
     * clears the flag. With update false it only bounces, as for the intro badges and the done
     * button.
     */
    private void startAnimation(ImageView animationImage, boolean update) {

        if (update)
            isRunningAnimation = true;

        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // An amplitude of 0.5 and a frequency of 15 give a fast wobble whose swings shrink over
        // the animation.
        double mAmplitude = 0.5;
        double mFrequency = 15;
        MyBounceInterpolator interpolator1 = new MyBounceInterpolator(mAmplitude, mFrequency);
        animation1.setInterpolator(interpolator1);
        animationImage.startAnimation(animation1);

        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (update) {
                    animationImage.setImageResource(R.drawable.circle_ok);
                    isRunningAnimation = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onDeviceScanComplete(ScanDeviceResultModel deviceScanResult) {

        if (!isRunning) {
            // the scan finished while the user was away from this screen, so just close it
            finish();
            return;
        }
        // The done button was disabled in onStart, so it becomes usable only from here.
        doneIv.setEnabled(true);

        complete.setVisibility(View.GONE);
        progressMessageTitleTv.setText("Completed");
        clearAnimation();
        doneIv.setVisibility(View.VISIBLE);
        startAnimation(doneIv,false);
        progress_percentage_tv.setVisibility(View.GONE);

        // With a loaded interstitial, results wait until the ad is closed. If the ad is null or
        // not yet loaded, the else branch opens results at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The close listener is attached right after show. Any exception in the deferred work
            // is swallowed, so a failure before generateResultForUser finishes leaves the user on
            // this screen with the done button.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d(TAG, "onAdClosed:==========? " );
                    try {
                        seekbar_point.setPoints(100);
                        if (hasFindings(deviceScanResult)) {
                            generateResultForUser(deviceScanResult);
                            Log.d(TAG, "onAdClosed: ====  issue found" );
                        } else {
                            Toast.makeText(getApplicationContext(), "No issues were found!", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onAdClosed: ==== no issue found" );
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } else {
            // Forces the bar full, whatever percentage was last reported.
            seekbar_point.setPoints(100);
            if (hasFindings(deviceScanResult)) {
                generateResultForUser(deviceScanResult);
            } else {
                Toast.makeText(this, "No issues were found!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * True when generateResultForUser has at least one row to build: a risky setting, a harmful
     * app or a harmful file.
     */
    private boolean hasFindings(ScanDeviceResultModel deviceScanResult) {
        return deviceScanResult.isInstallationFromUnknownSourcesEnabled()
                || deviceScanResult.isUSBDebuggingEnabled()
                || deviceScanResult.getPotentiallyHarmfulApps().size() > 0
                || deviceScanResult.getHarmFulFiles().size() > 0;
    }

    private void generateResultForUser(ScanDeviceResultModel scanDeviceResultModel) {

        // Rows are added in a fixed order: USB debugging, unknown sources, then one row per
        // harmful app and one row per harmful file. Each row's resolve action tells the results
        // screen what its resolve button does.
        List<ScanResultsForUserModel> dataList = new ArrayList<>();

        if (scanDeviceResultModel.isUSBDebuggingEnabled()) {
            ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
            scanResultsForUserModel.setTitle(getString(R.string.usb_debugging_enabled_title_string));
            scanResultsForUserModel.setDescription(getString(R.string.usb_debugging_enabled_detail_string));
            scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.SETTINGS_DEBUG);
            dataList.add(scanResultsForUserModel);
        }

        if (scanDeviceResultModel.isInstallationFromUnknownSourcesEnabled()) {
            ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
            scanResultsForUserModel.setTitle(getString(R.string.unknown_sources_enabled_title_string));
            scanResultsForUserModel.setDescription(getString(R.string.unknown_sources_enabled_detail_string));
            scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.SETTINGS_UNKNOWN_SOURCE);
            dataList.add(scanResultsForUserModel);
        }

        if (scanDeviceResultModel.getPotentiallyHarmfulApps().size() > 0) {
            for (AppInfoModel app : scanDeviceResultModel.getPotentiallyHarmfulApps()) {
                ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
                scanResultsForUserModel.setTitle(app.getAppName());
                // Apps and files share one description string, formatted here with the app name
                // and below with the absolute path.
                scanResultsForUserModel.setDescription(getString(R.string.harmful_file_app_string, app.getAppName()));
                scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.APP_UNINSTALL);
                scanResultsForUserModel.setAppPackageName(app.getPackageName());
                dataList.add(scanResultsForUserModel);
            }
        }

        if (scanDeviceResultModel.getHarmFulFiles().size() > 0) {
            for (File file : scanDeviceResultModel.getHarmFulFiles()) {
                ScanResultsForUserModel scanResultsForUserModel = new ScanResultsForUserModel();
                scanResultsForUserModel.setTitle(file.getName());
                scanResultsForUserModel.setDescription(getString(R.string.harmful_file_app_string, file.getAbsolutePath()));
                scanResultsForUserModel.setResolveActions(RESOLVE_ACTIONS.FILE_DELETE);
                scanResultsForUserModel.setFilePath(file.getAbsolutePath());
                dataList.add(scanResultsForUserModel);
            }
        }

        Intent intent = new Intent(this, ScanResultsForUserActivity.class);
        // The list travels as a Serializable extra under the key that ScanResultsForUserActivity
        // reads back. This screen then finishes, so pressing back from the results does not return
        // to the scan.
        intent.putExtra(Constants.SCAN_RESULT_FOR_USER_PASS_KEY, (Serializable) dataList);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // If execute throws IllegalStateException, onStart returns before disabling done and
            // starting the intro. The intro therefore plays only on the onStart whose execute
            // succeeded.
            scanDeviceAsyncTask.execute(this);
        } catch (IllegalStateException ignored) {
            return;
        }

        doneIv.setEnabled(false);
        setDummyBar();



    }

    @Override
    public void onClick(View view) {
        // Back goes through onBackPressed, so the scan is cancelled as well.
        if (view.getId() == R.id.back_btn)
            onBackPressed();
        else if (view.getId() == R.id.play_iv) {
            // the play button has no action of its own
        } else if (view.getId() == R.id.done_iv) {
            finish();
        }
    }

    private void setDummyBar(){
        // Scales the play button about its centre from full size to nothing over 1000 ms, while
        // scan_visible_animation runs on the real bar.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(1000);
        playIv.startAnimation(scaleAnimation);

        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scan_visible_animation);
        seekbar_point.startAnimation(animation1);


        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the shrink ends, the real bar and badges are hidden so only the intro bar
                // shows while runnable fills it.
                seekbar_point.setVisibility(View.GONE);
                playIv.setVisibility(View.GONE);
                animationImage.setVisibility(View.GONE);
                animationImage1.setVisibility(View.GONE);
                dummyBarHandler.post(runnable);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // fills the intro bar step by step, then reveals the real progress views
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                // Starting from 0, each tick adds 2 and reposts after 20 ms. The value reaches 100
                // on the 50th tick, passes the check once more to reach 102, and the 52nd tick
                // takes the else branch. The fill takes about a second, and the loop stops because
                // that branch does not repost.
                if(dummyPro<=100){
                    dummyPro+=2;
                    dummy.setPoints(dummyPro);
                    dummyBarHandler.postDelayed(runnable,20);
                }else {
                    dummy.setVisibility(View.GONE);
                    seekbar_point.setVisibility(View.VISIBLE);
                    progress_percentage_tv.setVisibility(View.VISIBLE);
                    animationImage.setVisibility(View.VISIBLE);
                    animationImage1.setVisibility(View.VISIBLE);
                    // These two bounces pass update=false, so they neither set isRunningAnimation
                    // nor swap the image to circle_ok.
                    runOnUiThread(() -> {startAnimation(animationImage,false);});
                    runOnUiThread(() -> {startAnimation(animationImage1,false);});
                    // This ripple runs until onDeviceScanComplete clears it.
                    startRippleAnimation();
                }
            });
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }


    @Override
    public void onBackPressed() {
        // isRunning is cleared before the cancel, so a progress update that still arrives returns
        // early and a late completion only finishes the activity.
        isRunning = false;
        scanDeviceAsyncTask.cancel(true);
        super.onBackPressed();
    }


    public static class MyBounceInterpolator implements Interpolator {
        /**
         * These defaults are always replaced, since the only constructor assigns both fields.
         */
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        public float getInterpolation(float time) {
            // Computes 1 - e^(-t/amplitude)·cos(frequency·t), which is 0 at t=0. With the 0.5 and
            // 15 used above, it is about 1 + 0.135·0.76 ≈ 1.10 at t=1, so the view swings around
            // its end value with shrinking overshoots and stops about 10% past it.
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
}
