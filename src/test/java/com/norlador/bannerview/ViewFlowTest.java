/*
 * Tests the banner ViewFlow and its image adapter. A looping adapter reports Integer.MAX_VALUE
 * items and maps each position to an image by its remainder over three. A long swipe moves one
 * page while a short one snaps back, and a non-looping adapter clamps at its ends. The auto-flow
 * timer advances one page per time span. A recording indicator collects switched positions and the
 * last horizontal scroll, so the tests can check what ViewFlow reports.
 */
package com.norlador.bannerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norlador.adapter.ImagePagerForLocalAdapter;
import com.norlador.qinhuangdao.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewFlowTest {
	private ViewFlow flow;
	/**
	 * Every position passed to the indicator's onSwitched, in call order.
	 */
	private final ArrayList<Integer> switches = new ArrayList<Integer>();
	/**
	 * Horizontal offset from the last onScrolled; page n sits at n times the view width, for
	 * example 3000 * width.
	 */
	private int lastScroll;

	@Before
	public void showFlow() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		flow = new ViewFlow(activity);
		activity.setContentView(flow);
		flow.setFlowIndicator(new FlowIndicator() {
			public void setViewFlow(ViewFlow view) {
			}

			public void onSwitched(View view, int position) {
				switches.add(position);
			}

			public void onScrolled(int h, int v, int oldh, int oldv) {
				lastScroll = h;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImagePagerForLocalAdapter images() {
		return new ImagePagerForLocalAdapter(flow.getContext(),
				new ArrayList<Integer>(Arrays.asList(R.drawable.bd1, R.drawable.bd2, R.drawable.bd3)));
	}

	@Test
	public void aLoopingAdapterMapsEveryPositionToItsImageModuloTheCount() {
		ImagePagerForLocalAdapter looped = images().setInfiniteLoop(true);
		assertEquals(Integer.MAX_VALUE, looped.getCount());
		// 3000 is a multiple of 3, so it maps to the first image; 3002 leaves remainder 2, which
		// maps to the third.
		assertEquals(R.drawable.bd1, looped.getItem(3000));
		assertEquals(R.drawable.bd3, looped.getItem(3002));
		assertEquals(3, images().setInfiniteLoop(false).getCount());
	}

	@Test
	public void aLongSwipeMovesOnAShortOneReturnsAndTheIndicatorFollows() {
		flow.setAdapter(images().setInfiniteLoop(true));
		// Starting at 3000 leaves room to swipe back on a looping adapter.
		flow.setSelection(3000);
		shadowOf(Looper.getMainLooper()).idle();
		int width = flow.getWidth();
		assertEquals(3000 * width, lastScroll);

		// A drag of 80 percent of the width to the left moves to the next page; the 10 percent
		// drag below returns to the same page.
		swipe(width * 0.9f, width * 0.1f);
		assertEquals(3001, flow.getSelectedItemPosition());
		assertEquals(3001 * width, lastScroll);
		swipe(width * 0.5f, width * 0.4f);
		assertEquals(3001, flow.getSelectedItemPosition());
		swipe(width * 0.1f, width * 0.9f);
		assertEquals(3000, flow.getSelectedItemPosition());
		// The first 0 is the switch made when the adapter was set. The short swipe still reports a
		// switch, to the page it stayed on.
		assertEquals(Arrays.asList(0, 3000, 3001, 3001, 3000), switches);
	}

	@Test
	public void itStopsAtTheEndsOfAnAdapterThatDoesNotLoop() {
		flow.setAdapter(images());
		shadowOf(Looper.getMainLooper()).idle();
		// Swiping right from the first page of a non-looping adapter stays at 0.
		swipe(flow.getWidth() * 0.1f, flow.getWidth() * 0.9f);
		assertEquals(0, flow.getSelectedItemPosition());
		// A selection past the end lands on the last index, 2.
		flow.setSelection(5);
		assertEquals(2, flow.getSelectedItemPosition());
	}

	@Test
	public void theAutoFlowTimerMovesOnEveryTimeSpan() {
		flow.setAdapter(images().setInfiniteLoop(true));
		flow.setSelection(3000);
		flow.setTimeSpan(4500);
		flow.startAutoFlowTimer();
		// 4000 ms is short of the 4500 ms span, so nothing moves. The next 900 ms pass the span,
		// and a further 4500 ms moves one more page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(3000, flow.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(3001, flow.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals(3002, flow.getSelectedItemPosition());
	}

	private void swipe(float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		flow.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		flow.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
		flow.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 10, 0));
		// Idling 400 ms lets the settle scroll finish before the position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
