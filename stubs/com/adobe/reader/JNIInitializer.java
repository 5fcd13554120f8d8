package com.adobe.reader;

/**
 * Stand-in for the loader of the Adobe Reader renderer's native library. The stand-in renderer
 * has no native code, so there is nothing to load and initialisation always succeeds.
 */
public final class JNIInitializer {
	private JNIInitializer() {
	}

	public static boolean ensureInit(String libraryPath) {
		return true;
	}
}
