/*
 * Animates falling bags by drawing itself again every frame. onDraw moves each bag by its speed
 * times the time passed, drops the ones that have gone below the bottom, draws the rest and asks
 * for the next frame while raining is true. startRain and stopRainNow only reset the list and the
 * flag. The loop runs through postInvalidateOnAnimation alone, and detaching from the window stops
 * it.
 */
package cn.evlenix.yuntumizhi.view.redbag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Full-screen "lucky bag rain": red envelopes with a gold seal fall from the top at random places,
 * speeds and tilts, new ones keep coming while it rains. startRain() starts it, stopRainNow() clears
 * the screen at once.
 */
public class Redbagrain extends View {
	/**
	 * At most 24 bags are on screen at once.
	 */
	private static final int MAX_BAGS = 24;

	private final List<Bag> bags = new ArrayList<>();
	private final Random random = new Random();
	private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint goldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float bagWidth;
	private boolean raining;
	private long lastFrame;

	public Redbagrain(Context context) {
		this(context, null);
	}

	public Redbagrain(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The base bag width is 40 dp in pixels; the height is 1.3 times that.
		bagWidth = 40 * getResources().getDisplayMetrics().density;
		redPaint.setColor(0xFFE53935);
		goldPaint.setColor(0xFFFFD54F);
	}

	public void startRain() {
		bags.clear();
		raining = true;
		// Sets the time the first frame measures from.
		lastFrame = SystemClock.uptimeMillis();
		invalidate();
	}

	public void stopRainNow() {
		raining = false;
		bags.clear();
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRainNow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!raining || getWidth() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The time step is capped at 50 ms, so after a long pause a bag moves at most 0.05 s worth
		// of its speed.
		float seconds = Math.min(0.05f, (now - lastFrame) / 1000f);
		lastFrame = now;
		// About three frames in ten add a bag, and never more than one per frame.
		if (bags.size() < MAX_BAGS && random.nextFloat() < 0.3f) {
			bags.add(newBag());
		}
		float bagHeight = bagWidth * 1.3f;
		// Goes backwards so that remove(i) does not skip the next bag.
		for (int i = bags.size() - 1; i >= 0; i--) {
			Bag bag = bags.get(i);
			bag.y += bag.speed * seconds;
			// A bag is dropped only once it is fully below the bottom edge.
			if (bag.y > getHeight() + bagHeight) {
				bags.remove(i);
				continue;
			}
			float w = bagWidth * bag.size;
			float h = bagHeight * bag.size;
			canvas.save();
			// Rotates about the bag's centre; save and restore keep the tilt from carrying over to
			// the next bag.
			canvas.rotate(bag.angle, bag.x, bag.y);
			rect.set(bag.x - w / 2, bag.y - h / 2, bag.x + w / 2, bag.y + h / 2);
			canvas.drawRoundRect(rect, w / 8, w / 8, redPaint);
			canvas.drawCircle(bag.x, bag.y - h / 8, w / 5, goldPaint);
			canvas.restore();
		}
		postInvalidateOnAnimation();
	}

	private Bag newBag() {
		Bag bag = new Bag();
		// The scale ranges from 0.7 to 1.3 of the base size.
		bag.size = 0.7f + random.nextFloat() * 0.6f;
		bag.x = random.nextFloat() * getWidth();
		// Starts just above the top edge, out of view.
		bag.y = -bagWidth * 1.3f * bag.size;
		// Speed in pixels per second is 0.5 to 1.1 view heights, so a bag takes roughly 0.9 to 2 s
		// to cross the view.
		bag.speed = getHeight() * (0.5f + random.nextFloat() * 0.6f);
		// The tilt ranges from -30 to +30 degrees.
		bag.angle = random.nextFloat() * 60 - 30;
		return bag;
	}

	private static class Bag {
		float x, y, speed, angle, size;
	}
}
