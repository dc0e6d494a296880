/*
 * Lists the findings that ScanDeviceActivity passes in the intent and lets the user ignore or
 * resolve each row through the adapter's callbacks. Ignoring removes a row at once. Resolving
 * either deletes a file directly, or opens a settings or uninstall screen and later removes the
 * row in onActivityResult, using toRemoveObject. The activity finishes as soon as the list is
 * empty. A banner ad loads only when no purchase is recorded.
 */
package com.example.grapgame.antivirus.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.adapters.ScanResultsForUserAdapter;
import com.example.grapgame.antivirus.helpers.AppPurchasesPrefs;
import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.helpers.Constants;
import com.example.grapgame.antivirus.helpers.DeviceSettingsHelper;
import com.example.grapgame.antivirus.interfaces.IgnoreResolveCallback;
import com.example.grapgame.antivirus.models.ScanResultsForUserModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ScanResultsForUserActivity extends AppCompatActivity implements IgnoreResolveCallback {

    /**
     * Request codes that tell onActivityResult which screen the user returned from. The values
     * only need to differ from each other.
     */
    private static final int UNKNOWN_SOURCES_SETTINGS_OPEN_KEY = 249;
    private static final int USB_DEBUGGING_SETTINGS_OPEN_KEY = 890;
    private static final int UNINSTALL_APP_KEY = 369;
    private List<ScanResultsForUserModel> dataList = new ArrayList<>();
    private ScanResultsForUserAdapter adapter;
    /**
     * Remembers the row whose resolve screen was opened, because onActivityResult receives only
     * the request code and not the row.
     */
    private ScanResultsForUserModel toRemoveObject;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_for_user);
        ListView listView = findViewById(R.id.scan_result_for_user_lv);
        // Reads back the list that ScanDeviceActivity stored under the same key.
        dataList = (List<ScanResultsForUserModel>) getIntent().getSerializableExtra(Constants.SCAN_RESULT_FOR_USER_PASS_KEY);
        adapter = new ScanResultsForUserAdapter(this, dataList, this);
        listView.setAdapter(adapter);
        AppPurchasesPrefs appPurchasesPrefs = new AppPurchasesPrefs(getApplicationContext());
        if ((appPurchasesPrefs.getItemDetail().equals("")) && (appPurchasesPrefs.getProductId().equals(""))) {

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    public void onIgnoreClicked(ScanResultsForUserModel scanResultsForUserModel) {
        // Ignoring the last row closes the screen.
        dataList.remove(scanResultsForUserModel);
        adapter.notifyDataSetChanged();
        if (dataList.size() == 0)
            finish();
    }

    @Override
    public void onResolveClicked(ScanResultsForUserModel scanResultsForUserModel) {
        // Saved before any screen opens, so onActivityResult knows which row to drop.
        toRemoveObject = scanResultsForUserModel;
        Intent intent = null;
        boolean canRemove = false;
        // Only FILE_DELETE removes its row here. The other actions launch another screen and leave
        // removal to onActivityResult. If no activity handles the intent, the exception is
        // printed, no result comes back and the row stays.
        switch (scanResultsForUserModel.getResolveActions()) {
            case SETTINGS_DEBUG:
                intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                try {
                    startActivityForResult(intent, USB_DEBUGGING_SETTINGS_OPEN_KEY);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case SETTINGS_UNKNOWN_SOURCE:
                // From Android 8.0, installing from unknown sources is granted per app on its own
                // screen. Earlier versions open the main settings instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                try {
                    startActivityForResult(intent, UNKNOWN_SOURCES_SETTINGS_OPEN_KEY);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case FILE_DELETE:
                if (AppsHelper.getInstance().deleteFile(scanResultsForUserModel.getFilePath())) {
                    Toast.makeText(this, "Action successful", Toast.LENGTH_SHORT).show();
                    canRemove = true;
                } else {
                    Toast.makeText(this, "Action unsuccessful", Toast.LENGTH_SHORT).show();
                }
                break;
            case APP_UNINSTALL:
                // The package: URI names the app for the system uninstall prompt.
                Uri packageUri = Uri.parse("package:" + scanResultsForUserModel.getAppPackageName());
                intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                try {
                    startActivityForResult(intent, UNINSTALL_APP_KEY);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

        }

        // A failed delete leaves the row in the list so the user can try again or ignore it.
        if (canRemove) {
            dataList.remove(scanResultsForUserModel);
            adapter.notifyDataSetChanged();
            if (dataList.size() == 0)
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The settings screen always returns RESULT_CANCELED, so the USB debugging row is removed
        // once the setting is off. Returning from the unknown-sources or uninstall screens removes
        // the row whatever the result, so an app the user declined to uninstall still leaves the
        // list.
        if ((requestCode == USB_DEBUGGING_SETTINGS_OPEN_KEY && !DeviceSettingsHelper.getInstance().isUsbDebuggingEnabled(this))
                || requestCode == UNKNOWN_SOURCES_SETTINGS_OPEN_KEY
                || requestCode == UNINSTALL_APP_KEY) {
            dataList.remove(toRemoveObject);
            adapter.notifyDataSetChanged();
            if (dataList.size() == 0)
                finish();
        }
    }

}
