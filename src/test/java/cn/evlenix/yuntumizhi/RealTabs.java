package cn.evlenix.yuntumizhi;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup and TabHost fake the tabs (a detached TabHost, no child
 * activities), and its Activity shadow hides the parent of an embedded activity. These shadows take their place, so the
 * framework's real code runs: the tab host of the layout, each tab's activity started by the LocalActivityManager, with
 * its group as getParent(), as on a device. Use all six: {@code @Config(shadows = {RealTabs.Activity.class,
 * RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class, RealTabs.Child.class})}.
 */
public final class RealTabs {
	private RealTabs() {
	}

	/** Any activity: getParent() is the group (or tab host activity) it is embedded in, null for the others. */
	@Implements(android.app.Activity.class)
	public static class Child extends ShadowActivity {
		@Implementation
		protected android.app.Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class Activity extends Child {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}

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
}
