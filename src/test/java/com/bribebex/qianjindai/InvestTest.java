/*
 * Drives the app's invest screens under Robolectric against a stub server whose Store each test
 * seeds beforehand and inspects afterwards. The screens covered are the new-projects list, the
 * transfer-market list, project and transfer detail pages, and the invest flow: amount popup,
 * red-packet confirmation and custody web page. A test starts the app anonymously or logged in and
 * navigates by clicking view ids. It waits for the asynchronous replies, then checks shown text,
 * toasts, started activities and the Store's records. Private helpers locate the pager lists by
 * adapter type and read rows through the header-wrapping adapter. They also parse countdown text
 * and add projects or transfers copied from seeded records.
 */
package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.webkit.WebView;
import android.widget.Spinner;

import com.bribebex.qianjindai.adapter.Invest_Detailtwo_hkAdapter;
import com.bribebex.qianjindai.adapter.Invest_Detailtwo_tbAdapter;
import com.bribebex.qianjindai.adapter.Invest_Jydt_adapter;
import com.bribebex.qianjindai.adapter.Invest_Jydt_xbadapter;
import com.bribebex.qianjindai.invest.InvestSure;
import com.bribebex.qianjindai.invest.InvestSure2;
import com.bribebex.qianjindai.invest.Invest_detail;
import com.bribebex.qianjindai.invest.Invest_detail2;
import com.bribebex.qianjindai.login.Login;
import com.bribebex.qianjindai.login.Login_refereeagreemet;
import com.bribebex.qianjindai.personal.PersonIdCard;
import com.bribebex.qianjindai.personal.PersonTwofengpei;
import com.bribebex.qianjindai.view.XListView;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.Store;

/**
 * The store, server and PORT fields, and the startApp, click, text, waitFor, next and expectToast
 * helpers used below, are not declared here and come from AppDriver.
 */
public class InvestTest extends AppDriver {

