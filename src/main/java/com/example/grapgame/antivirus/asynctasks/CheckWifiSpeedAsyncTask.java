package com.example.grapgame.antivirus.asynctasks;

import android.os.AsyncTask;

import com.example.grapgame.antivirus.interfaces.CheckWifiSpeedCallback;
import com.example.grapgame.antivirus.models.WifiSpeedUpdateModel;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Runs a download speed test and forwards percent and bit rate to the callback.
 */
public class CheckWifiSpeedAsyncTask extends AsyncTask<Void, WifiSpeedUpdateModel, Void> {

    private CheckWifiSpeedCallback callback;

    public CheckWifiSpeedAsyncTask(CheckWifiSpeedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // start a download and report progress and transfer rate through
        // the listener
        SpeedTestSocket speedTestSocket = new SpeedTestSocket();

        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            @Override
            public void onCompletion(final SpeedTestReport report) {
                // called when download/upload is finished

                callback.onTestComplete(report.getTransferRateBit());
            }

            @Override
            public void onError(final SpeedTestError speedTestError, final String errorMessage) {
                // called when a download/upload error occur
                callback.onError(errorMessage);
            }

            @Override
            public void onProgress(final float percent, final SpeedTestReport report) {
                // called to notify download/upload progress
                publishProgress(new WifiSpeedUpdateModel(percent, report.getTransferRateBit()));
            }
        });

        // The listener is attached first, so an error raised as the download starts still reaches it.
        speedTestSocket.startDownload(System.getProperty("speedtest.download.url", "http://2.testdebit.info/fichiers/1Mo.dat"));

        // Returns at once; results come only through the listener, not through onPostExecute.
        return null;
    }

    @Override
    protected void onProgressUpdate(WifiSpeedUpdateModel... values) {
        super.onProgressUpdate(values);
        // Only the first model of each batch is forwarded.
        callback.onProgressUpdate(values[0].getPercent(), values[0].getSpeed());
    }
}
