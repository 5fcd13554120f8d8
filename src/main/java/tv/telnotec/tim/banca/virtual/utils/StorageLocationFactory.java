/*
 * Creates StorageLocation instances and hides constructor I/O failures from callers.
 */
package tv.telnotec.tim.banca.virtual.utils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StorageLocationFactory {
	@Inject
	public StorageLocationFactory() {}
	
	/**
	 * Returns null when setting up the directory throws IOException; a null file still throws
	 * NullPointerException.
	 */
	StorageLocation createStorageLocation(File file) {
		StorageLocation toReturn = null;
		try {
			toReturn = new StorageLocation(file);
		} catch (IOException e) {
			// We return null
		}
		return toReturn;
	}

	StorageLocation createStorageLocation(String volumeId, long totalSpace) {
		return new StorageLocation(volumeId, totalSpace);
	}
}
