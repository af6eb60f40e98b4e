/*
 * Connects an AutoScrollViewPager to a row of dot indicators. initViewPager installs a
 * ViewPager_Adapter over the views, builds one dot per view, recolours the dots on every page
 * change and starts the auto-scroll. The number of dots is taken from views.size() at the moment
 * it runs.
 */
package com.bribebex.qianjindai.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;

import java.util.List;

/**
 * 首页轮播：页面、圆点指示和自动滚动
 */
public class LaoyouMainPageView {
	private AutoScrollViewPager pager;
	private LinearLayout dots;
	private List<View> views;
	private Activity ac;

	public LaoyouMainPageView(AutoScrollViewPager pager, LinearLayout dots, List<View> views, Activity ac) {
		this.pager = pager;
		this.dots = dots;
		this.views = views;
		this.ac = ac;
	}

	public void initViewPager() {
		pager.setAdapter(new ViewPager_Adapter(views));
		// Cleared first, so calling initViewPager again does not double the dots.
		dots.removeAllViews();
		// 8 dp converted to pixels; at density 2.0 this gives 16 px dots with 8 px of margin on
		// each side.
		int size = (int) (8 * ac.getResources().getDisplayMetrics().density);
		for (int i = 0; i < views.size(); i++) {
			ImageView dot = new ImageView(ac);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dots.addView(dot, params);
		}
		select(0);
		// setOnPageChangeListener replaces any listener set earlier through the same method.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		pager.startAutoScroll();
	}

	private void select(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundResource(i == position ? R.color.orange : R.color.fengexian);
		}
	}
}
