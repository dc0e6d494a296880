/*
 * Walks external storage through AppsHelper.getHarmfulFiles on a worker thread and hands the
 * resulting list to the callback on the main thread. Nothing calls publishProgress, so
 * onProgressUpdate is never reached. A cancelled run reports through the same callback, with
 * whatever list doInBackground returned.
 */
package com.example.grapgame.antivirus.asynctasks;

import android.os.AsyncTask;
import android.os.Environment;

import com.example.grapgame.antivirus.helpers.AppsHelper;
import com.example.grapgame.antivirus.interfaces.ScanFilesCallback;

import java.io.File;
import java.util.List;

public class ScanFilesAsyncTask extends AsyncTask<Void, Integer, List<File>> {

    private ScanFilesCallback callback;

    public ScanFilesAsyncTask(ScanFilesCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        // The whole walk runs inside this one call, so the callback gets its list only after the
        // walk returns; nothing is sent part-way.
        return AppsHelper.getInstance().getHarmfulFiles(Environment.getExternalStorageDirectory());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<File> harmfulFiles) {
        super.onPostExecute(harmfulFiles);
        callback.onFilesScanComplete(harmfulFiles);
    }

    @Override
    protected void onCancelled(List<File> harmfulFiles) {
        // A cancelled run still reports through the same callback, once: super is not called,
        // because it would call onCancelled() and report null as well.
        callback.onFilesScanComplete(harmfulFiles);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Reports null so a listener waiting for completion is still notified, this time without a
        // list.
        callback.onFilesScanComplete(null);
    }
}
