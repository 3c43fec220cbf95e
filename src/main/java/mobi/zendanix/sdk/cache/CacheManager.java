/*
 * Keeps one process-wide manager, bound to the application context, that hands out image caches
 * stored in a file_cache folder under the app's cache directory.
 */
package mobi.zendanix.sdk.cache;

import android.content.Context;

import java.io.File;

public class CacheManager {

	private static CacheManager instance;
	
	private Context context;
	
	public static CacheManager getInstance(Context context){
		if(context == null){
			throw new IllegalArgumentException("Context can not be null!");
		}
		// After the first call, the context passed in is only null-checked, and the first
		// application context is kept.
		if(instance == null){
			instance = new CacheManager(context.getApplicationContext());
		}
		return instance;
	}
	
	private CacheManager(Context context){
		this.context = context;
	}

	public ImageCache getImageCache(){
		File cacheDir = new File(context.getCacheDir(), "file_cache");
		return new FileCache(cacheDir);
	}

}
