/*
 * Reports internal and external storage totals and free space in megabytes, using StatFs on the
 * data directory and on the external storage directory. Each method uses the long StatFs getters
 * from API 18 (JELLY_BEAN_MR2) onward and the int versions before that. The external figures are 0
 * when external storage is not mounted, and getInstance returns a new, stateless instance on each
 * call.
 */
package com.example.grapgame.antivirus.helpers;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * A helper class which deals with all operations related to device storage.
 */
public class DeviceMemoryHelper {

  public DeviceMemoryHelper() {
  }

  public static DeviceMemoryHelper getInstance() {
    return new DeviceMemoryHelper();
  }

  /**
   * Only MEDIA_MOUNTED counts, so a read-only mount is treated as unavailable.
   */
  private boolean isExternalStorageAvailable() {
    String state = Environment.getExternalStorageState();
    return state.equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * @return memory available in internal storage in MBs.
   */
  public float getAvailableInternalMemorySize() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize, availableBlocks;
    // The int getters are used only below API 18, where the long variants do not exist.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blockSize = stat.getBlockSizeLong();
      availableBlocks = stat.getAvailableBlocksLong();
    } else {
      blockSize = stat.getBlockSize();
      availableBlocks = stat.getAvailableBlocks();
    }
    // The multiplication happens in long before the float divide. For example, 1,000,000 blocks of
    // 4096 bytes give 4,096,000,000 bytes / 1048576 = 3906.25 MB.
    return availableBlocks * blockSize / 1048576.00f;
  }

  /**
   * @return total memory available on the device in MBs.
   */
  public float getTotalInternalMemorySize() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize, availableBlocks;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blockSize = stat.getBlockSizeLong();
      // Despite the variable name, this holds the total block count, so the result is full
      // capacity rather than free space.
      availableBlocks = stat.getBlockCountLong();
    } else {
      blockSize = stat.getBlockSize();
      availableBlocks = stat.getBlockCount();
    }
    return (availableBlocks * blockSize) / 1048576.00f;
  }

  /**
   * @return memory available in external storage in MBs.
   */
  public float getAvailableExternalMemorySize() {
    if (isExternalStorageAvailable()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize, availableBlocks;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        blockSize = stat.getBlockSizeLong();
        availableBlocks = stat.getAvailableBlocksLong();
      } else {
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();
      }
      return availableBlocks * blockSize / 1048576.00f;
    } else {
      // Returns 0 when storage is not mounted, which callers cannot tell apart from a full volume.
      return 0;
    }
  }

  /**
   * @return total memory available in external storage in MBs.
   */
  public float getTotalExternalMemorySize() {
    if (isExternalStorageAvailable()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize, availableBlocks;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        blockSize = stat.getBlockSizeLong();
        availableBlocks = stat.getBlockCountLong();
      } else {
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getBlockCount();
      }
      return availableBlocks * blockSize / 1048576.00f;
    } else {
      return 0;
    }
  }
}
