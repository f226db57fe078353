/*
 * Checks three widget rules against the app's own classes under Robolectric: the order
 * PinyinComparator gives Chinese city names and the positions SelectCityAdapter returns for
 * sidebar letters, the order of a draft's rows after a drag by a picture's handle, and the first
 * emoji page built from the emoji.txt asset. The class extends ServerTest, so the backend
 * replacement runs for the class, though these tests make no request of it. The drag test writes
 * two real JPEGs with picture, opens NewPostActivity on a draft holding them, and replays a
 * gesture with touch, which idles the main looper after each event.
 */
package cn.evlenix.yuntumizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evlenix.yuntumizhi.activity.NewPostActivity;
import cn.evlenix.yuntumizhi.bean.Body;
import cn.evlenix.yuntumizhi.bean.CityBean;
import cn.evlenix.yuntumizhi.bean.FaceBean;
import cn.evlenix.yuntumizhi.bean.WasteBean;
import cn.evlenix.yuntumizhi.utills.FaceConversionUtil;
import cn.evlenix.yuntumizhi.utills.GsonUtill;
import cn.evlenix.yuntumizhi.view.dragsort.DragSortListView;
import cn.evlenix.yuntumizhi.view.sortListView.PinyinComparator;
import cn.evlenix.yuntumizhi.view.sortListView.SelectCityAdapter;


