package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.Spinner;

import com.bribebex.qianjindai.adapter.Invest_Detailtwo_hkAdapter;
import com.bribebex.qianjindai.adapter.Invest_Detailtwo_tbAdapter;
import com.bribebex.qianjindai.adapter.Invest_Jydt_adapter;
import com.bribebex.qianjindai.adapter.Invest_Jydt_xbadapter;
import com.bribebex.qianjindai.invest.Invest_detail;
import com.bribebex.qianjindai.invest.Invest_detail2;
import com.bribebex.qianjindai.login.Login_refereeagreemet;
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

	@Test
	public void projectDetailFromHomeCardShowsBothPagesAndAgreement() throws Exception {
		MainActivity main = startApp();
		View card = main.findViewById(R.id.da1_1_1);
		waitFor(() -> text(card, R.id.title).equals("车辆抵押借款B"));
		card.performClick();
		Invest_detail detail = (Invest_detail) next(main);
		waitForText(detail, R.id.tv_name, "车辆抵押借款B");
		assertEquals("车辆抵押借款B", text(detail, R.id.common_titlestr));
		assertEquals("￥200000.00", text(detail, R.id.tv_money));
		assertEquals("13%", text(detail, R.id.yearrate));
		assertEquals("6个月", text(detail, R.id.deatline));
		assertEquals("￥150,000.00", text(detail, R.id.tv_canmoney));
		assertEquals("等额本息", text(detail, R.id.tv_huantype));
		assertEquals(Store.time(store.project(12).endDate), text(detail, R.id.tv_time_jie));
		assertEquals("已融资25.00%", text(detail, R.id.tv_progress));
		assertEquals("立即投资", text(detail, R.id.tv_yure));
		waitFor(() -> text(detail, R.id.tv_daojishi).matches("11天23小时59分\\d+秒"));

		click(detail, R.id.imageViewIcon);
		Invest_detail2 two = (Invest_detail2) next(detail);
		assertEquals("李*", text(two, R.id.name));
		assertEquals("1002", text(two, R.id.nameid));
		assertEquals("35岁", text(two, R.id.age));
		assertTrue(contains(two.findViewById(R.id.ll_rengzhe), "收入认证"));
		click(two, R.id.r2);
		assertEquals("资金周转", text(two, R.id.tv_howtouse));
		View pledge = two.findViewById(R.id.ll_diya);
		assertEquals("车辆", text(pledge, R.id.tv_allname));
		assertEquals("大众帕萨特", text(pledge, R.id.tv_cotext1));
		assertEquals("￥180000.00", text(pledge, R.id.tv_cotext2));
		click(two, R.id.r3);
		XListView bids = list(two, Invest_Detailtwo_tbAdapter.class);
		assertEquals(1, rows(bids));
		assertEquals("\ti*********", text(row(bids, 0), R.id.tv_name));
		assertEquals("￥50000.00", text(row(bids, 0), R.id.tv_money));
		assertEquals("手动", text(row(bids, 0), R.id.tv_ishand));
		ShadowToast.reset();
		click(two, R.id.r4);
		expectToast("没有还款计划");

		click(detail, R.id.checkxieyi);
		Login_refereeagreemet agreement = (Login_refereeagreemet) next(detail);
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("web/agreement/Loanagreement.jsp"));
		assertTrue(http("GET", url, null).contains("借款协议范本"));
	}

	@Test
	public void projectDetailOfPreheatAndRepayingProjects() {
		MainActivity main = startApp();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.vpg_homepage);
		waitFor(() -> contains(carousel, "企业担保借款D"));
		carousel.getChildAt(0).performClick();
		Invest_detail preheat = (Invest_detail) next(main);
		waitForText(preheat, R.id.tv_name, "企业担保借款D");
		assertEquals("距投标开始时间", text(preheat, R.id.tv_daojishi_notice));
		assertEquals("即将开始", text(preheat, R.id.tv_yure));
		waitFor(() -> text(preheat, R.id.tv_daojishi).matches("0天23小时59分\\d+秒"));
		click(preheat, R.id.imageViewIcon);
		Invest_detail2 two = (Invest_detail2) next(preheat);
		assertEquals("即将开始", text(two, R.id.tv_yure));
		click(two, R.id.r2);
		assertEquals("示例融资担保有限公司", text(two.findViewById(R.id.ll_diya), R.id.tv_cotext1));
		ShadowToast.reset();
		click(two, R.id.r3);
		expectToast("没有投标记录");

		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) > 4);
		assertEquals("房产抵押借款C", text(row(list, 4), R.id.title));
		Invest_detail repaying = open(main, list, 4);
		waitForText(repaying, R.id.tv_name, "房产抵押借款C");
		assertEquals("投标截止倒计时", text(repaying, R.id.tv_daojishi_notice));
		assertEquals("已过期", text(repaying, R.id.tv_daojishi));
		assertEquals("投资已结束", text(repaying, R.id.tv_yure));
		assertEquals("￥0.00", text(repaying, R.id.tv_canmoney));
		click(repaying, R.id.imageViewIcon);
		two = (Invest_detail2) next(repaying);
		click(two, R.id.r2);
		View house = two.findViewById(R.id.ll_diya);
		assertEquals("89.50㎡", text(house, R.id.tv_cotext2));
		assertEquals("产权清晰", text(house, R.id.tv_cotext6));
		click(two, R.id.r4);
		XListView plans = list(two, Invest_Detailtwo_hkAdapter.class);
		assertEquals(12, rows(plans));
		assertEquals("已还款", text(row(plans, 0), R.id.tv_statu));
		assertEquals("未还款", text(row(plans, 1), R.id.tv_statu));
		Store.RepayPlan second = store.unpaid(13).get(0);
		assertEquals(Store.day(second.dueDate), text(row(plans, 1), R.id.tv_time));
		assertEquals("￥" + Store.money(second.principal.add(second.interest)), text(row(plans, 1), R.id.tv_money));
	}

	@Test
	public void transferDetailFromMarketRow() throws Exception {
		addTransfer(301, "30000");
		MainActivity main = startApp();
		XListView market = market(main);
		Invest_detail detail = open(main, market, 0);
		waitForText(detail, R.id.tv_name, "房产抵押借款C");
		assertEquals("转让金额", text(detail, R.id.tv_showmoney1));
		assertEquals("￥20000.00", text(detail, R.id.tv_money));
		assertEquals("交易金额", text(detail, R.id.tv_showmoney2));
		assertEquals("￥19800.00", text(detail, R.id.yearrate));
		assertEquals("12%", text(detail, R.id.deatline));
		assertEquals("￥19,800.00", text(detail, R.id.tv_canmoney));
		assertEquals(Store.time(store.transfer(21).endTime), text(detail, R.id.tv_time_jie));
		assertEquals("已融资0.00%", text(detail, R.id.tv_progress));
		assertEquals("立即投资", text(detail, R.id.tv_yure));
		waitFor(() -> text(detail, R.id.tv_daojishi).matches("6天23小时59分\\d+秒"));
		click(detail, R.id.imageViewIcon);
		Invest_detail2 two = (Invest_detail2) next(detail);
		assertEquals("李*", text(two, R.id.name));
		assertEquals("立即投资", text(two, R.id.tv_yure));
		click(detail, R.id.checkxieyi);
		String url = shadowOf((WebView) next(detail).findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("web/agreement/transferagreement.jsp"));
		assertTrue(http("GET", url, null).contains("债权转让协议范本"));

		Invest_detail sold = open(main, market, 1);
		waitForText(sold, R.id.tv_money, "￥30000.00");
		assertEquals("已过期", text(sold, R.id.tv_daojishi));
		assertEquals("投资已结束", text(sold, R.id.tv_yure));
		assertEquals("￥0.00", text(sold, R.id.tv_canmoney));
		assertEquals("已融资100%", text(sold, R.id.tv_progress));
	}

	// ------------------------------------------------------------------ helpers

	/** The Invest tab's transfer market, loaded. */
	private static XListView market(MainActivity main) {
		click(main, R.id.radio_invest);
		waitFor(() -> rows(list(main, Invest_Jydt_xbadapter.class)) > 0);
		click(main, R.id.r2);
		XListView list = list(main, Invest_Jydt_adapter.class);
		waitFor(() -> rows(list) > 0);
		return list;
	}

	/** Taps a row of an Invest tab list (below its header) and returns the detail it opens. */
	private Invest_detail open(MainActivity main, XListView list, int index) {
		list.performItemClick(row(list, index), index + 1, index + 1);
		return (Invest_detail) next(main);
	}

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

	/** The list in the screen's pager whose rows the given adapter makes. */
	private static XListView list(Activity screen, Class<?> adapter) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vpg);
		for (int i = 0; i < pager.getChildCount(); i++) {
			XListView list = (XListView) pager.getChildAt(i).findViewById(R.id.list);
			if (list != null && adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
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
