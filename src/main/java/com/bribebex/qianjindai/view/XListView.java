/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent tracks the finger: while
 * the first row is visible, a downward drag grows the header by 1/1.8 of the finger's travel, and
 * releasing past headerHeight (60 dp) starts a refresh. At the bottom, an upward drag of more than
 * 50 px, or a tap on the footer, starts loading more. The refreshing and loading flags block
 * repeats until the listener ends its work with stopRefresh or stopLoadMore.
 */
package com.bribebex.qianjindai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribebex.qianjindai.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表；第0行是下拉头
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private View header, footerContent;
	private TextView headerHint, footerHint;
	private ProgressBar headerProgress, footerProgress;
	private int headerHeight;
	/**
	 * lastY of -1 means there is no previous touch point, so the first MOVE counts as zero travel.
	 * pullUp sums the upward travel, in px, made while the last row is visible.
	 */
	private float lastY = -1, pullUp;
	/**
	 * refreshing and loading are set just before the listener is called and are cleared only by
	 * stopRefresh and stopLoadMore.
	 */
	private boolean pullRefreshEnable = true, pullLoadEnable = true, refreshing, loading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.xlistview_header, null);
		// header is the content inside root, so it already has layout params to edit; root is what
		// the list adds.
		header = root.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// The release threshold, and also the height the header is held at while refreshing: 60
		// dp, or 180 px at density 3.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		addHeaderView(root);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		// A footer tap takes the same guarded path as a pull-up.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
	}

	/** 下拉头的可见高度；列表把高度0当作不限，所以改的是头里内容的高度 */
	private void setHeaderHeight(int height) {
		// Clamped at 0, so dragging back up past closed cannot set a negative height.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Hides only the footer's content. A pull-up is still stopped by the same flag inside
		// startLoadMore.
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(INVISIBLE);
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(INVISIBLE);
		footerHint.setText("查看更多");
	}

	private void startLoadMore() {
		// Needs loading enabled, no load already running, and a listener; otherwise the call is
		// ignored, so repeated taps during a load call onLoadMore only once.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerProgress.setVisibility(VISIBLE);
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start point and clears any upward travel left from the previous gesture.
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// With no recorded point, deltaY is 0 instead of a jump.
			float deltaY = ev.getRawY() - (lastY < 0 ? ev.getRawY() : lastY);
			lastY = ev.getRawY();
			// The header grows while at the top and either it is already open or the finger moves
			// down. Once it is open, upward moves shrink it through the same line. For example, 90
			// px of downward travel adds 50 px of header.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(header.getLayoutParams().height + (int) (deltaY / 1.8f));
				headerHint.setText(header.getLayoutParams().height > headerHeight ? "松开刷新数据" : "下拉刷新");
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				pullUp -= deltaY;
			}
			break;
		// UP, CANCEL and every other action end the gesture. Released past the threshold, a
		// refresh starts with the header held at headerHeight; otherwise the header collapses,
		// unless a refresh is already running.
		default:
			lastY = -1;
			if (pullRefreshEnable && !refreshing && header.getLayoutParams().height > headerHeight
					&& listener != null) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				headerProgress.setVisibility(VISIBLE);
				headerHint.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// For example, two MOVEs of -30 px each give a pullUp of 60, which is over 50, so
			// loading starts on release.
			if (pullUp > 50) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
