package com.example.grapgame.antivirus.interfaces;

import java.io.File;
import java.util.List;

/**
 * Receives the harmful files found by a storage scan.
 */
public interface ScanFilesCallback {
    /**
     * Called only once, even when the scan was cancelled. The list is empty when nothing was
     * found.
     */
    void onFilesScanComplete(List<File> harmfulFiles);
}
