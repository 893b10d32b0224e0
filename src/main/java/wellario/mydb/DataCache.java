/*
 * Keeps one process-wide DataCache, made on the first getInstance call, holding a single untyped
 * HashMap that callers read and write directly. Clearing empties that same map rather than
 * replacing it.
 */
package wellario.mydb;

import java.util.HashMap;

public class DataCache {

	private static DataCache instance = null;
	private DataBaseOpenHelper dbHelper = null;
	@SuppressWarnings("rawtypes")
	private HashMap cache = new HashMap();

	public static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public void clearCache() {
		if(cache!=null){
			cache.clear();
		}
		
	}
	@SuppressWarnings("rawtypes")
	public HashMap getCacheAndClear() {
		clearCache();
		return cache;
	}

	@SuppressWarnings("rawtypes")
	public HashMap getCache() {
		return cache;
	}
}
