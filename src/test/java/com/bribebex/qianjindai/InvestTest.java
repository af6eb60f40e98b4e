package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.bribebex.qianjindai.adapter.Invest_Jydt_adapter;
import com.bribebex.qianjindai.adapter.Invest_Jydt_xbadapter;
import com.bribebex.qianjindai.view.XListView;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class InvestTest extends AppDriver {

	@Test
	public void newProjectsListPagesRefreshesAndFilters() {
		for (int i = 1; i <= 10; i++) {
			addProject(200 + i, "新增信用借款" + i, 7, 900 + i, LocalDateTime.now().minusDays(10 + i));
		}
		MainActivity main = startApp();
		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) == 12);
		View preheat = row(list, 0);
		assertEquals("企业担保借款D", text(preheat, R.id.title));
		assertEquals("11", text(preheat, R.id.percent));
		assertEquals("150,000.00", text(preheat, R.id.money));
		assertEquals(View.VISIBLE, preheat.findViewById(R.id.ll_in).getVisibility());
		waitFor(() -> text(preheat, R.id.tv_thime).matches("0天23小时59分\\d+秒"));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ll_in).getVisibility());

		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 17);
		assertEquals("信用借款F", text(row(list, 16), R.id.title));
		ShadowToast.reset();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		expectToast("没有更多数据了");
		pull(list);
		waitFor(() -> rows(list) == 12);

		click(main, R.id.tv_right);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("取消", text(main, R.id.tv_right));
		pop.getContentView().findViewById(R.id.rb_time4).performClick();
		pop.getContentView().findViewById(R.id.button_xibian_sure).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("车辆抵押借款B", text(row(list, 0), R.id.title));
		assertEquals("房产抵押借款C", text(row(list, 1), R.id.title));
		assertEquals("筛选", text(main, R.id.tv_right));

		filter(main, R.id.rb_time1, R.id.rb_projecttype3, R.id.rb_yearrate4, R.id.button_xibian_sure);
		waitFor(() -> rows(list) == 2);
		assertEquals("车辆抵押借款B", text(row(list, 0), R.id.title));
		assertEquals("个人消费借款A", text(row(list, 1), R.id.title));
		ShadowToast.reset();
		filter(main, R.id.rb_projecttime2, R.id.button_xibian_sure);
		expectToast("未查询出新标速投的数据");
		assertEquals(0, rows(list));
		filter(main, R.id.rb_projecttime5, R.id.rb_projecttype1, R.id.rb_brorrowmoney5, R.id.button_xibian_sure);
		waitFor(() -> rows(list) == 2);
		assertEquals("个人消费借款A", text(row(list, 0), R.id.title));
		assertEquals("房产抵押借款C", text(row(list, 1), R.id.title));
	}

	@Test
	public void transferMarketFiltersAndPages() {
		for (int i = 1; i <= 12; i++) {
			addTransfer(300 + i, String.valueOf(4000 * i));
		}
		MainActivity main = startApp();
		click(main, R.id.radio_invest);
		waitFor(() -> rows(list(main, Invest_Jydt_xbadapter.class)) > 0);
		click(main, R.id.r2);
		XListView list = list(main, Invest_Jydt_adapter.class);
		waitFor(() -> rows(list) == 12);
		View first = row(list, 0);
		assertEquals("房产抵押借款C", text(first, R.id.txt_title_jydt_item));
		assertEquals("19,800.00", text(first, R.id.money));
		assertEquals("20,000.00", text(first, R.id.money_zhuan));
		assertEquals("先息后本", text(first, R.id.money_dao));
		assertEquals(Store.time(store.transfer(21).endTime), text(first, R.id.time_jie));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 13);

		click(main, R.id.tv_right);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((Spinner) pop.findViewById(R.id.sp_money)).setSelection(2);
		((Spinner) pop.findViewById(R.id.sp_time)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		pop.findViewById(R.id.buton_sure).performClick();
		waitFor(() -> rows(list) == 11);
		for (int i = 0; i < 11; i++) {
			String price = text(row(list, i), R.id.money).replace(",", "");
			assertTrue(price, Double.parseDouble(price) >= 10000 && Double.parseDouble(price) < 50000);
		}
		ShadowToast.reset();
		click(main, R.id.tv_right);
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((Spinner) pop.findViewById(R.id.sp_time)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		pop.findViewById(R.id.buton_sure).performClick();
		expectToast("未查询出交易大厅的数据");
	}

	// ------------------------------------------------------------------ helpers

	private Store.Project addProject(int id, String title, int type, int rate, LocalDateTime start) {
		Store.Project p = new Store.Project();
		Store.Project model = store.project(11);
		p.id = id;
		p.borrowerId = 2;
		p.title = title;
		p.type = type;
		p.typeName = model.typeName;
		p.rate = rate;
		p.deadline = 12;
		p.statu = Store.RAISING;
		p.amount = new BigDecimal("50000");
		p.minInvest = model.minInvest;
		p.maxInvest = model.maxInvest;
		p.use = model.use;
		p.repaySource = model.repaySource;
		p.description = title;
		p.recordDate = start.minusDays(1);
		p.startDate = start;
		p.endDate = start.plusDays(30);
		store.projects.add(p);
		return p;
	}

	private void addTransfer(int id, String price) {
		Store.Transfer t = new Store.Transfer();
		Store.Transfer model = store.transfer(21);
		t.id = id;
		t.investmentId = model.investmentId;
		t.projectId = model.projectId;
		t.sellerId = model.sellerId;
		t.statu = 2;
		t.principal = new BigDecimal(price);
		t.price = new BigDecimal(price);
		t.endTime = model.endTime;
		store.transfers.add(t);
	}

	/** Opens the new-projects filter, checks the given buttons and confirms. */
	private static void filter(MainActivity main, int... ids) {
		click(main, R.id.tv_right);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int id : ids) {
			pop.findViewById(id).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Invest tab's list whose rows the given adapter makes. */
	private static XListView list(MainActivity main, Class<?> adapter) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.vpg);
		for (int i = 0; i < pager.getChildCount(); i++) {
			XListView list = (XListView) pager.getChildAt(i).findViewById(R.id.list);
			if (adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
				return list;
			}
		}
		throw new AssertionError("no list of " + adapter.getSimpleName());
	}

	private static int rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(XListView list, int i) {
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return rows.getView(i, null, list);
	}

	/** Drags the list down past its header and lets go, as a pull to refresh does. */
	private static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
