/* Stand-in for the operate SDK's StorageHelper (outside code that can't be had). */
package cn.m4399.operate.util;

import android.os.Environment;

public class StorageHelper {
	/** Whether external storage is mounted and writable. */
	public static boolean isUseExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
