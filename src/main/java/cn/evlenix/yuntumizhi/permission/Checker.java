package cn.evlenix.yuntumizhi.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which runtime permissions the app has not been granted yet.
 */
public class Checker {
	private final Context context;

	public Checker(Context context) {
		// Keeps the application context, so a Checker holds no reference to its activity. The
		// given context is used only when there is none.
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/**
	 * @return the permissions of the list that are not granted, in their order
	 */
	public List<String> lackingPermissions(String... permissions) {
		List<String> lacking = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				lacking.add(permission);
			}
		}
		return lacking;
	}
}
