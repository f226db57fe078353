package cn.evlenix.yuntumizhi.utills;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

	private FileUtils() {
	}

	/** Deletes the file at the given path; true when it existed and was removed. */
	public static boolean deleteFile(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		File file = new File(fileName);
		// isFile() makes a directory or missing path return false without deleting anything.
		return file.isFile() && file.delete();
	}
}
