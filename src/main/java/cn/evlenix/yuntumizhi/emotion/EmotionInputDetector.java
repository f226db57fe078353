package cn.evlenix.yuntumizhi.emotion;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches a reply bar between the soft keyboard and the emoji board. The emoji button toggles
 * the board (hiding the keyboard), the board button and a touch on the edit text bring the
 * keyboard back. While switching, the content view above keeps its height so the page does not
 * jump.
 */
public class EmotionInputDetector {

	private Activity activity;
	private InputMethodManager inputManager;
	private View emotionView;
	private View contentView;
	private EditText editText;
	/** The content's own height and weight while it is held; locked is false otherwise. */
	private boolean locked;
	private int contentHeight;
	private float contentWeight;

	/**
	 * Private: start with with(activity), chain the binders, and end with build().
	 */
	private EmotionInputDetector() {
	}

	public static EmotionInputDetector with(Activity activity) {
		EmotionInputDetector detector = new EmotionInputDetector();
		detector.activity = activity;
		detector.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return detector;
	}

	/** The emoji board, shown in place of the keyboard. */
	public EmotionInputDetector setEmotionView(View emotionView) {
		this.emotionView = emotionView;
		return this;
	}

	/** The view above the reply bar whose height is held while switching. */
	public EmotionInputDetector bindToContent(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public EmotionInputDetector bindToEditText(EditText editText) {
		this.editText = editText;
		editText.requestFocus();
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP while the board is up; any other touch is left alone.
				if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
					lockContentHeight();
					hideEmotionLayout(true);
					unlockContentHeightDelayed();
				}
				// Returning false lets the EditText still handle the touch (cursor, focus).
				return false;
			}
		});
		return this;
	}

	/** Toggles the emoji board. */
	public EmotionInputDetector bindToEmotionButton(View emotionButton) {
		emotionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lockContentHeight();
				if (isEmotionShown()) {
					hideEmotionLayout(true);
				} else {
					showEmotionLayout();
				}
				unlockContentHeightDelayed();
			}
		});
		return this;
	}

	/** Brings back the keyboard in place of the emoji board. */
	public EmotionInputDetector bindToBoardButton(View boardButton) {
		boardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lockContentHeight();
				hideEmotionLayout(true);
				unlockContentHeightDelayed();
			}
		});
		return this;
	}

	public EmotionInputDetector build() {
		// ADJUST_RESIZE makes the window shrink for the keyboard, which is what would make the
		// content jump. ALWAYS_HIDDEN keeps the keyboard closed when the screen opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		hideSoftInput();
		if (emotionView != null) {
			emotionView.setVisibility(View.GONE);
		}
		return this;
	}

	private boolean isEmotionShown() {
		// isShown is also false when a parent is hidden or the view is detached, not only when the
		// board is GONE.
		return emotionView != null && emotionView.isShown();
	}

	private void showEmotionLayout() {
		hideSoftInput();
		if (emotionView != null) {
			emotionView.setVisibility(View.VISIBLE);
		}
	}

	private void hideEmotionLayout(boolean showSoftInput) {
		if (emotionView != null) {
			emotionView.setVisibility(View.GONE);
		}
		if (showSoftInput) {
			showSoftInput();
		}
	}

	private void showSoftInput() {
		if (editText == null) {
			return;
		}
		editText.requestFocus();
		// Posted so the request runs after the focus change has been handled.
		editText.post(new Runnable() {
			@Override
			public void run() {
				inputManager.showSoftInput(editText, 0);
			}
		});
	}

	private void hideSoftInput() {
		// Without an EditText this uses whatever has focus; nothing happens if no view has focus.
		View focus = editText != null ? editText : activity.getCurrentFocus();
		if (focus != null) {
			inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Fixes the content at its current height (in a LinearLayout it usually takes the leftover
	 * space by weight).
	 */
	private void lockContentHeight() {
		if (contentView != null && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			// Save the content's own values only on the first lock. A second lock before the
			// unlock would otherwise save the fixed height, and the content would stay fixed.
			if (!locked) {
				locked = true;
				contentHeight = params.height;
				contentWeight = params.weight;
			}
			params.height = contentView.getHeight();
			// Weight 0 so that the fixed height, not the leftover space, sizes the content.
			params.weight = 0;
			contentView.setLayoutParams(params);
		}
	}

	/**
	 * Gives the content its own height and weight back once the keyboard or board has settled.
	 */
	private void unlockContentHeightDelayed() {
		if (editText == null || contentView == null) {
			return;
		}
		// Runs 200 ms later, once the keyboard or board has taken its space. Nothing is scheduled
		// without both editText and contentView.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (locked && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
					params.height = contentHeight;
					params.weight = contentWeight;
					contentView.setLayoutParams(params);
				}
				// Cleared even when the params are no longer LinearLayout's, so the next lock
				// saves fresh values.
				locked = false;
			}
		}, 200);
	}
}
