package cn.evlenix.yuntumizhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup and TabHost fake the tabs (a detached TabHost, no child
 * activities). These shadows take their place, so the framework's real code runs: the tab host of the layout, each tab's
 * activity started by the LocalActivityManager, as on a device; and an embedded activity gets its group as getParent()
 * (Robolectric's getParent() answers only what a test set). Use the five: {@code @Config(shadows = {RealTabs.Activity.class,
 * RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})}, the same five in every class,
 * and no other shadow of an Activity class (differing Activity shadows from class to class break each other in one run).
 */
public final class RealTabs {
	/**
	 * Holds only shadow classes and is never instantiated.
	 */
	private RealTabs() {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
		private static Application handing;

		/**
		 * Every child is started through this manager, so the first call makes sure that each activity created from now on
		 * is given its real parent before its onCreate.
		 */
		@Implementation
		protected LocalActivityManager getLocalActivityManager() {
			Application app = realActivity.getApplication();
			// Registers once per Application. A new Application in a later test gets its own
			// registration.
			if (app != null && app != handing) {
				app.registerActivityLifecycleCallbacks(PARENTS);
				handing = app;
			}
			// Returns the framework's real manager, so the real code starts the tabs' activities.
			return ReflectionHelpers.getField(realActivity, "mLocalActivityManager");
		}
	}

	@Implements(TabActivity.class)
	public static class Activity extends Group {
	}

	/**
	 * An empty shadow, so TabHost's real code runs.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The launch of a tab's activity asks, from a system context Robolectric lacks, whether it is for the SDK sandbox: never. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	private static final Application.ActivityLifecycleCallbacks PARENTS = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityPreCreated(android.app.Activity activity, Bundle state) {
			// Runs before onCreate. The framework sets mParent only for embedded activities, so
			// top-level ones stay as they are.
			android.app.Activity parent = ReflectionHelpers.getField(activity, "mParent");
			if (parent != null) {
				shadowOf(activity).setParent(parent);
			}
		}

		@Override
		public void onActivityCreated(android.app.Activity activity, Bundle state) {
		}

		@Override
		public void onActivityStarted(android.app.Activity activity) {
		}

		@Override
		public void onActivityResumed(android.app.Activity activity) {
		}

		@Override
		public void onActivityPaused(android.app.Activity activity) {
		}

		@Override
		public void onActivityStopped(android.app.Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(android.app.Activity activity, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(android.app.Activity activity) {
		}
	};
}