/** The rules the widgets rest on: the city list's pinyin order and index, the drag-sort order, emoji codes as pictures. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest extends ServerTest {

	@Test
	public void citiesSortByPinyinAndTheSideBarLetterFindsTheFirstCityOfIt() {
		List<CityBean> cities = new ArrayList<>();
		for (String name : new String[] {"深圳", "重庆", "厦门", "北京", "上海", "长沙", "广州"}) {
			CityBean city = new CityBean();
			city.setCityname(name);
			cities.add(city);
		}
		// The list is sorted in place, so the adapter below is built over the sorted order and its
		// positions are indexes in that order.
		Collections.sort(cities, new PinyinComparator());
		List<String> names = new ArrayList<>();
		for (CityBean city : cities) {
			names.add(city.getCityname());
		}
		// 重 and 长 read chong and chang here; 厦 reads xia.
		assertEquals("[北京, 长沙, 重庆, 广州, 上海, 深圳, 厦门]", names.toString());
		SelectCityAdapter adapter = new SelectCityAdapter(RuntimeEnvironment.getApplication(), cities);
		// A letter maps to the first city filed under it: C gives 长沙 at 1 rather than 重庆 at 2, S
		// gives 上海 at 4, X gives 厦门 at 6, and Z, which no city has, gives -1.
		assertEquals(1, adapter.getPositionForSection('C'));
		assertEquals(4, adapter.getPositionForSection('S'));
		assertEquals(6, adapter.getPositionForSection('X'));
		assertEquals(-1, adapter.getPositionForSection('Z'));
	}

	@Test
	public void draggingADraftsPictureByItsHandleMovesItInThePostsRows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String a = picture(app, "a.jpg");
		String b = picture(app, "b.jpg");
		// Tag 2 rows hold text and tag 1 rows hold a picture path, so the rows read 开头, A, 中间, B,
		// 结尾, and child 1 of the list is picture A.
		WasteBean draft = GsonUtill.getObejctFromJSON("{id:1,fid:'2',boardName:'车友交流',title:'周末出游',content:'',paths:'" + a + "," + b
				+ "',bodyList:[{tag:2,editString:'开头'},{tag:1,imagePath:'" + a + "'},{tag:2,editString:'中间'},{tag:1,imagePath:'" + b
				+ "'},{tag:2,editString:'结尾'}]}", WasteBean.class);
		NewPostActivity post = Robolectric.buildActivity(NewPostActivity.class,
				new Intent(app, NewPostActivity.class).putExtra("waste", draft).putExtra("wasteId", 1)).setup().get();
		// Work the screen posted while opening runs now, before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		DragSortListView rows = (DragSortListView) post.findViewById(R.id.dslvList);
		// The first picture's handle is held and the picture is drawn down until its middle is over the text below it.
		View handle = rows.getChildAt(1).findViewById(R.id.drag_handle);
		Rect at = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		// The handle's bounds are moved into the list's coordinates, because the touch events
		// below are dispatched to the list.
		rows.offsetDescendantRectToMyCoords(handle, at);
		View picture = rows.getChildAt(1);
		View below = rows.getChildAt(2);
		int x = at.centerX();
		int y = at.centerY();
		// This is the distance from the picture's middle to the middle of the visible part of the
		// row below: with the picture at 100 to 300 (middle 200) and the row below at 300 to 500
		// in a 450-high list, by = (300 + 450) / 2 - 200 = 175.
		int by = (below.getTop() + Math.min(below.getBottom(), rows.getHeight())) / 2 - (picture.getTop() + picture.getHeight() / 2);
		touch(rows, MotionEvent.ACTION_DOWN, x, y);
		// The move goes in two steps, halfway and then all the way, before the finger is lifted at
		// the same point.
		touch(rows, MotionEvent.ACTION_MOVE, x, y + by / 2);
		touch(rows, MotionEvent.ACTION_MOVE, x, y + by);
		touch(rows, MotionEvent.ACTION_UP, x, y + by);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Body row = (Body) rows.getAdapter().getItem(i);
			String text = row.getTag() == 1 ? (row.getImagePath().equals(a) ? "A" : "B") : row.getEditString();
			// Text rows with an empty string are left out, so only pictures and typed text count.
			if (text.length() > 0) {
				shown.add(text);
			}
		}
		assertEquals("[开头, 中间, A, B, 结尾]", shown.toString());
	}

	@Test
	public void aPickedEmojiShowsItsPictureInPlaceOfItsCode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FaceConversionUtil faces = FaceConversionUtil.getInstace();
		// Called before emojiLists is read; the asserts below rely on it having built the pages.
		faces.getFileText(app);
		List<String> listed = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open("emoji.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("[")) {
					// For each line starting with '[', the part before the last comma is kept as
					// the code the page should list.
					listed.add(line.substring(0, line.lastIndexOf(',')));
				}
			}
		}
		// Pages of 20 codes in the file's order, each with its own picture, and the delete key last.
		List<FaceBean> page = faces.emojiLists.get(0);
		// 21 = 20 codes plus the delete key.
		assertEquals(21, page.size());
		for (int i = 0; i < 20; i++) {
			assertEquals(listed.get(i), page.get(i).getCharacter());
			// The pictures are named emoji_01 to emoji_20 in file order: i = 0 gives emoji_01, i =
			// 19 gives emoji_20.
			assertEquals(String.format("emoji_%02d", i + 1), app.getResources().getResourceEntryName(page.get(i).getId()));
		}
		assertEquals(R.drawable.face_del_icon, page.get(20).getId());
		assertEquals("", page.get(20).getCharacter());
		// Typed text stays text, the picked code becomes one picture.
		SpannableStringBuilder text = new SpannableStringBuilder("你好[不存在]");
		text.append(faces.addFace(app, page.get(0).getId(), page.get(0).getCharacter()));
		ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, pictures.length);
		// The one span runs from the end of the typed text to the end of the builder, so it covers
		// only the appended code; the typed [不存在] keeps no picture.
		assertEquals("你好[不存在]".length(), text.getSpanStart(pictures[0]));
		assertEquals(text.length(), text.getSpanEnd(pictures[0]));
		// The delete key, with its empty code, yields no picture.
		assertTrue(faces.addFace(app, page.get(20).getId(), "").getSpans(0, 0, ImageSpan.class).length == 0);
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with no meta state; recycle returns the
		// event after dispatch, and idling lets posted work finish before the next event.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture on the device, as the gallery gives it. */
	private static String picture(Application app, String name) throws Exception {
		// A 320x240 JPEG of one colour, quality 90, is written to the cache directory; its path is
		// what the draft stores as imagePath.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(90, 140, 200));
		File file = new File(app.getCacheDir(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}
}
