/*
 * Drives the pull-down header of the assis_list layout with synthetic touch events and records the
 * listener callbacks in order. setUp inflates the layout and lays it out at a fixed 480x800, then
 * reads the header height and the touch slop. It registers both listeners, and the snap-to-top
 * listener turns on stopping in the header view. A long pull must fire show, out and snap, then
 * hold the layout scrolled by one header height until hideActionView. A short pull must spring
 * back with only show and hide.
 */
package com.garberia.firstaid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullListener;
import com.garberia.firstaid.util.myview.pullrefresh.OnPullStateListener;
import com.garberia.firstaid.util.myview.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-down header of the assis/forum/train lists (layout assis_list), driven as AssisList drives it. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {
	/**
	 * Names of the callbacks in the order they fire; each test compares the whole list.
	 */
	private final List<String> events = new ArrayList<String>();
	private PullRefreshLayout pull;
	/**
	 * Pixel height of the header view, from the explicit layout pass; drag distances are multiples
	 * of it.
	 */
	private int header;
	/**
	 * Platform touch slop; the first move goes one pixel past it so the gesture counts as a drag.
	 */
	private int slop;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.assis_list, null);
		// The inflated tree is never attached to a window, so it is measured and laid out by hand;
		// without this the header height would be 0 and the assert below fails.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		pull = (PullRefreshLayout) root.findViewById(R.id.pull_container);
		header = root.findViewById(R.id.action_view).getHeight();
		assertTrue(header > 0);
		slop = ViewConfiguration.get(activity).getScaledTouchSlop();
		pull.setOnActionPullListener(new OnPullListener() {
			public void onShow() {
				events.add("show");
			}

			public void onHide() {
				events.add("hide");
			}

			public void onSnapToTop() {
				events.add("snap");
				// AssisList: a refresh starts and the header stays while it loads
				pull.setEnableStopInActionView(true);
			}
		});
		pull.setOnPullStateChangeListener(new OnPullStateListener() {
			public void onPullOut() {
				events.add("out");
			}

			public void onPullIn() {
				events.add("in");
			}
		});
	}

	private void drag(float distance) {
		// The down is at y 10; the second move is measured from the point just past the slop, so
		// distance is the pull beyond that point.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 10 + slop + 1);
		touch(MotionEvent.ACTION_MOVE, 10 + slop + 1 + distance);
		touch(MotionEvent.ACTION_UP, 10 + slop + 1 + distance);
	}

	private void touch(int action, float y) {
		// Arguments are down time, event time, action, x, y and meta state; x stays fixed at 100.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 100, y, 0);
		pull.dispatchTouchEvent(e);
		// Returns the event to the platform pool once dispatch is done.
		e.recycle();
	}

	@Test
	public void pullPastTheHeaderRefreshesAndStaysUntilHidden() {
		// Twice the header plus 20 pixels pulls far enough to fire out and snap; scrollY of minus
		// one header height shows the header held open.
		drag(2 * header + 20);
		assertEquals(List.of("show", "out", "snap"), events);
		assertTrue(pull.isPullOut());
		assertEquals(-header, pull.getScrollY());

		// data loaded
		pull.setEnableStopInActionView(false);
		pull.hideActionView();
		assertEquals(List.of("show", "out", "snap", "in", "hide"), events);
		assertFalse(pull.isPullOut());
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void shortPullSpringsBackWithoutRefresh() {
		// A pull of one header height is not enough to fire out, so no refresh starts and the
		// scroll returns to 0.
		drag(header);
		assertEquals(List.of("show", "hide"), events);
		assertFalse(pull.isPullOut());
		assertEquals(0, pull.getScrollY());
	}
}
