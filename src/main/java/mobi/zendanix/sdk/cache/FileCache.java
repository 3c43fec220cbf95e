/*
 * Stores byte arrays on disk under a cache directory, one file per key, as an ImageCache. Every
 * operation maps the key through getCacheFile to an MD5-named file two subdirectories deep; only
 * writes create those directories. Failures are printed and returned as false or null instead of
 * thrown.
 */
package mobi.zendanix.sdk.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import mobi.zendanix.sdk.util.Md5Util;

public class FileCache implements ImageCache {

	private File cacheDir;

	/**
	 * Creates the root directory when it is missing.
	 */
	public FileCache(File cacheDir) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		this.cacheDir = cacheDir;
	}

	@Override
	public boolean contains(String key) {
		File cacheFile = getCacheFile(key, false);
		return cacheFile.exists();
	}

	@Override
	public boolean put(String key, byte[] data) {
		boolean result = true;
		if (key != null && data != null) {
			try {
				File cacheFile = getCacheFile(key, true);
				FileOutputStream fos = new FileOutputStream(cacheFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failed write deletes the partial file, so contains and get do not see
				// truncated data.
				getCacheFile(key, false).delete();
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public byte[] get(String key) {
		// Stays null when the file is absent or reading fails, so callers cannot tell the two
		// apart.
		byte[] result = null;

		try {
			File cacheFile = getCacheFile(key, false);
			if (cacheFile.exists()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
				FileInputStream fis = new FileInputStream(cacheFile);
				byte[] buffer = new byte[1024];
				int pos = -1;
				try {
					// read returns how many bytes it filled, which can be under 1024, so only that
					// slice is copied.
					while ((pos = fis.read(buffer)) != -1) {
						bos.write(buffer, 0, pos);
					}
				} finally {
					fis.close();
				}
				bos.close();
				result = bos.toByteArray();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean remove(String key) {
		File cacheFile = getCacheFile(key, false);
		if (cacheFile.exists()) {
			return cacheFile.delete();
		}
		return false;
	}

	@Override
	public void purge() {
		deleteRecursively(cacheDir);
	}

	// Files are spread over two directory levels named after the first characters of the hashed key.
	private File getCacheFile(String key, boolean create) {
		// A name starting "ab12" lands in ab/12/ under the cache root.
		String fileName = Md5Util.md5(key) + ".dat";

		String cacheFileDirName = cacheDir.getAbsolutePath() + File.separator
				+ fileName.substring(0, 2) + File.separator
				+ fileName.substring(2, 4) + File.separator;
		File cacheFileDir = new File(cacheFileDirName);

		if (create && !cacheFileDir.exists()) {
			cacheFileDir.mkdirs();
		}

		return new File(cacheFileDir, fileName);
	}

	private void deleteRecursively(File file) {
		// Skips entries named . and ..; only files are deleted, so purge leaves the directory
		// tree, cacheDir included, in place.
		if (file != null && !file.getName().equals(".")
				&& !file.getName().equals("..")) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					deleteRecursively(f);
				}
			} else {
				file.delete();
			}
		}
	}

}
