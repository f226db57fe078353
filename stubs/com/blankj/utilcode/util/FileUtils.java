// Small working replacement for FileUtils of the AndroidUtilCode library (com.blankj:utilcode),
// whose served version needs AndroidX. Written from the callers in this app: only the members they use.
package com.blankj.utilcode.util;

import java.io.File;

/** File helpers. */
public final class FileUtils {
	private FileUtils() {
	}

	public static boolean isFileExists(File file) {
		return file != null && file.exists();
	}
}
