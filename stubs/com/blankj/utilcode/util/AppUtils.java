// Small working replacement for AppUtils of the AndroidUtilCode library (com.blankj:utilcode),
// whose served version needs AndroidX. Written from the callers in this app: only the members they use.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/** App helpers: hands an APK file to the system installer. */
public final class AppUtils {
	/** Authority of the FileProvider declared in the app's manifest. */
	private static final String AUTHORITY = "cn.evlenix.yuntumizhi.provider";

	private AppUtils() {
	}

	/** Starts the system install screen for the APK; does nothing if the file is missing. */
	public static void installApp(File file) {
		if (!FileUtils.isFileExists(file)) {
			return;
		}
		Context context = currentApplication();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, AUTHORITY, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The running Application, read from the framework since the call carries no Context. */
	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("No application", e);
		}
	}
}
