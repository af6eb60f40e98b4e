/*
 * Robolectric tests that open each record screen of the personal tab (investments, borrowings,
 * loans, red packets, vouchers, points), change the shared stub store, and check the rows, toasts
 * and next screens the app produces. Most checks go through rows() and list(), which poll until
 * some XListView's adapter yields rows whose texts pass a test. Clicks made inside synchronized
 * (store) run while this thread holds the store's monitor, so other code that locks the store
 * waits until the block ends. Paging checks rely on a first page of 12 rows, and moreOffline()
 * stops the server around a failing "more" before it is asked again. The tests treat member 1 as
 * the investor and member 2 as the borrower.
 */
package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.bribebex.qianjindai.ac.AcIntegralDetail;
import com.bribebex.qianjindai.ac.AcIntegralmallList;
import com.bribebex.qianjindai.bean.Ac_integralBean;
import com.bribebex.qianjindai.invest.Invest_detail;
import com.bribebex.qianjindai.login.Login_refereeagreemet;
import com.bribebex.qianjindai.personal.ShuoyiPlan;
import com.bribebex.qianjindai.view.XListView;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.Store.IncomePlan;
import stubserver.Store.Investment;
import stubserver.Store.RepayPlan;

public class RecordsTest extends AppDriver {
	/**
	 * The start screen from the latest openFromPersonal call; myLoanFourTabs uses it to open a
	 * second record screen while the loan screen stays open.
	 */
	private MainActivity main;

	@Test
	public void myInvestPagesRecordsAndRowOpensProject() {
		// Nine more investments and member 1's seeded ones make 13 records: the first page shows
		// 12 with the seeded titles at indices 9 to 11, and the 13th arrives with "more".
		for (int i = 0; i < 9; i++) {
			store.invest(store.member(1), store.project(12), new BigDecimal("100"), BigDecimal.ZERO);
		}
		Activity a = openFromPersonal("investor01", R.id.rl_myinvest);
		List<View> rows = rows(a, R.id.title, t -> t.size() == 12);
		assertEquals(Arrays.asList("个人消费借款A", "房产抵押借款C", "担保借款G"), texts(rows, R.id.title).subList(9, 12));
		View house = rows.get(10);
		Investment inv = store.where(store.investments, i -> i.memberId == 1 && i.projectId == 13).get(0);
		// The invest list shows plain amounts such as ￥100000.00, while the borrow list below
		// shows the same sums with thousands separators.
		assertEquals("￥100000.00", text(house, R.id.money));
		assertEquals("￥300000.00", text(house, R.id.money2));
		assertEquals("12.50%", text(house, R.id.percent));
		assertEquals("12月", text(house, R.id.time));
		assertEquals(Store.time(inv.date), text(house, R.id.starttime));

		// The first footer click adds the one remaining row; the second finds no further page and
		// only toasts.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		rows = rows(a, R.id.title, t -> t.size() == 13);
		assertEquals("信用借款F", text(rows.get(12), R.id.title));
		a.findViewById(R.id.xlistview_footer_content).performClick();
		expectToast("没有更多数据了");

		house.findViewById(R.id.make).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Invest_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(13, detail.getIntExtra("id", 0));

		// Pulled to refresh, the list is tapped before the first page is back.
		XListView list = (XListView) a.findViewById(R.id.list);
		// Both the pull and the tap run while the store is locked, so any answer that needs the
		// store waits until the block ends; the list must then settle on exactly one page of 12.
		synchronized (store) {
			pull(list);
			tap(list, 1);
		}
		rows(a, R.id.title, t -> t.size() == 12);
	}

