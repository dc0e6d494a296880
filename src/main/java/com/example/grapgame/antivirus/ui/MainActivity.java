/*
 * Home screen that sends taps to the scan, RAM boost, junk clean and wifi screens, opens store
 * pages, and sells a one-off ad-removal item. On creation it asks for camera and storage
 * permissions on API 23 and up and builds the BillingProcessor. If no purchase is stored, it also
 * loads a banner, wires the remove button to the purchase flow and starts a repeating shake of
 * that button. A successful purchase writes the product id and details into AppPurchasesPrefs,
 * which this screen and CleanJunkActivity read on their next creation to skip ads. onDestroy stops
 * the shake loop and releases the billing processor.
 */
package com.example.grapgame.antivirus.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PERMISSION_REQUEST_CODE = 200;
    private AdView mAdView;
    private ImageView remove;
    private BillingProcessor bp;
    private AppPurchasesPrefs appPurchasesPrefs;
    private Handler handler = new Handler();
    /**
     * Billing callbacks; only the purchase and error events do anything here.
     */
    private BillingProcessor.IBillingHandler billingHandler = new BillingProcessor.IBillingHandler() {
        @Override
        public void onProductPurchased(@NonNull String productID, @Nullable TransactionDetails details) {
            // Without transaction details nothing is saved, so the prefs stay empty and ads keep
            // showing on later launches.
            if (details != null) {
                appPurchasesPrefs.setProductId(productID);
                appPurchasesPrefs.setItemDetails(details.toString());
            }
        }

        @Override
        public void onPurchaseHistoryRestored() {
        }

        @Override
        public void onBillingError(int errorCode, @Nullable Throwable error) {
            // Maps known response codes to toasts; any other code shows nothing.
            switch (errorCode) {
                case Constants.BILLING_RESPONSE_RESULT_OK:
                    showToast("Successful purchase this item!");
                    break;
                case Constants.BILLING_RESPONSE_RESULT_USER_CANCELED:
                    showToast("Transaction cancel!");
                    break;
                case Constants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                    showToast("Network connection is down!");
                    break;
                case Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                    showToast("This version is not supported for purchase this item!");
                    break;
                case Constants.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                    showToast("Transaction cancel!");
                    break;
                case Constants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                    showToast("Developer error!");
                    break;
                case Constants.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                    showToast("This item is already purchase!");
                    break;
            }

        }

        @Override
        public void onBillingInitialized() {

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.content_main);
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requested in this order, so in onRequestPermissionsResult index 0 is camera and
            // index 1 is storage.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
        // Built on every launch, even when a purchase is stored, because onActivityResult and
        // onDestroy use it.
        bp = new BillingProcessor(getApplicationContext(), getString(R.string.in_app_purchases_key), billingHandler);
        appPurchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
        if (appPurchasesPrefs.getItemDetail().equals("") && appPurchasesPrefs.getProductId().equals("")) {
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
            // The first shake comes after waitTime's initial 1000 ms; each run then schedules the
            // next.
            handler.postDelayed(runnable, waitTime);
            remove.setOnClickListener(view -> bp.purchase(MainActivity.this, "ads_remove"));
        } else {
            remove.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending callback ends the self-rescheduling loop; otherwise it would keep
        // posting after the activity is gone.
        handler.removeCallbacks(runnable);
        if (bp != null) bp.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor consumes results from its own purchase flow; any other result goes
        // to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }


    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * nextInt(2000) returns 0 to 1999, so the delay is 3000 to 4999 ms.
     */
    private int getWaitTime() {
        Random r = new Random();
        return r.nextInt(2000) + 3000;
    }

    /**
     * Delay before the next shake; it starts at 1000 ms and is replaced with a random value after
     * each run.
     */
    private int waitTime = 1000;
    Runnable runnable = new Runnable() {
        public void run() {
            // Moves the remove button left and right with shrinking swings of 25, 15 and 6 pixels,
            // then back to 0, over one second.
            ObjectAnimator
                    .ofFloat(remove, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                    .setDuration(1000)
                    .start();
            waitTime = getWaitTime();
            handler.postDelayed(runnable, waitTime);

        }

    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.scan_btn) {
            showAdAndMoveForward(new Intent(this, ScanDeviceActivity.class));
        } else if (view.getId() == R.id.boost_ram_btn) {
            showAdAndMoveForward(new Intent(this, BoostRamActivity.class));
        } else if (view.getId() == R.id.clean_junk_btn) {
            showAdAndMoveForward(new Intent(this, CleanJunkActivity.class));
        } else if (view.getId() == R.id.scan_wifi_btn) {
            showAdAndMoveForward(new Intent(this, CheckWifiSpeedActivityNew.class));
        } else if (view.getId() == R.id.rate) {
            //rate application action performed
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            // The store app's URI scheme is tried first; if no app handles it, the catch opens the
            // same page over the web.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (view.getId() == R.id.antiTheft) {
            //anti-theft application action performed
            try {
                // Any failure to start, not only a missing handler, ends in a short toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.noxsecurity.cccleaner.protectephone")));
            } catch (Exception e) {
                Toast.makeText(this, "Activity Not Found", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.more) {
            //More application action performed
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Nox-Security-Cleaner")));
            } catch (Exception e) {
                Toast.makeText(this, "Activity Not Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes this activity the click listener for each menu entry, so onClick dispatches by view
     * id. The remove button gets its own listener in onCreate, and only when ads are shown.
     */
    private void initView() {
        ImageView phoneBtn = findViewById(R.id.scan_btn);
        phoneBtn.setOnClickListener(this);
        LinearLayout scanWifi = findViewById(R.id.scan_wifi_btn);
        scanWifi.setOnClickListener(this);
        LinearLayout boostRamBtn = findViewById(R.id.boost_ram_btn);
        boostRamBtn.setOnClickListener(this);
        LinearLayout clean = findViewById(R.id.clean_junk_btn);
        clean.setOnClickListener(this);
        remove = findViewById(R.id.remove);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.antiTheft).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.icon);

        // Yes closes this activity, No only dismisses the dialog, and the neutral button opens
        // this app's store page over the web without closing.
        builder.setMessage("Do you want to exit?").setCancelable(true).setPositiveButton("Yes", (dialog, id) -> {
            finish();
        }).setNegativeButton("No", (dialog, id) -> dialog.cancel()).setNeutralButton("Rate us", (dialog, id) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, so nothing is done.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean externalStorageAccepted = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && externalStorageAccepted) {
                        Log.d("Permission", "        requestPermission");
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Only the camera permission is asked again, and only while the system
                            // still reports that a rationale should be shown.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showMessageOKCancel((dialog, which) -> {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                                });
                            }
                        }
                    }
                }

                break;
        }
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("You need to allow access to both the permissions")
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Starts the given screen straight away; no ad is shown on this path.
     */
    private void showAdAndMoveForward(Intent intent) {
        startActivity(intent);
    }
}
