/*
 * Picks a storage directory, preferring the external storage root when its state is mounted.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static File getStorageDir(Context context) {
		File dir = null;
		if (isSdCardMounted()) {
			dir = Environment.getExternalStorageDirectory();
		} else {
			// Any other state, such as unmounted or read-only, falls back to the app's internal
			// cache directory.
			dir = context.getCacheDir();
		}
		return dir;
	}
}
