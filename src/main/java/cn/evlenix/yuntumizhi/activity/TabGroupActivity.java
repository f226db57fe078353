package cn.evlenix.yuntumizhi.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * Tab content that holds a stack of child screens (an ActivityGroup): startChildActivity shows a
 * child in place of the current one, and goBack or a child's finish() returns to the one below.
 */
@SuppressWarnings("deprecation")
public class TabGroupActivity extends ActivityGroup {

	/** Ids of the children, bottom first; the last one is shown. */
	private ArrayList<String> idList = new ArrayList<String>();

	/**
	 * Starts the child under this id on top and shows it. A child already on the stack under the
	 * same id is closed first, together with those above it.
	 */
	public void startChildActivity(String id, Intent intent) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = idList.indexOf(id);
		if (index >= 0) {
			// Children are removed from the top down to and including index, and each is
			// destroyed. Example: [a, b, c] started with "b" destroys c and b, and the stack ends
			// as [a, b].
			while (idList.size() > index) {
				manager.destroyActivity(idList.remove(idList.size() - 1), true);
			}
		}
		Window window = manager.startActivity(id, intent);
		// If no window comes back, the stack and the shown content stay unchanged.
		if (window != null) {
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Closes the child on top and shows the one below. Returns 1 when only the first child is
	 * left (nothing to go back to), 0 otherwise.
	 */
	public int goBack() {
		// An empty stack also returns 1.
		if (idList.size() <= 1) {
			return 1;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(idList.remove(idList.size() - 1), true);
		String lastId = idList.get(idList.size() - 1);
		// The child below was never destroyed, so the manager still holds it under lastId.
		Activity last = manager.getActivity(lastId);
		// The same intent without CLEAR_TOP brings the kept child back instead of recreating it.
		Intent intent = new Intent(last.getIntent());
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = manager.startActivity(lastId, intent);
		setContentView(window.getDecorView());
		return 0;
	}

	/** A child that finishes itself goes back to the one below; the first child closes the group. */
	@Override
	public void finishFromChild(Activity child) {
		if (goBack() == 1) {
			finish();
		}
	}
}
