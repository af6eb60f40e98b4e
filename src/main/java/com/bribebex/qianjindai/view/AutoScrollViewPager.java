/*
 * A ViewPager that, once startAutoScroll is called, moves forward one page every 3000 ms through a
 * Runnable that reposts itself. It wraps from the last page to the first. stopAutoScroll and
 * detaching from the window both remove the pending callback.
 */
package com.bribebex.qianjindai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 每隔几秒自动翻到下一页的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int INTERVAL = 3000;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With no adapter or only one page nothing moves, but the Runnable still reschedules
			// itself. With 3 pages, page 2 goes to (2+1)%3 = 0.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing first stops repeated starts from stacking several callbacks, which would turn
		// pages faster.
		stopAutoScroll();
		postDelayed(next, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
