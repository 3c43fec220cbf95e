/*
 * String-keyed byte-array store with lookup, insert, delete and full purge.
 */
package mobi.zendanix.sdk.cache;

public interface ImageCache {

	public boolean contains(String key);
	public boolean put(String key, byte[] data);
	public byte[] get(String key);
	public boolean remove(String key);
	public void purge();
	
}
