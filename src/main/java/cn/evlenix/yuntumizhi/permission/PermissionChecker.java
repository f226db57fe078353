package cn.evlenix.yuntumizhi.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of one screen: checks which are missing, asks for them (request code 0, the
 * answer comes to the activity's onRequestPermissionsResult), and shows a dialog that leads to the
 * app's system settings when they were refused.
 */
public class PermissionChecker {
	/** Request code of requestPermissions(). */
	public static final int REQUEST_CODE = 0;

	private final Activity activity;
	private final Checker checker;
	private String title;
	private String message;
	/** The permissions found missing by the last isLackPermissions call. */
	private List<String> lacking = new ArrayList<>();

	public PermissionChecker(Activity activity) {
		this.activity = activity;
		this.checker = new Checker(activity);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return true when at least one of the permissions is not granted; those are remembered for
	 * requestPermissions()
	 */
	public boolean isLackPermissions(String[] permissions) {
		// Replaces the earlier list rather than merging with it, so requestPermissions asks only
		// for what this call found missing.
		lacking = checker.lackingPermissions(permissions);
		return !lacking.isEmpty();
	}

	/**
	 * Asks for the permissions found missing by the last isLackPermissions call.
	 */
	public void requestPermissions() {
		// Does nothing until isLackPermissions has found a missing permission.
		if (lacking.isEmpty()) {
			return;
		}
		String[] ask = lacking.toArray(new String[lacking.size()]);
		ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
	}

	/**
	 * Explains why the permissions are needed and offers to open the app's settings page.
	 */
	public void showDialog() {
		// Title and message are whatever setTitle and setMessage left, and they are null if those
		// were never called.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "package:" URI opens this app's own details page, where refused
						// permissions can be turned on by hand.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.show();
	}
}
