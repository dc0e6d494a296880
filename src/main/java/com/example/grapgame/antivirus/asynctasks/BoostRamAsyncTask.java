/*
 * Kills the running apps the helper reports, on a worker thread, then counts progress from 0 to 99
 * with a random pause of up to 79 ms before each step. Each step reaches the callback on the main
 * thread, and onComplete follows once the loop ends. The steps come after the kill call, so they
 * do not measure it.
 */
package com.example.grapgame.antivirus.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;
import com.example.grapgame.antivirus.models.AppInfoModel;

import java.util.List;
import java.util.Random;

public class BoostRamAsyncTask extends AsyncTask<Context, Integer, Void> {
    BoostRamCallback callback;

    public BoostRamAsyncTask(BoostRamCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        // Only the first context is read; execute must be given at least one or this throws.
        Context mContext = contexts[0];
        List<AppInfoModel> list = AppsHelper.getInstance().getAllRunningApps(mContext);
        AppsHelper.getInstance().killApps(mContext, list);
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(new Random().nextInt(80));
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop carries on and still publishes all 100
                // steps.
                e.printStackTrace();
            }
            publishProgress(i);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onComplete();
    }
}
