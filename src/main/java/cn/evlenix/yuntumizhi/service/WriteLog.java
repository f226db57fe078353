package cn.evlenix.yuntumizhi.service;

import android.util.Log;

import cn.evlenix.yuntumizhi.application.MyAppliction;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends location results, one timestamped line each, to location_log.txt in the app's files
 * directory. Nothing is written before init().
 */
public class WriteLog {
	private static final WriteLog INSTANCE = new WriteLog();
	/**
	 * Null until init(), and write() silently drops lines until then.
	 */
	private File file;

	public static WriteLog getInstance() {
		return INSTANCE;
	}

	/** Picks the log file; needs the application context, which MyAppliction sets first. */
	public void init() {
		file = new File(MyAppliction.getContext().getFilesDir(), "location_log.txt");
	}

	/**
	 * Synchronized so that concurrent calls append whole lines and never interleave within the
	 * file.
	 */
	public synchronized void write(String line) {
		if (file == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			// true appends. The file is opened and closed for each line, so every line is handed
			// to the file system before write returns.
			writer = new FileWriter(file, true);
			writer.write(time + " " + line + "\n");
		} catch (IOException e) {
			Log.e("WriteLog", "cannot write " + file, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