	@Test
	public void newProjectsListPagesRefreshesAndFilters() {
		// Adds ten raising projects with ids 201 to 210 whose starts lie 11 to 20 days back. The
		// checks below expect 12 rows on the first page and 17 once a footer tap adds the next
		// page.
		for (int i = 1; i <= 10; i++) {
			addProject(200 + i, "新增信用借款" + i, 7, 900 + i, LocalDateTime.now().minusDays(10 + i));
		}
		MainActivity main = startApp();
		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		// The list fills only after the server's reply arrives, so the count is polled rather than
		// read once.
		waitFor(() -> rows(list) == 12);
		// Row 0 is seed project 14, which has not started yet. Only that row shows the ll_in
		// panel, and its countdown runs to the project's startDate; row 1 hides the panel.
		View preheat = row(list, 0);
		assertEquals("企业担保借款D", text(preheat, R.id.title));
		assertEquals("11.00", text(preheat, R.id.percent));
		assertEquals("150,000.00", text(preheat, R.id.money));
		assertEquals(View.VISIBLE, preheat.findViewById(R.id.ll_in).getVisibility());
		assertCountdown(preheat, R.id.tv_thime, store.project(14).startDate);
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ll_in).getVisibility());

		// Tapping the XListView footer asks for the next page and appends its rows to the current
		// ones.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 17);
		assertEquals("信用借款F", text(row(list, 16), R.id.title));
		// Clears the recorded toasts so the check that follows can only match the toast raised by
		// this second footer tap.
		ShadowToast.reset();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		expectToast("没有更多数据了");
		// Pull-to-refresh reloads from the first page, which drops the appended rows and leaves
		// 12.
		pull(list);
		waitFor(() -> rows(list) == 12);

		// While the filter popup is open, the title's right button reads 取消; after the filter is
		// confirmed it reads 筛选 again.
		click(main, R.id.tv_right);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("取消", text(main, R.id.tv_right));
		// Choosing rb_time4 alone narrows the list to the two seed projects B and C.
		pop.getContentView().findViewById(R.id.rb_time4).performClick();
		pop.getContentView().findViewById(R.id.button_xibian_sure).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("车辆抵押借款B", text(row(list, 0), R.id.title));
		assertEquals("房产抵押借款C", text(row(list, 1), R.id.title));
		assertEquals("筛选", text(main, R.id.tv_right));

		// filter clicks the ids in the order given and then confirms, so the confirm button must
		// come last.
		filter(main, R.id.rb_time1, R.id.rb_projecttype3, R.id.rb_yearrate4, R.id.button_xibian_sure);
		waitFor(() -> rows(list) == 2);
		assertEquals("车辆抵押借款B", text(row(list, 0), R.id.title));
		assertEquals("个人消费借款A", text(row(list, 1), R.id.title));
		ShadowToast.reset();
		// A filter that matches nothing raises a toast and leaves the list empty; it does not keep
		// the previous rows.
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
		// Adds twelve transfers copied from seed transfer 21, priced 4000, 8000, and so on up to
		// 48000, with principal equal to price.
		for (int i = 1; i <= 12; i++) {
			addTransfer(300 + i, String.valueOf(4000 * i));
		}
		MainActivity main = startApp();
		click(main, R.id.radio_invest);
		// The market tab is opened only after the new-projects tab has loaded.
		waitFor(() -> rows(list(main, Invest_Jydt_xbadapter.class)) > 0);
		click(main, R.id.r2);
		XListView list = list(main, Invest_Jydt_adapter.class);
		waitFor(() -> rows(list) == 12);
		View first = row(list, 0);
		// Row 0 is seed transfer 21: a 19,800.00 price for 20,000.00 of principal, with its end
		// time formatted by Store.time.
		assertEquals("房产抵押借款C", text(first, R.id.txt_title_jydt_item));
		assertEquals("19,800.00", text(first, R.id.money));
		assertEquals("20,000.00", text(first, R.id.money_zhuan));
		assertEquals("先息后本", text(first, R.id.money_dao));
		assertEquals(Store.time(store.transfer(21).endTime), text(first, R.id.time_jie));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// A second page adds exactly one more row.
		waitFor(() -> rows(list) == 13);

		click(main, R.id.tv_right);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((Spinner) pop.findViewById(R.id.sp_money)).setSelection(2);
		((Spinner) pop.findViewById(R.id.sp_time)).setSelection(3);
		// Runs the main looper so that the Spinners' posted selection callbacks record the choices
		// before the confirm button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		pop.findViewById(R.id.buton_sure).performClick();
		// Money index 2 with time index 3 leaves 11 rows, and the loop checks that each price lies
		// in [10000, 50000). Among the added transfers, 4000·i falls in that range for i from 3
		// (12000) to 12 (48000).
		waitFor(() -> rows(list) == 11);
		for (int i = 0; i < 11; i++) {
			// Prices are shown with thousands separators, for example "19,800.00", so the commas
			// are stripped before parsing.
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
	public void investTabsAfterFailedLoadAndDuringRefresh() throws Exception {
		MainActivity main = startApp();
		// Waits for the home card to show data, so the home page's own loading is finished before
		// the server goes down.
		waitFor(() -> text(main.findViewById(R.id.da1_1_1), R.id.title).equals("车辆抵押借款B"));
		// With the server stopped, opening the invest tab fails with a network toast. The finally
		// block restarts the server even if the toast check throws, so the later steps can load.
		server.stop();
		try {
			click(main, R.id.radio_invest);
			expectToast("当前网络不稳定");
		} finally {
			server.start(PORT);
		}
		// After the failed load, tab r1 must still be checked so that both tabs can still be
		// selected and loaded afterwards.
		assertTrue("the first tab stays checked", ((RadioButton) main.findViewById(R.id.r1)).isChecked());
		click(main, R.id.r2);
		XListView market = list(main, Invest_Jydt_adapter.class);
		waitFor(() -> rows(market) > 0);
		click(main, R.id.r1);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) > 0);
		// Remembers the loaded count so that, after the refresh below, the list can be shown to
		// reload to the same size.
		int n = rows(list);
		// Taps a row while the pull-refresh is under way, then switches tab; the 500 ms idle gives
		// any started activity time to appear.
		pull(list);
		tap(list, 1);
		main.findViewById(R.id.r2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull("no row of the emptied list opens", shadowOf(main).getNextStartedActivity());
		// Once the refresh ends, both lists are filled again and the new-projects list is back to
		// its earlier count.
		waitFor(() -> rows(market) > 0 && rows(list) == n);
	}

	@Test
	public void projectDetailFromHomeCardShowsBothPagesAndAgreement() throws Exception {
		MainActivity main = startApp();
		View card = main.findViewById(R.id.da1_1_1);
		waitFor(() -> text(card, R.id.title).equals("车辆抵押借款B"));
		card.performClick();
		// next returns the activity that the card click started; it is the detail page for seed
		// project 12.
		Invest_detail detail = (Invest_detail) next(main);
		waitForText(detail, R.id.tv_name, "车辆抵押借款B");
		assertEquals("车辆抵押借款B", text(detail, R.id.common_titlestr));
		assertEquals("￥200000.00", text(detail, R.id.tv_money));
		assertEquals("13.50%", text(detail, R.id.yearrate));
		assertEquals("6个月", text(detail, R.id.deatline));
		assertEquals("￥150,000.00", text(detail, R.id.tv_canmoney));
		assertEquals("等额本息", text(detail, R.id.tv_huantype));
		assertEquals(Store.time(store.project(12).endDate), text(detail, R.id.tv_time_jie));
		// Progress comes from the amount raised: 200000.00 total less 150,000.00 still open is
		// 50000 raised, and 50000 / 200000 gives 25.00%.
		assertEquals("已融资25.00%", text(detail, R.id.tv_progress));
		assertEquals("立即投资", text(detail, R.id.tv_yure));
		assertCountdown(detail.getWindow().getDecorView(), R.id.tv_daojishi, store.project(12).endDate);
		// onRestart is called by reflection to act as a return to the page, followed by 1.5 s of
		// waiting before the first reading.
		ReflectionHelpers.callInstanceMethod(detail, "onRestart");
		sleep(1500);
		View root = detail.getWindow().getDecorView();
		long left = countdown(root, R.id.tv_daojishi), since = System.currentTimeMillis();
		sleep(4000);
		// Over about 4 s the countdown may drop by at most the elapsed whole seconds plus one, so
		// 5 in this case; a timer running twice after the restart would drop it faster.
		assertTrue("one second a second after coming back",
				left - countdown(root, R.id.tv_daojishi) <= (System.currentTimeMillis() - since) / 1000 + 1);

		// The icon opens Invest_detail2. Tabs r2, r3 and r4 switch it to the loan's use and
		// pledge, its bid records, and its repayment plan.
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
		// The bidder's name is masked and shown with a leading tab character.
		assertEquals("\ti*********", text(row(bids, 0), R.id.tv_name));
		assertEquals("￥50000.00", text(row(bids, 0), R.id.tv_money));
		assertEquals("手动", text(row(bids, 0), R.id.tv_ishand));
		ShadowToast.reset();
		// A project that is still raising has no repayment plan, so tab r4 shows only a toast.
		click(two, R.id.r4);
		expectToast("没有还款计划");

		// The agreement checkbox opens a WebView page. Its URL is also fetched over HTTP to
		// confirm that the stub server serves the loan agreement there.
		click(detail, R.id.checkxieyi);
		Login_refereeagreemet agreement = (Login_refereeagreemet) next(detail);
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("web/agreement/Loanagreement.jsp"));
		assertTrue(http("GET", url, null).contains("借款协议范本"));
	}

	@Test
	public void projectDetailOfPreheatAndRepayingProjects() {
		MainActivity main = startApp();
		// The home carousel lists seed project 14, which has not started; its first child opens
		// that project's detail page.
		ViewPager carousel = (ViewPager) main.findViewById(R.id.vpg_homepage);
		waitFor(() -> contains(carousel, "企业担保借款D"));
		carousel.getChildAt(0).performClick();
		Invest_detail preheat = (Invest_detail) next(main);
		waitForText(preheat, R.id.tv_name, "企业担保借款D");
		// For a project that has not started, the notice and countdown refer to the bidding start
		// time, and the button reads 即将开始.
		assertEquals("距投标开始时间", text(preheat, R.id.tv_daojishi_notice));
		assertEquals("即将开始", text(preheat, R.id.tv_yure));
		assertCountdown(preheat.getWindow().getDecorView(), R.id.tv_daojishi, store.project(14).startDate);
		click(preheat, R.id.imageViewIcon);
		Invest_detail2 two = (Invest_detail2) next(preheat);
		assertEquals("即将开始", text(two, R.id.tv_yure));
		click(two, R.id.r2);
		assertEquals("示例融资担保有限公司", text(two.findViewById(R.id.ll_diya), R.id.tv_cotext1));
		ShadowToast.reset();
		click(two, R.id.r3);
		// A project with no bids shows a toast on the bid-records tab instead of a list.
		expectToast("没有投标记录");

		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) > 4);
		// Row 4 of the new-projects list is seed project 13, which is being repaid.
		assertEquals("房产抵押借款C", text(row(list, 4), R.id.title));
		Invest_detail repaying = open(main, list, 4);
		waitForText(repaying, R.id.tv_name, "房产抵押借款C");
		assertEquals("投标截止倒计时", text(repaying, R.id.tv_daojishi_notice));
		// Past its bidding end, the countdown shows 已过期 in place of time and the amount still open
		// is zero.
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
		// The plan lists 12 instalments; the first is paid and the second unpaid.
		assertEquals(12, rows(plans));
		assertEquals("已还款", text(row(plans, 0), R.id.tv_statu));
		assertEquals("未还款", text(row(plans, 1), R.id.tv_statu));
		// The first entry of store.unpaid(13) is the plan in row 1. The row shows its due day and
		// the sum of principal and interest.
		Store.RepayPlan second = store.unpaid(13).get(0);
		assertEquals(Store.day(second.dueDate), text(row(plans, 1), R.id.tv_time));
		assertEquals("￥" + Store.money(second.principal.add(second.interest)), text(row(plans, 1), R.id.tv_money));
	}

	@Test
	public void transferDetailFromMarketRow() throws Exception {
		// A second transfer of 30000 with statu 2 becomes market row 1, which is opened further
		// down as a transfer that has already sold.
		addTransfer(301, "30000");
		MainActivity main = startApp();
		XListView market = market(main);
		Invest_detail detail = open(main, market, 0);
		waitForText(detail, R.id.tv_name, "房产抵押借款C");
		// On a transfer, the detail page relabels its fields. tv_money holds the transfer
		// principal, yearrate holds the price and deatline holds the rate.
		assertEquals("转让金额", text(detail, R.id.tv_showmoney1));
		assertEquals("￥20000.00", text(detail, R.id.tv_money));
		assertEquals("交易金额", text(detail, R.id.tv_showmoney2));
		assertEquals("￥19800.00", text(detail, R.id.yearrate));
		assertEquals("12.50%", text(detail, R.id.deatline));
		assertEquals("￥19,800.00", text(detail, R.id.tv_canmoney));
		assertEquals(Store.time(store.transfer(21).endTime), text(detail, R.id.tv_time_jie));
		assertEquals("已融资0.00%", text(detail, R.id.tv_progress));
		assertEquals("立即投资", text(detail, R.id.tv_yure));
		assertCountdown(detail.getWindow().getDecorView(), R.id.tv_daojishi, store.transfer(21).endTime);
		click(detail, R.id.imageViewIcon);
		Invest_detail2 two = (Invest_detail2) next(detail);
		assertEquals("李*", text(two, R.id.name));
		assertEquals("立即投资", text(two, R.id.tv_yure));
		click(detail, R.id.checkxieyi);
		// A transfer's agreement checkbox leads to the transfer agreement page instead of the loan
		// agreement.
		String url = shadowOf((WebView) next(detail).findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("web/agreement/transferagreement.jsp"));
		assertTrue(http("GET", url, null).contains("债权转让协议范本"));

		Invest_detail sold = open(main, market, 1);
		waitForText(sold, R.id.tv_money, "￥30000.00");
		assertEquals("已过期", text(sold, R.id.tv_daojishi));
		assertEquals("投资已结束", text(sold, R.id.tv_yure));
		assertEquals("￥0.00", text(sold, R.id.tv_canmoney));
		// A sold transfer reads as fully funded (100%), with no amount open and an expired
		// countdown.
		assertEquals("已融资100%", text(sold, R.id.tv_progress));
	}

	@Test
	public void investWithRedPacketsThroughCustodyPage() throws Exception {
		// Project 11 has 97000 raised, so only 3000.00 can still be invested; this is the figure
		// the popup shows.
		store.project(11).raised = new BigDecimal("97000");
		MainActivity main = startLoggedIn("investor01");
		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) > 3);
		Invest_detail detail = open(main, list, 3);
		waitForText(detail, R.id.tv_name, "个人消费借款A");
		View pop = investPopup(detail);
		assertEquals("3000.00", text(pop, R.id.tv_allmoney_cantou));
		((EditText) pop.findViewById(R.id.et_insert)).setText("3000");
		pop.findViewById(R.id.tv_button).performClick();
		// Confirming the red-packet question leads to InvestSure, where the packets can be chosen.
		dialogWith("是否使用红包").findViewById(R.id.btn_sure_exit).performClick();
		InvestSure sure = (InvestSure) next(detail);
		waitForText(sure, R.id.tv_money_zhifu, "3000.00元");
		assertEquals("个人消费借款A", text(sure, R.id.tv_name));
		assertEquals("3000.00元", text(sure, R.id.tv_money));
		assertEquals("12.00%", text(sure, R.id.tv_year));
		assertEquals("12个月", text(sure, R.id.tv_time));
		ListView packets = (ListView) sure.findViewById(R.id.list_red);
		waitFor(() -> packets.getAdapter().getCount() == 2);
		assertEquals("注册红包\t10.00元", redPacket(packets, 0).getText().toString());
		redPacket(packets, 0).performClick();
		// Builds row 1 on a recycled view from row 0. The checkbox must show row 1's own unchecked
		// state and not the check made on row 0.
		View reused = packets.getAdapter().getView(1, packets.getAdapter().getView(0, null, packets), packets);
		assertFalse("a reused row shows its own packet", ((CheckBox) reused.findViewById(R.id.checkBox1)).isChecked());
		redPacket(packets, 1).performClick();
		click(sure, R.id.rl_nowinvest);
		InvestSure2 custody = (InvestSure2) next(sure);
		assertTrue(sure.isFinishing());
		Object bridge = shadowOf((WebView) custody.findViewById(R.id.webview)).getJavascriptInterface("local_obj");
		// Calls the page's JavaScript bridge method by reflection, as the custody page would,
		// before its result is confirmed.
		ReflectionHelpers.callInstanceMethod(bridge, "showSource", ClassParameter.from(String.class, "跳转中"));
		assertEquals("投资成功", confirmWebPage(custody));
		dialogWith("投资成功").findViewById(R.id.sure).performClick();
		assertTrue(custody.isFinishing());

		// 47030.00 equals investor01's 50000.00 balance less the 3000 invested plus the 30.00 of
		// red packets applied.
		assertEquals("47030.00", Store.money(store.member(1).balance));
		assertTrue(store.redPackets.stream().filter(x -> x.memberId == 1).allMatch(x -> x.used));
		assertEquals(Store.day(LocalDateTime.now()), store.redPackets.get(0).usedTime);
		Store.Investment made = store.investments.get(store.investments.size() - 1);
		assertEquals(11, made.projectId);
		assertEquals(1, made.memberId);
		assertEquals("3000.00", Store.money(made.amount));
		assertEquals("30.00", Store.money(made.redPacket));
		Store.Project p = store.project(11);
		// 97000 + 3000 reaches the full amount, so progress is 100.00, the status becomes FULL and
		// twelve unpaid instalments are created.
		assertEquals("100.00", store.progress(p));
		assertEquals(Store.FULL, p.statu);
		assertEquals(12, store.unpaid(11).size());
	}

	@Test
	public void investRefusalsOfAmountRedPacketsAndCustodyPage() throws Exception {
		// A 200000 balance with 150000 raised on project 12 leaves 50000 open, below both the
		// balance and the maximum per investment.
		store.member(1).balance = new BigDecimal("200000.00");
		store.project(12).raised = new BigDecimal("150000");
		MainActivity main = startLoggedIn("investor01");
		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) > 2);
		Invest_detail detail = open(main, list, 2);
		waitForText(detail, R.id.tv_name, "车辆抵押借款B");
		click(detail, R.id.imageViewIcon);
		Invest_detail2 two = (Invest_detail2) next(detail);
		View pop = investPopup(two);
		assertEquals("200000.00", text(pop, R.id.tv_allmoney));
		// Each refusal pairs an input with the toast it must raise. The 60000 entry is within the
		// balance and maximum but over the 50000 still open.
		String[][] refusals = { { "", "请输入投资金额" }, { ".", "请输入投资金额" }, { "250000", "输入金额不可大于可用余额" },
				{ "150000", "输入金额不可大于最大金额" }, { "50", "输入金额不可小于最小金额" }, { "60000", "输入金额不可大于可投金额" } };
		for (String[] refusal : refusals) {
			ShadowToast.reset();
			((EditText) pop.findViewById(R.id.et_insert)).setText(refusal[0]);
			pop.findViewById(R.id.tv_button).performClick();
			expectToast(refusal[1]);
		}
		((EditText) pop.findViewById(R.id.et_insert)).setText("1000");
		pop.findViewById(R.id.tv_button).performClick();
		dialogWith("是否使用红包").findViewById(R.id.btn_sure_exit).performClick();
		InvestSure sure = (InvestSure) next(two);
		ListView packets = (ListView) sure.findViewById(R.id.list_red);
		waitFor(() -> packets.getAdapter().getCount() == 2);
		// Red packet 1 on its own exceeds the cap allowed for a 1000 investment, so the toast
		// names 10.0元. The selection is then switched to packet 0.
		redPacket(packets, 1).performClick();
		ShadowToast.reset();
		click(sure, R.id.rl_nowinvest);
		expectToast("所选红包不能大于10.0元");
		redPacket(packets, 1).performClick();
		redPacket(packets, 0).performClick();
		click(sure, R.id.rl_nowinvest);
		InvestSure2 custody = (InvestSure2) next(sure);
		// The balance is lowered after the custody page opens, so it is the server that refuses
		// the payment.
		store.member(1).balance = new BigDecimal("500.00");
		assertEquals("投资失败,可用余额不足", confirmWebPage(custody));
		dialogWith("可用余额不足");
		assertEquals("150000.00", Store.money(store.project(12).raised));
		// After the refusal, nothing was raised and none of member 1's red packets outside
		// activity 3 are marked used.
		assertTrue(store.redPackets.stream().filter(x -> x.memberId == 1 && x.activity != 3).noneMatch(x -> x.used));
		assertEquals("500.00", Store.money(store.member(1).balance));
	}

	@Test
	public void investGatesOfTrialProjectLoginAndOwnProject() {
		// A null typeName makes project 11's detail reply incomplete. Tapping invest then only
		// shows the loading toast and starts nothing.
		store.project(11).typeName = null;
		MainActivity main = startApp();
		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) > 3);
		Invest_detail broken = open(main, list, 3);
		waitForText(broken, R.id.tv_name, "个人消费借款A");
		ShadowToast.reset();
		click(broken, R.id.rl_nowinvest);
		expectToast("正在加载数据中，请稍候");
		assertNull("an incomplete reply opens nothing", shadowOf(broken).getNextStartedActivity());

		Invest_detail trial = open(main, list, 1);
		waitForText(trial, R.id.tv_name, "新手体验标E");
		ShadowToast.reset();
		click(trial, R.id.rl_nowinvest);
		// Trial project E refuses the tap with the one-time-only toast; no login page opens first.
		expectToast("体验标只能投资一次");

		Invest_detail car = open(main, list, 2);
		waitForText(car, R.id.tv_name, "车辆抵押借款B");
		click(car, R.id.rl_nowinvest);
		// Without a login, tapping invest opens Login. After logging in as borrower01, Login
		// finishes and starts nothing else.
		Login login = (Login) next(car);
		type(login, R.id.login_et_username, "borrower01");
		type(login, R.id.login_et_passwd, "abc123456");
		click(login, R.id.login_logbtn);
		waitFor(login::isFinishing);
		assertNull("back to the detail", shadowOf(login).getNextStartedActivity());
		// onRestart reloads the detail page. borrower01 owns project 12, so investing in it is
		// refused.
		ReflectionHelpers.callInstanceMethod(car, "onRestart");
		waitForText(car, R.id.tv_name, "车辆抵押借款B");
		ShadowToast.reset();
		click(car, R.id.rl_nowinvest);
		expectToast("自己的产品不能购买");
	}

	@Test
	public void investWithoutCustodyOpensVerificationThenAuthorisation() {
		MainActivity main = startLoggedIn("newuser01");
		click(main, R.id.radio_invest);
		XListView list = list(main, Invest_Jydt_xbadapter.class);
		waitFor(() -> rows(list) > 2);
		Invest_detail detail = open(main, list, 2);
		waitForText(detail, R.id.tv_name, "车辆抵押借款B");
		click(detail, R.id.rl_nowinvest);
		// newuser01 has no custody account. Accepting the dialog opens identity verification with
		// type 2.
		dialogWith("你尚未开通双乾资金托管，立即开通？").findViewById(R.id.sure).performClick();
		Intent verify = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonIdCard.class.getName(), verify.getComponent().getClassName());
		assertEquals(2, verify.getIntExtra("type", 0));

		// Once the account is marked open, the same tap leads instead to the authorisation page,
		// also with type 2.
		store.member(3).openAccount = true;
		click(detail, R.id.rl_nowinvest);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent authorise = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonTwofengpei.class.getName(), authorise.getComponent().getClassName());
		assertEquals(2, authorise.getIntExtra("type", 0));
	}

	@Test
	public void buyTransferWholeThroughCustodyPage() throws Exception {
		MainActivity main = startLoggedIn("investor01");
		Invest_detail detail = open(main, market(main), 0);
		waitForText(detail, R.id.tv_money, "￥20000.00");
		View pop = investPopup(detail);
		assertEquals("19800.00", text(pop, R.id.tv_allmoney_cantou));
		// A transfer must be bought whole. 10000 is refused even though it is within the balance,
		// while 60000 is refused because it exceeds the balance.
		String[][] refusals = { { "60000", "输入金额不可大于可用余额" }, { "10000", "债权转让只能一次性全额购买" } };
		for (String[] refusal : refusals) {
			ShadowToast.reset();
			((EditText) pop.findViewById(R.id.et_insert)).setText(refusal[0]);
			pop.findViewById(R.id.tv_button).performClick();
			expectToast(refusal[1]);
		}
		((EditText) pop.findViewById(R.id.et_insert)).setText("19800");
		pop.findViewById(R.id.tv_button).performClick();
		InvestSure sure = (InvestSure) next(detail);
		waitForText(sure, R.id.tv_money_zhifu, "19800.00元");
		assertEquals("房产抵押借款C", text(sure, R.id.tv_name));
		// Transfers take no red packets, so the packet list is hidden on the confirmation page.
		assertEquals(View.GONE, sure.findViewById(R.id.list_red).getVisibility());
		click(sure, R.id.rl_nowinvest);
		InvestSure2 custody = (InvestSure2) next(sure);
		assertEquals("投资成功", confirmWebPage(custody));
		dialogWith("投资成功");

		Store.Transfer t = store.transfer(21);
		assertEquals(2, t.statu);
		assertEquals(1, store.investment(t.investmentId).memberId);
		// The buyer pays the 19800 price, taking investor01 from 50000.00 to 30200.00. The
		// investment changes owner, and the transfer's statu is 2.
		assertEquals("30200.00", Store.money(store.member(1).balance));
		assertEquals("27800.00", Store.money(store.member(4).balance));
	}

	@Test
	public void sellerCannotBuyOwnTransfer() {
		MainActivity main = startLoggedIn("investor02");
		Invest_detail detail = open(main, market(main), 0);
		waitForText(detail, R.id.tv_money, "￥20000.00");
		ShadowToast.reset();
		click(detail, R.id.rl_nowinvest);
		// investor02 is the seller of transfer 21, so buying it is refused.
		expectToast("自己的借款不能购买");
	}

	// ------------------------------------------------------------------ helpers

	/** A countdown ("1天2小时3分4秒") once it ticks, to within an hour of the time left (a clock change may lie between). */
	private static void assertCountdown(View root, int id, LocalDateTime target) {
		waitFor(() -> !text(root, id).isEmpty());
		// The margin is 3700 s, one hour plus 100 s, on the difference between the parsed
		// countdown and the seconds left to the target.
		assertEquals(Duration.between(LocalDateTime.now(), target).getSeconds(), countdown(root, id), 3700);
	}

	/** The seconds a countdown ("1天2小时3分4秒") shows as left. */
	private static long countdown(View root, int id) {
		Matcher m = Pattern.compile("(\\d+)天(\\d+)小时(\\d+)分(\\d+)秒").matcher(text(root, id));
		assertTrue(text(root, id), m.matches());
		// For example, "1天2小时3分4秒" gives ((1·24+2)·60+3)·60+4 = 93784 seconds.
		return ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60
				+ Long.parseLong(m.group(4));
	}

	private static void sleep(long ms) {
		// Waits by polling wall time through waitFor rather than through Thread.sleep.
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Taps 立即投资 on a detail page and returns the amount popup once it shows the balance. */
	private static View investPopup(Activity detail) {
		// The popup shown before the tap is noted, so an older popup cannot satisfy the wait.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(detail, R.id.rl_nowinvest);
		waitFor(() -> {
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// A 0.00 balance means the balance reply has not arrived yet; the popup is returned
			// only once it shows a real figure.
			return pop != before && pop.isShowing() && !text(pop.getContentView(), R.id.tv_allmoney).equals("0.00");
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static CheckBox redPacket(ListView packets, int i) {
		// A null convertView builds a fresh row each time, so clicks go to a new view bound to the
		// adapter's state for row i.
		return (CheckBox) packets.getAdapter().getView(i, null, packets).findViewById(R.id.checkBox1);
	}

	/** The Invest tab's transfer market, loaded. */
	private static XListView market(MainActivity main) {
		click(main, R.id.radio_invest);
		// As in the tests above, the market tab is selected only after the new-projects tab has
		// rows.
		waitFor(() -> rows(list(main, Invest_Jydt_xbadapter.class)) > 0);
		click(main, R.id.r2);
		XListView list = list(main, Invest_Jydt_adapter.class);
		waitFor(() -> rows(list) > 0);
		return list;
	}

	/** Taps a row of an Invest tab list (below its header) and returns the detail it opens. */
	private Invest_detail open(MainActivity main, XListView list, int index) {
		// The XListView header takes position 0, so data row index sits at position index + 1.
		list.performItemClick(row(list, index), index + 1, index + 1);
		return (Invest_detail) next(main);
	}

	private Store.Project addProject(int id, String title, int type, int rate, LocalDateTime start) {
		Store.Project p = new Store.Project();
		// Type name, investment limits, use and repayment source are copied from seed project 11
		// so the new project has complete detail data.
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
		// The project is recorded one day before its start and its bidding ends 30 days after the
		// start.
		p.recordDate = start.minusDays(1);
		p.startDate = start;
		p.endDate = start.plusDays(30);
		store.projects.add(p);
		return p;
	}

	/**
	 * Every added transfer copies transfer 21's investment, project, seller and end time, so all
	 * of them point at the same investment.
	 */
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
		// Runs the main looper so the work posted by the clicks, including the confirm button's,
		// is done before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list in the screen's pager whose rows the given adapter makes. */
	private static XListView list(Activity screen, Class<?> adapter) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vpg);
		for (int i = 0; i < pager.getChildCount(); i++) {
			XListView list = (XListView) pager.getChildAt(i).findViewById(R.id.list);
			// Each list is wrapped in a HeaderViewListAdapter; the page is matched on the adapter
			// it wraps, since all lists share the id list.
			if (list != null && adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
				return list;
			}
		}
		// Fails the test when no page in the pager holds a list with that adapter.
		throw new AssertionError("no list of " + adapter.getSimpleName());
	}

	private static int rows(XListView list) {
		// Counts only the wrapped adapter's rows, so the header and footer are not counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(XListView list, int i) {
		// Builds the row view afresh from the wrapped adapter, so it works for rows that are not
		// laid out on screen.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}
}
