/*
 * Calls the helper's freeMemory on a worker thread, then counts progress from 0 to 99 with a
 * random pause of up to 79 ms before each step. Each step goes to the callback on the main thread,
 * with onComplete at the end. It takes the same callback type as the RAM boost task, so one
 * listener type serves both.
 */
package com.example.grapgame.antivirus.asynctasks;

import android.os.AsyncTask;

import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.interfaces.BoostRamCallback;

import java.util.Random;

public class CleanJunkAsyncTask extends AsyncTask<Void, Integer, Void> {

    BoostRamCallback callback;

    public CleanJunkAsyncTask(BoostRamCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppsHelper.getInstance().freeMemory();
        for (int i = 0; i < 100; i++) {
            try {
                // The total run time is random: 100 pauses averaging about 40 ms come to roughly 4
                // seconds.
                Thread.sleep(new Random().nextInt(80));
            } catch (InterruptedException e) {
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
