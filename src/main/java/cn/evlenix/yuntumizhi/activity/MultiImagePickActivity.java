package cn.evlenix.yuntumizhi.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.evlenix.yuntumizhi.R;

import java.util.ArrayList;

/**
 * The multi-pick behind PhotoBaseAct.pickImage: lets the system gallery pick several pictures
 * and answers RESULT_OK with "select_result", the file paths of the pictures already chosen
 * (extra "default_list") followed by the new ones, at most "max_select_count" in all.
 */
public class MultiImagePickActivity extends Activity {

	public static final String EXTRA_SELECTED = "default_list";
	public static final String EXTRA_MAX = "max_select_count";
	public static final String EXTRA_RESULT = "select_result";

	private static final int REQUEST_GALLERY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the gallery request is already open, and its answer still arrives in
		// onActivityResult, so it is not started again.
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// A gallery that ignores this returns a single picture through getData().
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		try {
			startActivityForResult(intent, REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.photo_no_app), Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_GALLERY) {
			return;
		}
		// A cancel returns no list, so the caller keeps its own choice.
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		// Several pictures arrive as ClipData, a single one as getData().
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		// Defaults to 9 when the caller sets no limit.
		int max = getIntent().getIntExtra(EXTRA_MAX, 9);
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
		if (selected != null) {
			result.addAll(selected);
		}
		for (Uri uri : uris) {
			String path = PhotoBaseAct.getPathFromUri(this, uri);
			// Unreadable pictures ("") and ones already in the list are skipped. Earlier choices
			// count toward max. Example: 7 chosen, max 9, 4 picked gives 2 added, then the
			// message, and the rest are dropped.
			if (path.length() > 0 && !result.contains(path)) {
				if (result.size() >= max) {
					Toast.makeText(this, getString(R.string.photo_too_many, max), Toast.LENGTH_SHORT).show();
					break;
				}
				result.add(path);
			}
		}
		Intent answer = new Intent();
		answer.putStringArrayListExtra(EXTRA_RESULT, result);
		setResult(RESULT_OK, answer);
		finish();
	}
}