	@Test
	public void myBorrowTabsIncomePlanAndAgreement() throws Exception {
		Activity a = openFromPersonal("investor01", R.id.rl_myborrow);
		View row = rows(a, R.id.title, "房产抵押借款C").get(0);
		// The row is captured before every request is answered; checking again afterwards proves
		// that no late answer added or swapped rows.
		answered();
		rows(a, R.id.title, "房产抵押借款C");
		assertEquals("￥100,000.00", text(row, R.id.money));
		// In this list the percent view holds the loan total and pro_percent holds the rate.
		assertEquals("￥300,000.00", text(row, R.id.percent));
		assertEquals("12.50%", text(row, R.id.pro_percent));
		assertEquals("12月", text(row, R.id.time));
		assertEquals("收益详情", text(row, R.id.make));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_xiyi).getVisibility());

		row.findViewById(R.id.tv_xiyi).performClick();
		Activity agreement = next(a);
		assertTrue(agreement instanceof Login_refereeagreemet);
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("app/getLoanProtocol.action?projectId=13"));
		assertTrue(http("GET", url, null).contains("房产抵押借款C"));

		row.findViewById(R.id.make).performClick();
		Activity plan = next(a);
		assertTrue(plan instanceof ShuoyiPlan);
		Investment inv = store.where(store.investments, i -> i.memberId == 1 && i.projectId == 13).get(0);
		List<IncomePlan> income = store.where(store.incomePlans, p -> p.investmentId == inv.id);
		// Twelve periods of an interest-first loan: only period 1 is received, and only the last
		// period's money view holds the 100000 principal.
		List<View> periods = rows(plan, R.id.num, t -> t.size() == 12);
		assertEquals("已收款", text(periods.get(0), R.id.type));
		assertEquals(Store.time(income.get(0).recvDate), text(periods.get(0), R.id.time2));
		assertEquals("未收款", text(periods.get(1), R.id.type));
		// An unreceived period shows an empty receive time rather than a placeholder.
		assertEquals("", text(periods.get(1), R.id.time2));
		assertEquals("￥" + Store.money(income.get(11).principal), text(periods.get(11), R.id.money));
		assertEquals("￥100000.00", text(periods.get(11), R.id.money));
		assertEquals("￥" + Store.money(income.get(1).interest), text(periods.get(1), R.id.money2));
		assertEquals(Store.day(income.get(1).dueDate), text(periods.get(1), R.id.time1));

		click(a, R.id.r2);
		row = rows(a, R.id.title, "信用借款F").get(0);
		// On the r2 tab the income button is hidden but the agreement link stays.
		assertEquals(View.GONE, row.findViewById(R.id.make).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_xiyi).getVisibility());
		click(a, R.id.r3);
		assertEquals("收益计划", text(rows(a, R.id.title, "个人消费借款A").get(0), R.id.make));
		click(a, R.id.r4);
		rows(a, R.id.title, "担保借款G");

		// A tab chosen while another tab's page is on its way gets only its own rows.
		synchronized (store) {
			click(a, R.id.r1);
			click(a, R.id.r2);
		}
		rows(a, R.id.title, "信用借款F");
		rows(a, R.id.title, "房产抵押借款C");
		// Twelve more loans being repaid make two pages; a "more" that failed can be asked again.
		for (int i = 0; i < 12; i++) {
			store.invest(store.member(1), store.project(12), new BigDecimal("100"), BigDecimal.ZERO);
		}
		// Project 12 now counts as repaying, so the r1 tab gets more than one page: exactly 12
		// rows first, and 13 after a "more" that is retried after failing.
		store.project(12).statu = Store.REPAYING;
		click(a, R.id.r1);
		XListView repaying = list(a, R.id.title, t -> t.size() == 12);
		moreOffline(repaying);
		repaying.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 13);
	}

	@Test
	public void myLoanFourTabs() throws Exception {
		Activity a = openFromPersonal("borrower01", R.id.rl_myloan);
		View row = rows(a, R.id.title, "经营周转借款H").get(0);
		answered();
		rows(a, R.id.title, "经营周转借款H");
		assertEquals("￥60,000.00", text(row, R.id.money));
		assertEquals("等额本息", text(row, R.id.type));
		assertEquals("6月", text(row, R.id.time));
		assertEquals("12.00%", text(row, R.id.pro_percent));
		// The review tab shows the project's record date, formatted by Store.time.
		assertEquals(Store.time(store.project(18).recordDate), text(row, R.id.stattime));

		click(a, R.id.r2);
		row = rows(a, R.id.title, "房产抵押借款C").get(0);
		assertEquals("还款中", text(row, R.id.statu));
		// The repaying tab writes the term as "12个月", not the "12月" used on the first tab.
		assertEquals("12个月", text(row, R.id.time));
		assertEquals("先息后本", text(row, R.id.type));
		assertEquals("12.50%", text(row, R.id.pro_percent));
		row.findViewById(R.id.tv_xieyi).performClick();
		Intent agreement = shadowOf(a).getNextStartedActivity();
		// The loan list passes a relative protocol URL as an extra, while the borrow screen above
		// loads a full URL into a WebView.
		assertEquals("getLoanProtocol.action?projectId=13", agreement.getStringExtra("url"));

		click(a, R.id.r3);
		row = rows(a, R.id.title, "新手体验标E", "车辆抵押借款B", "个人消费借款A").get(1);
		Store.Project car = store.project(12);
		// The ended tab joins the start and end days with a slash.
		assertEquals(Store.day(car.startDate) + "/" + Store.day(car.endDate), text(row, R.id.stattime));
		click(a, R.id.r4);
		rows(a, R.id.title, "信用借款F").get(0).findViewById(R.id.tv_xieyi).performClick();
		assertEquals("getLoanProtocol.action?projectId=16", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

		// The borrower has invested in nothing.
		click(main, R.id.rl_myinvest);
		// The borrower has no investments, so the invest row shows a toast instead of a list.
		next(main);
		expectToast("您还没有投资");

		// A tab chosen while another tab's page is on its way gets only its own rows.
		synchronized (store) {
			click(a, R.id.r1);
			click(a, R.id.r2);
		}
		rows(a, R.id.title, "房产抵押借款C");
		rows(a, R.id.title, "经营周转借款H");
		// Twelve more loans under review make two pages: the tab shown again starts from page 1,
		// and a "more" that failed can be asked again.
		for (int i = 0; i < 12; i++) {
			// Twelve new review projects plus the seeded one give 13 rows: 12 on page 1 and one
			// after "more".
			Store.Project p = new Store.Project();
			p.borrowerId = 2;
			p.statu = Store.REVIEW;
			p.title = "借款" + i;
			p.amount = BigDecimal.TEN;
			p.recordDate = LocalDateTime.now().minusDays(3);
			store.projects.add(p);
		}
		click(a, R.id.r1);
		XListView review = list(a, R.id.title, t -> t.size() == 12);
		review.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 13);
		// Leaving the tab and coming back must drop the second page and show 12 rows again.
		click(a, R.id.r2);
		click(a, R.id.r1);
		rows(a, R.id.title, t -> t.size() == 12);
		moreOffline(review);
		review.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 13);
	}

	@Test
	public void repayTheOldestInstalment() throws Exception {
		Activity loans = openFromPersonal("borrower01", R.id.rl_myloan);
		Activity plan = repayPlan(loans);
		// Plan rows are the 12 periods of project 13; period 1 is already repaid.
		List<View> rows = rows(plan, R.id.title, t -> t.size() == 12);
		assertEquals("已还款", text(rows.get(0), R.id.make));
		assertEquals("已还", text(rows.get(0), R.id.type));
		assertEquals("未还", text(rows.get(1), R.id.type));
		// Period 3 is refused while period 2 is unpaid: instalments must be paid in date order.
		rows.get(2).findViewById(R.id.make).performClick();
		expectToast("在此之前您有未结清的还款，请按日期依次还款");
		RepayPlan second = store.where(store.repayPlans, p -> p.projectId == 13).get(1);

		// A balance of 100 is below the 3125 instalment, so the submit screen refuses with a
		// toast.
		store.member(2).balance = new BigDecimal("100.00");
		rows.get(1).findViewById(R.id.make).performClick();
		Activity submit = next(plan);
		assertEquals("2期", text(submit, R.id.num));
		// 3125 = 300000 × 12.50% / 12: an interest-first period carries interest only, so the
		// total due (money5) equals it.
		assertEquals("￥3125.00", text(submit, R.id.money2));
		assertEquals("￥3125.00", text(submit, R.id.money5));
		clickUntilToast(submit, R.id.tv_sure, "账户余额不足");
		submit.onBackPressed();

		// The balance is enough when the screen checks it, but not any more when the page is confirmed.
		store.member(2).balance = new BigDecimal("30000.00");
		// The balance covers 3125 when the submit screen checks it and is cut to 100 just before
		// the page is confirmed, so only the server side refuses.
		Activity page = payFrom(plan, rows.get(1));
		store.member(2).balance = new BigDecimal("100.00");
		assertEquals("还款失败，账户余额不足", confirmWebPage(page));
		dialogWith("账户余额不足");
		// The failed attempt leaves the second plan's status at 0.
		assertEquals(0, second.statu);

		store.member(2).balance = new BigDecimal("30000.00");
		BigDecimal investorBefore = store.member(1).balance;
		page = payFrom(plan, rows.get(1));
		assertEquals("还款成功", confirmWebPage(page));
		dialogWith("还款成功");
		assertEquals(2, second.statu);
		assertNotNull(second.paidDate);
		// 30000 − 3125 = 26875 is left after paying period 2.
		assertEquals("26875.00", Store.money(store.member(2).balance));
		IncomePlan income = store.where(store.incomePlans, p -> p.period == 2
				&& store.investment(p.investmentId).memberId == 1 && store.investment(p.investmentId).projectId == 13).get(0);
		assertNotNull(income.recvDate);
		// The investor is credited exactly that period's interest on their income plan.
		assertEquals(investorBefore.add(income.interest), store.member(1).balance);

		// Reopening the plan shows period 2 repaid, and period 3 becomes the oldest unpaid one.
		rows = rows(repayPlan(loans), R.id.title, t -> t.size() == 12);
		assertEquals("已还款", text(rows.get(1), R.id.make));
		assertEquals("未还", text(rows.get(2), R.id.type));
	}

	@Test
	public void settleEarlyPaysAllRemainingPlans() throws Exception {
		Activity plan = repayPlan(openFromPersonal("borrower01", R.id.rl_myloan));
		// The settle button is only clicked once the plan screen has made it visible.
		waitFor(() -> plan.findViewById(R.id.tv_huan).getVisibility() == View.VISIBLE);
		click(plan, R.id.tv_huan);
		Activity settle = next(plan);
		// 303125 = 300000 remaining principal + 3125 interest (num) + 0.00 in money2.
		waitForText(settle, R.id.money3, "￥303125.00");
		assertEquals("￥3125.00", text(settle, R.id.num));
		assertEquals("￥300000.00", text(settle, R.id.money1));
		assertEquals("￥0.00", text(settle, R.id.money2));
		click(settle, R.id.tv_sure);
		// The borrower's balance at this point does not cover 303125, so the screen refuses before
		// any page opens.
		expectToast("账户总余额不足");
		settle.onBackPressed();

		store.member(2).balance = new BigDecimal("400000.00");
		BigDecimal investorBefore = store.member(1).balance;
		click(plan, R.id.tv_huan);
		Activity again = next(plan);
		waitForText(again, R.id.money3, "￥303125.00");
		click(again, R.id.tv_sure);
		Activity page = next(again);
		assertEquals("提前还款成功", confirmWebPage(page));
		dialogWith("提前还款成功");
		assertTrue(store.unpaid(13).isEmpty());
		assertEquals(Store.DONE, store.project(13).statu);
		// 400000 − 303125 = 96875.
		assertEquals("96875.00", Store.money(store.member(2).balance));
		// The investor holds 100000 of the 300000 loan, so they get a third of 303125 =
		// 101041.666…, shown as 101041.67.
		assertEquals("101041.67", Store.money(store.member(1).balance.subtract(investorBefore)));
	}

	@Test
	public void myLoanRatesAndReusedPlanRows() {
		// A stored rate of 1250 shows as 12.50%, so rates are kept in hundredths of a percent.
		store.project(18).rate = 1250;
		Activity a = openFromPersonal("borrower01", R.id.rl_myloan);
		assertEquals("12.50%", text(rows(a, R.id.title, "经营周转借款H").get(0), R.id.pro_percent));
		click(a, R.id.r3);
		assertEquals("13.50%", text(rows(a, R.id.title, "新手体验标E", "车辆抵押借款B", "个人消费借款A").get(1), R.id.pro_percent));
		click(a, R.id.r4);
		assertEquals("11.50%", text(rows(a, R.id.title, "信用借款F").get(0), R.id.pro_percent));

		// A plan row's view, reused for another row as the list scrolls, shows and does that row's action.
		Activity plan = repayPlan(a);
		rows(plan, R.id.title, t -> t.size() == 12);
		XListView list = (XListView) plan.findViewById(R.id.list);
		ListAdapter plans = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A view built for repaid row 0 is rebound to unpaid row 1 and must switch to the pay
		// label and colour; rebound to row 0 again, its click must start nothing.
		View view = plans.getView(0, null, list);
		plans.getView(1, view, list);
		assertEquals("立即还款", text(view, R.id.make));
		assertEquals(plan.getResources().getColor(R.color.lan), ((android.widget.TextView) view.findViewById(R.id.make)).getCurrentTextColor());
		plans.getView(0, view, list);
		view.findViewById(R.id.make).performClick();
		assertEquals("a repaid row opens no repayment", null, shadowOf(plan).getNextStartedActivity());
	}

	@Test
	public void myRedUnusedAndUsed() throws Exception {
		Activity a = openFromPersonal("investor01", R.id.rl_myred);
		List<View> rows = rows(a, R.id.title, "注册￥10.00", "投资￥20.00");
		answered();
		rows(a, R.id.title, "注册￥10.00", "投资￥20.00");
		assertEquals("永久有效", text(rows.get(0), R.id.time));
		// The end and used times are compared as the store's own strings, with no date formatting.
		assertEquals(store.redPackets.get(1).endTime, text(rows.get(1), R.id.time));
		assertEquals("投资", text(rows.get(1), R.id.from));
		assertEquals("使用期限:", text(rows.get(1), R.id.tv_usetmake));
		click(a, R.id.r2);
		View used = rows(a, R.id.title, "首次充值￥5.00").get(0);
		assertEquals("使用时间:", text(used, R.id.tv_usetmake));
		assertEquals(store.redPackets.get(2).usedTime, text(used, R.id.time));
		assertEquals("首次充值", text(used, R.id.from));

		// A tab chosen while another tab's page is on its way gets only its own rows, and a tap
		// on the tab's list before its page is back does no harm.
		XListView usedList = list(a, R.id.title, t -> t.equals(Arrays.asList("首次充值￥5.00")));
		// The tap on the used list also happens while the store is locked, before its page can
		// come back.
		synchronized (store) {
			click(a, R.id.r1);
			click(a, R.id.r2);
			tap(usedList, 1);
		}
		rows(a, R.id.title, "首次充值￥5.00");
		rows(a, R.id.title, "注册￥10.00", "投资￥20.00");
		// Twelve more unused packets make two pages: the tab shown again starts from page 1, and
		// a "more" that failed can be asked again.
		for (int i = 0; i < 12; i++) {
			store.addRedPacket(store.member(1), 1, "注册", "1", "", false);
		}
		click(a, R.id.r1);
		XListView unused = list(a, R.id.title, t -> t.size() == 12);
		unused.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 14);
		click(a, R.id.r2);
		click(a, R.id.r1);
		rows(a, R.id.title, t -> t.size() == 12);
		moreOffline(unused);
		unused.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 14);
	}

	@Test
	public void myReplaceThreeTabs() throws Exception {
		Activity a = openFromPersonal("investor01", R.id.rl_myreplace);
		View row = rows(a, R.id.title, "注册￥100").get(0);
		answered();
		rows(a, R.id.title, "注册￥100");
		assertEquals(store.vouchers.get(0).endTime, text(row, R.id.time));
		assertEquals("使用期限:", text(row, R.id.tv_usettime_notice));
		click(a, R.id.r2);
		View used = rows(a, R.id.title, "投资￥100").get(0);
		assertEquals("使用时间:", text(used, R.id.tv_usettime_notice));
		assertEquals(store.vouchers.get(1).usedTime, text(used, R.id.time));
		click(a, R.id.r3);
		rows(a, R.id.title, "中奖￥100");

		// A tab chosen while another tab's page is on its way gets only its own rows.
		synchronized (store) {
			click(a, R.id.r1);
			click(a, R.id.r2);
		}
		rows(a, R.id.title, "投资￥100");
		rows(a, R.id.title, "注册￥100");
		// Twelve more unused vouchers make two pages: the tab shown again starts from page 1, and
		// a "more" that failed can be asked again.
		for (int i = 0; i < 12; i++) {
			Store.Voucher v = new Store.Voucher();
			v.memberId = 1;
			v.activityStr = "注册";
			v.endTime = store.vouchers.get(0).endTime;
			store.vouchers.add(v);
		}
		click(a, R.id.r1);
		XListView unused = list(a, R.id.title, t -> t.size() == 12);
		unused.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 13);
		click(a, R.id.r2);
		click(a, R.id.r1);
		rows(a, R.id.title, t -> t.size() == 12);
		moreOffline(unused);
		unused.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 13);
	}

	@Test
	public void myIntegealHistoryQueryExchangeAndMall() throws Exception {
		Activity a = openFromPersonal("investor01", R.id.rl_myintegeal);
		List<View> rows = rows(a, R.id.title, "投资送积分", "注册送积分");
		answered();
		rows(a, R.id.title, "投资送积分", "注册送积分");
		assertEquals(Arrays.asList("700", "500"), texts(rows, R.id.much));
		assertEquals(store.pointRecords.get(0).date, text(rows.get(0), R.id.time));

		// tv_right opens the date-query popup and reads 取消 while it is shown, then 查询 again once a
		// query closes it.
		click(a, R.id.tv_right);
		assertEquals("取消", text(a, R.id.tv_right));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popup = pop.getContentView();
		// The sure button checks, in this order, for a missing start, a missing end, and a start
		// that is not before the end.
		popup.findViewById(R.id.sure).performClick();
		expectToast("请输入开始时间");
		LocalDate from = LocalDate.now().minusDays(70), today = LocalDate.now();
		pickDate(popup, R.id.tv_start, today);
		popup.findViewById(R.id.sure).performClick();
		expectToast("请输入结束时间");
		pickDate(popup, R.id.tv_endtime, today);
		popup.findViewById(R.id.sure).performClick();
		expectToast("开始时间必须小于结束时间");
		pickDate(popup, R.id.tv_start, from);
		// The start field shows year-month-day without zero padding.
		assertEquals(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth(), text(popup, R.id.tv_start));
		popup.findViewById(R.id.sure).performClick();
		// The 70-day range keeps only the investment points; the registration points are older.
		rows(a, R.id.title, "投资送积分");
		assertTrue(!pop.isShowing());
		assertEquals("查询", text(a, R.id.tv_right));

		click(a, R.id.r2);
		View row = rows(a, R.id.name, "定制水杯").get(0);
		Store.Exchange e = store.exchanges.get(0);
		assertEquals("50分", text(row, R.id.much));
		assertEquals(e.orderno, text(row, R.id.num));
		assertEquals(e.company, text(row, R.id.email_company));
		assertEquals(e.dealDate, text(row, R.id.totime));
		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(AcIntegralDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the exchange as a serialized bean carrying its id.
		assertEquals(31, ((Ac_integralBean) detail.getSerializableExtra("bean")).getId());

		click(a, R.id.rl_integeal);
		assertEquals(AcIntegralmallList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A tab chosen while another tab's page is on its way gets only its own rows.
		synchronized (store) {
			click(a, R.id.r1);
			click(a, R.id.r2);
		}
		rows(a, R.id.name, "定制水杯");
		rows(a, R.id.title, "投资送积分");
		// A period picked in the query's list filters too: none were earned in the last month.
		click(a, R.id.r1);
		rows(a, R.id.title, "投资送积分");
		click(a, R.id.tv_right);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((Spinner) popup.findViewById(R.id.sp_timetype)).setSelection(2);
		expectToast("没有获得记录");
		// Thirteen earned lately make two pages: "more" adds the second below the first (also
		// when asked again after a failure), the tab shown again and a new date query start from
		// page 1.
		for (int i = 0; i < 13; i++) {
			store.addPoints(store.member(1), "签到", 10, LocalDateTime.now().minusDays(5));
		}
		click(a, R.id.r2);
		click(a, R.id.r1);
		XListView earned = list(a, R.id.title, t -> t.size() == 12);
		moreOffline(earned);
		earned.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 13);
		click(a, R.id.r2);
		click(a, R.id.r1);
		rows(a, R.id.title, t -> t.size() == 12);
		earned.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, R.id.title, t -> t.size() == 13);
		click(a, R.id.tv_right);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pickDate(popup, R.id.tv_start, from);
		pickDate(popup, R.id.tv_endtime, today);
		// A new date query starts again from page 1, so 12 rows show although more records match.
		popup.findViewById(R.id.sure).performClick();
		rows(a, R.id.title, t -> t.size() == 12);
	}

	// ---------------------------------------------------------------- helpers

	/** The app from its start, logged in, on the personal tab, then the screen one of its rows opens. */
	private Activity openFromPersonal(String member, int row) {
		main = startLoggedIn(member);
		click(main, R.id.radio_person);
		click(main, row);
		return next(main);
	}

	/** From the loan list, the repaying loan's plan. */
	private Activity repayPlan(Activity loans) {
		// r2 is the repaying tab; the make button of loan C opens its repayment plan.
		click(loans, R.id.r2);
		rows(loans, R.id.title, "房产抵押借款C").get(0).findViewById(R.id.make).performClick();
		return next(loans);
	}

	/** Opens a plan row's confirm screen and confirms it, which opens the custody page. */
	private Activity payFrom(Activity plan, View row) {
		row.findViewById(R.id.make).performClick();
		Activity submit = next(plan);
		// Clicks sure again on each poll until the submit screen is finishing, then returns the
		// screen it started.
		waitFor(() -> {
			submit.findViewById(R.id.tv_sure).performClick();
			return submit.isFinishing();
		});
		return next(submit);
	}

	/**
	 * Clicks again on each poll until the latest toast is the expected text; waitFor's own limit
	 * ends the wait if it never appears.
	 */
	private static void clickUntilToast(Activity a, int id, String text) {
		waitFor(() -> {
			click(a, id);
			return text.equals(ShadowToast.getTextOfLatestToast());
		});
	}

	/**
	 * Opens the field's date dialog, sets the day, confirms it, and runs pending main-looper work
	 * so the field is updated before the caller reads it.
	 */
	private static void pickDate(View popup, int id, LocalDate day) {
		popup.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog counts months from 0, so the month is lowered by one.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a list on the screen whose rows show exactly these texts in the view id; returns its rows. */
	private static List<View> rows(Activity a, int id, String... texts) {
		return rows(a, id, t -> t.equals(Arrays.asList(texts)));
	}

	/**
	 * Polls all XListViews on the screen and returns the rows of the first, depth-first, whose
	 * texts in view id pass the test.
	 */
	private static List<View> rows(Activity a, int id, Predicate<List<String>> test) {
		List<List<View>> found = new ArrayList<>();
		try {
			waitFor(() -> {
				// lists() appends, so results from the previous poll are cleared first.
				found.clear();
				lists(a.getWindow().getDecorView(), found);
				found.removeIf(rows -> !test.test(texts(rows, id)));
				return !found.isEmpty();
			});
		} catch (AssertionError e) {
			lists(a.getWindow().getDecorView(), found);
			throw new AssertionError("lists shown: " + found.stream().map(l -> texts(l, id)).collect(Collectors.toList()));
		}
		return found.get(0);
	}

	/** The rows of each list under the view, built by the list's own adapter. */
	private static void lists(View v, List<List<View>> into) {
		if (v instanceof XListView) {
			XListView list = (XListView) v;
			// XListView wraps its adapter with header and footer views, so the wrapped adapter is
			// the one holding the data rows.
			ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			List<View> rows = new ArrayList<>();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row is built afresh with no view to reuse, so the result reflects the
				// adapter's current data, not the views on screen.
				rows.add(adapter.getView(i, null, list));
			}
			into.add(rows);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	private static List<String> texts(List<View> rows, int id) {
		// A row that lacks the view id gives null, so tests can match lists of any layout without
		// failing.
		return rows.stream().map(r -> r.findViewById(id) == null ? null : text(r, id)).collect(Collectors.toList());
	}

	/** Waits until every request of the screen is answered: its loading dialog is gone. */
	private static void answered() {
		// The screen is taken as answered once the most recently created dialog is no longer
		// showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for a list whose rows pass the test, and returns it. */
	private static XListView list(Activity a, int id, Predicate<List<String>> test) {
		// rows() does the waiting, so the search below only has to find a list that already
		// passes.
		rows(a, id, test);
		return xlist(a.getWindow().getDecorView(), id, test);
	}

	private static XListView xlist(View v, int id, Predicate<List<String>> test) {
		List<List<View>> rows = new ArrayList<>();
		if (v instanceof XListView) {
			lists(v, rows);
			// lists() adds exactly one entry for an XListView, so rows.get(0) is this list's rows.
			return test.test(texts(rows.get(0), id)) ? (XListView) v : null;
		}
		// The instanceof check in the loop condition lets plain views end the search with null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			XListView found = xlist(((ViewGroup) v).getChildAt(i), id, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Asks for the next page with the server down; the screen says the network failed. */
	private static void moreOffline(XListView list) throws Exception {
		// With the server stopped, the footer click must fail with the network toast.
		server.stop();
		try {
			list.findViewById(R.id.xlistview_footer_content).performClick();
			expectToast("当前网络不稳定");
		} finally {
			// The server restarts even if the toast check fails, so later steps and tests find it
			// running on the same port.
			server.start(PORT);
		}
	}
}
