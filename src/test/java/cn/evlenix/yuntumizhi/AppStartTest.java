/*
 * Drives the app's start the way Android would. It takes the launch intent from the package
 * manager, builds the Activity it names, and follows each screen's next started Activity until
 * MainActivity shows home-feed rows that match posts in the server's store. runUntil advances the
 * main looper's clock between checks so that delayed work can fire. save draws each reached screen
 * to a PNG and writes its visible texts, both into target/start/, which is emptied of earlier
 * files first.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.evlenix.yuntumizhi.activity.MainActivity;
import cn.evlenix.yuntumizhi.application.MyAppliction;
import server.Post;

/**
 * The start, as Android runs it: the manifest's Application, its launcher, and each screen the launcher leads to, against
 * the backend replacement. Leaves a PNG and the visible texts of each screen it reaches in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {RealTabs.Activity.class, RealTabs.Group.class, RealTabs.Host.class, RealTabs.Spec.class,
		RealTabs.Sandbox.class})
public class AppStartTest extends ServerTest {
	// The path is relative to the working directory, and each run deletes the files directly
	// inside it before writing.
	private static final File OUT = new File("target/start");

	@Test
	public void launcherLeadsThroughTheSplashToTheMainTabsAndTheHomeFeed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The cast-free check fails when the running Application is not the class the manifest
		// names.
		assertTrue(app instanceof MyAppliction);
		OUT.mkdirs();
		for (File old : OUT.listFiles()) {
			old.delete();
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher in the manifest", intent);
		List<String> reached = new ArrayList<>();
		ActivityController<? extends Activity> screen = null;
		// Each pass opens the screen the intent names, waits for the next started intent and saves
		// the screen; reaching MainActivity sets intent to null and ends the loop.
		while (intent != null) {
			// The previous screen is torn down only if it finished itself; one that stays open is
			// left in place.
			if (screen != null && screen.get().isFinishing()) {
				screen.pause().stop().destroy();
			}
			// setup() runs create, start, post-create, resume and visible, so the screen is laid
			// out before waiting begins.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			final Activity shown = screen.get();
			reached.add(shown.getClass().getSimpleName());
			if (shown instanceof MainActivity) {
				// MainActivity counts as started only once its home feed shows at least one server
				// post.
				runUntil(() -> homeFeedRows((MainActivity) shown) > 0);
				intent = null;
			} else {
				// A one-element array lets the lambda hand the intent out, since it may only
				// capture effectively final locals.
				final Intent[] next = new Intent[1];
				// getNextStartedActivity consumes what it returns, so the assignment inside the
				// condition keeps it.
				runUntil(() -> (next[0] = shadowOf(shown).getNextStartedActivity()) != null);
				intent = next[0];
			}
			// Names follow the order reached; for example, the first screen, StartActivity,
			// becomes 1-StartActivity.png and 1-StartActivity.txt.
			save(reached.size() + "-" + shown.getClass().getSimpleName(), shown);
		}
		assertEquals("[StartActivity, NavigatorAcitivity, MainActivity]", reached.toString());
		TabHost tabs = ((MainActivity) screen.get()).getTabHost();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		// The loop never ends MainActivity's lifecycle, so it is ended here.
		screen.pause().stop().destroy();
	}

	/** Rows of the feed in the shown (home) tab that show a post of the server. */
	private static int homeFeedRows(MainActivity main) {
		// Only a shown RecyclerView is found, so a feed in a hidden tab page does not count.
		RecyclerView feed = find(main.getTabHost().getCurrentView(), RecyclerView.class);
		int rows = 0;
		// A missing feed yields zero, which keeps runUntil waiting.
		for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
			StringBuilder texts = new StringBuilder();
			shownTexts(feed.getChildAt(i), texts);
			synchronized (server.store()) {
				for (Post post : server.store().posts.values()) {
					// Each text is followed by a newline, so this matches any text ending in the
					// title; for example, title "A" matches "A" or "BA" but not "AB".
					if (texts.indexOf(post.title + "\n") >= 0) {
						rows++;
						// A row counts once, however many titles it shows.
						break;
					}
				}
			}
		}
		return rows;
	}

	// Depth-first, parents before children; returns the first shown view of the type, or null.
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Like ServerTest.waitUntil, but lets the clock run too (splash delays, countdowns), for at most twenty seconds. */
	private static void runUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("the start stopped", System.currentTimeMillis() < end);
			// Moves the paused main looper's clock 100 ms ahead and runs what became due; the wall
			// clock alone limits the wait to 20 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Writes NAME.png (the window drawn on a bitmap) and NAME.txt (the shown texts, one a line). */
	private static void save(String name, Activity activity) throws Exception {
		// Pending main-looper work runs first, so the drawing and texts reflect the latest state.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		shownTexts(decor, texts);
		Files.write(new File(OUT, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The texts of the TextViews in the tree that are shown on the screen, one a line. */
	private static void shownTexts(View view, StringBuilder texts) {
		// A view that is not shown or is clipped entirely off screen is skipped together with its
		// subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shownTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
