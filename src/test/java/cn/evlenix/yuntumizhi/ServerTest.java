package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import cn.evlenix.yuntumizhi.constants.Constants;
import cn.evlenix.yuntumizhi.listener.MyReceiveDataListener;
import server.AppServer;

/** Starts the backend replacement on the port of Constants.BASE_URL for the tests of a class, and waits for replies. */
public abstract class ServerTest {
	protected static AppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new AppServer();
		// The port comes from Constants.BASE_URL so the app's own requests reach this server; a
		// BASE_URL with no explicit port gives -1 here.
		server.start(URI.create(Constants.BASE_URL).getPort());
	}

	@AfterClass
	public static void stopServer() {
		// One server is shared by every test of the class: it starts once before the first test
		// and stops after the last.
		server.stop();
	}

	/** Runs the main looper (where xUtils posts its callbacks) until the condition holds, for at most ten seconds. */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		// The deadline is fixed once, so the whole wait lasts at most ten seconds, however many
		// rounds it takes.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			// Queued main-looper tasks run only when idled, so without this no reply callback
			// would ever arrive.
			idle();
			// Gives the server and the network thread time to work between rounds.
			Thread.sleep(10);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen the intent names, checking it is the one expected. */
	protected static <T extends Activity> T open(Intent intent, Class<T> type) {
		// The intent must name an explicit component; one without a component makes getComponent()
		// return null and this line throw.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		// The id must belong to a TextView on this screen; a missing id throws
		// NullPointerException, and another view type throws ClassCastException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Lays a tab screen (TabStripActivity) out on a 360x640 dp screen: its tabs and pager sit
	 * below the title, on screen and with a height, and the pager shows the text there.
	 */
	protected static void assertTabScreenShows(Activity screen, String text) {
		float dp = screen.getResources().getDisplayMetrics().density;
		View root = screen.getWindow().getDecorView();
		// EXACTLY fixes the size in pixels: at density 2 the screen is 720x1280 px.
		root.measure(View.MeasureSpec.makeMeasureSpec(Math.round(360 * dp), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Math.round(640 * dp), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		View title = screen.findViewById(R.id.act_tab_strip_title);
		View tabs = screen.findViewById(R.id.act_tab_strip_tabs);
		View pager = screen.findViewById(R.id.act_tab_strip_pager);
		// getTop and getBottom are relative to each view's parent, so this check holds only while
		// title and tabs share one parent.
		assertTrue(tabs.getHeight() > 0 && tabs.getTop() >= title.getBottom());
		assertTrue(pager.getHeight() > 0 && pager.getTop() >= tabs.getBottom() && pager.getBottom() <= root.getHeight());
		View shown = find(pager, text);
		int[] at = new int[2];
		int[] area = new int[2];
		// Window coordinates are used because the text view may sit several levels inside the
		// pager, where getTop would be relative to its own parent.
		shown.getLocationInWindow(at);
		pager.getLocationInWindow(area);
		assertTrue(shown.getHeight() > 0 && at[1] >= area[1] && at[1] + shown.getHeight() <= area[1] + pager.getHeight());
	}

	/** The view under view that shows exactly the text, or null. */
	protected static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The search is depth first in child order, and the first exact match wins; the text must
		// match exactly, including spaces.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A listener that keeps the last reply. */
	protected static class Reply implements MyReceiveDataListener {
		public int action;
		public String errcode;
		public String errmsg;
		public Object payload;
		public Object failure;

		@Override
		public void onReceive(int action, String errcode, String errmsg, Object payload) {
			this.action = action;
			this.errcode = errcode;
			this.errmsg = errmsg;
			this.payload = payload;
		}

		@Override
		public void onFile(int action, Object err) {
			this.action = action;
			// Keeping the error lets await stop on a failed request as well as on data.
			this.failure = err;
		}

		public Reply await() throws Exception {
			// A reply that carries a null payload does not end the wait, so such a call runs until
			// the ten-second limit.
			waitUntil(() -> payload != null || failure != null);
			return this;
		}
	}
}
