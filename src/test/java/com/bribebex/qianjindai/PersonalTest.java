/*
 * Drives the personal centre under Robolectric against the stub server's Store, using members
 * seeded there. Each test logs in through the login screen and opens the personal tab. Its actions
 * reach the account overview, the money breakdown, log out, real-name checks, custody opening and
 * authorisation, recharge, withdrawal and bank cards. After each action the test checks toasts and
 * dialogs and what the app shows, and asserts the Store records the change. Some steps run with
 * the server stopped to exercise failed requests. Pages that load over HTTP are waited on through
 * nextAfterRequest or waitForText. Custody web pages are finished through confirmWebPage.
 */
package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.bribebex.qianjindai.bean.PopBean;
import com.bribebex.qianjindai.personal.AddBank;
import com.bribebex.qianjindai.personal.AllMoney;
import com.bribebex.qianjindai.personal.MyBank;
import com.bribebex.qianjindai.personal.PersonIdCard;
import com.bribebex.qianjindai.personal.PersonThree;
import com.bribebex.qianjindai.personal.PersonTwofengpei;
import com.bribebex.qianjindai.personal.Recharge;
import com.bribebex.qianjindai.personal.Wd;
import com.bribebex.qianjindai.util.UtilToos;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The personal centre (overview, real name and custody, recharge, withdraw, bank cards, log out). */
public class PersonalTest extends AppDriver {

	/** The personal tab of a member logged in through the real login, once it shows the server's answer. */
	private MainActivity personalTab(String name) {
		// Logs in through startLoggedIn and switches to the personal tab. It returns only after
		// the member's name has appeared, so the overview reply has arrived.
		MainActivity main = startLoggedIn(name);
		click(main, R.id.radio_person);
		waitForText(main, R.id.tv_name, name);
		return main;
	}

	/** The activity that a request's answer started from the given one. */
	private Activity nextAfterRequest(Activity from) {
		// These activities start only when the server replies, so the click alone is not enough to
		// call next.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** Stops the code's countdown thread as Wd's onDestroy would, and lets its last request (clear the code) run. */
	private static void stopCountdown() {
		UtilToos.daojishiThread.setGoing(false);
		UtilToos.daojishiThread.setClear(false);
		UtilToos.daojishiThread.clearYanzhen();
		// Waits 1.5 s of wall time so the thread's final request can finish before the caller goes
		// on.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Opens the picker under a field and picks the row with that name once the list has it. */
	private static void pick(Activity a, int field, String name) {
		click(a, field);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.lst);
		// A one-element array lets the polling lambda record the index; if several rows match, the
		// last one is kept.
		int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				if (name.equals(((PopBean) rows.getAdapter().getItem(i)).getStr())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		// The click passes no view, only the position, to pick the row.
		rows.performItemClick(null, at[0], at[0]);
		// The chosen name must appear in the field that opened the picker.
		assertEquals(name, text(a, field));
	}

	/** Takes the steps while the server can't be reached. */
	private static void offline(Runnable steps) throws Exception {
		server.stop();
		try {
			steps.run();
		} finally {
			server.start(PORT);
		}
	}

	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Runs the main looper so the work posted by the dialog click is done before the caller
		// checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void overviewShowsAccountFromServer() {
		store.project(13).borrowerId = 1; // investor01 has also borrowed: the house loan, being repaid
		// Adds an extra packet dated yesterday. The expected ￥30.00 below leaves its 8 out.
		store.addRedPacket(store.member(1), 6, "投资", "8", Store.day(LocalDateTime.now().minusDays(1)), false);
		store.vouchers.get(2).statu = 0; // unused, but past its end date
		MainActivity main = personalTab("investor01");
		assertEquals("investor01,您好", text(main, R.id.tv_name));
		assertEquals("托管账户名:QJD1", text(main, R.id.tv_loginname));
		assertEquals("￥50000.00", text(main, R.id.tv_allmoney));
		assertEquals("1张", text(main, R.id.tv_banknum));
		assertEquals("累计借款￥300000.00", text(main, R.id.tv_brorrowmoney));
		assertEquals("累计投资￥200000.00", text(main, R.id.tv_investmoney));
		assertEquals("1200分", text(main, R.id.tv_integeal));
		// The count of 1张 does not include voucher 2.
		assertEquals("1张", text(main, R.id.tv_myreplacenum));
		assertEquals("￥30.00", text(main, R.id.tv_hongbao));
		assertEquals("1200", ((AppContext) RuntimeEnvironment.getApplication()).getIntegeal());
		assertEquals("opened and authorised: no custody button", View.INVISIBLE, main.findViewById(R.id.shuiquan).getVisibility());
	}

	@Test
	public void moneyBreakdownAsInvestorAndBorrower() {
		store.project(13).borrowerId = 1; // investor01 has also borrowed: the house loan, being repaid
		MainActivity main = personalTab("investor01");
		click(main, R.id.rl_allmoney);
		AllMoney money = (AllMoney) next(main);
		waitForText(money, R.id.tv_canusemoney, "50000.00");
		// 50000.00 balance + 40000.00 frozen + 100000.00 principal due + 11458.37 interest due =
		// 201458.37.
		assertEquals("balance + frozen + income due", "￥201458.37", text(money, R.id.tv_restmoney));
		assertEquals("the bid on the project still raising", "￥40000.00", text(money, R.id.tv_frezemoney));
		assertEquals("￥100000.00", text(money, R.id.tv_waitmoney));
		assertEquals("11 months of interest first", "￥11458.37", text(money, R.id.tv_waitlixi));
		// The borrower side is project 13, now assigned to investor01: 300000.00 still to repay
		// and 34375.00 interest.
		assertEquals("￥300000.00", text(money, R.id.tv_waittomoney));
		assertEquals("￥34375.00", text(money, R.id.tv_waittolixi));
		assertEquals("￥0.00", text(money, R.id.tv_waittoyuqi));
	}

	@Test
	public void logOutForgetsMemberAndAsksForLoginAgain() {
		MainActivity main = personalTab("investor01");
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		click(main, R.id.rl_exit);
		// Cancelling the dialog leaves the member logged in as member 1.
		tap(dialogWith("确定要退出登录吗"), R.id.btn_cancle_exit);
		assertEquals(1, app.getMerberinfo().getMemberid());
		click(main, R.id.rl_exit);
		tap(dialogWith("确定要退出登录吗"), R.id.btn_sure_exit);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_homepage)).isChecked());
		assertNull(app.getMerberinfo());
		// Confirming clears the member and the auto-login preferences and returns to the home tab,
		// so the personal tab then opens Login.
		assertTrue(app.getSharedPreferences("actoLogin", Context.MODE_PRIVATE).getAll().isEmpty());
		click(main, R.id.radio_person);
		assertTrue(next(main) instanceof com.bribebex.qianjindai.login.Login);
	}

	@Test
	public void realNameVerificationLeadsToCustodyPage() throws Exception {
		MainActivity main = personalTab("newuser01");
		assertEquals("托管账户名:--", text(main, R.id.tv_loginname));
		assertEquals("开户", text(main, R.id.shuiquan));
		click(main, R.id.shuiquan);
		PersonIdCard idCard = (PersonIdCard) next(main);
		assertEquals("", text(idCard, R.id.ed_name));
		// A Latin name is refused before the ID number is checked.
		type(idCard, R.id.ed_name, "Zhao");
		type(idCard, R.id.ed_idcard, "110101199202023456");
		click(idCard, R.id.but_sure);
		expectToast("请输入正确的真实姓名");
		type(idCard, R.id.ed_name, "赵六");
		// A 17-digit number is refused.
		type(idCard, R.id.ed_idcard, "11010119920202345");
		click(idCard, R.id.but_sure);
		expectToast("请输入正确的身份证号");
		// An ID number already held by member 1 is refused, and member 3's record stays empty.
		type(idCard, R.id.ed_idcard, store.member(1).idCard);
		click(idCard, R.id.but_sure);
		expectToast("身份证已被使用");
		assertEquals("", store.member(3).idCard);
		type(idCard, R.id.ed_idcard, "110101199202023456");
		click(idCard, R.id.but_sure);
		// Only after the success dialog is confirmed does the page finish and start PersonThree
		// with type 2.
		tap(dialogWith("添加身份证认证成功"), R.id.sure);
		assertEquals("赵六", store.member(3).realName);
		assertEquals("110101199202023456", store.member(3).idCard);
		assertTrue(idCard.isFinishing());
		PersonThree three = (PersonThree) next(idCard);
		assertEquals(2, three.getIntent().getIntExtra("type", -1));
		store.member(3).openAccount = true; // opened on the website while the page was shown
		// The web page reports that the account is already open, and its dialog finishes
		// PersonThree.
		assertEquals("开户失败，已开通托管账户", confirmWebPage(three));
		tap(dialogWith("已开通托管账户"), R.id.sure);
		assertTrue(three.isFinishing());
	}

	@Test
	public void openCustodyAccountThenRechargeLater() throws Exception {
		Store.Member m = store.member(3);
		// With name and ID preset, the ID page loads them from the server, so the test can confirm
		// without typing anything.
		m.realName = "赵六";
		m.idCard = "110101199202023456";
		MainActivity main = personalTab("newuser01");
		click(main, R.id.tv_recharge);
		tap(dialogWith("你尚未开通双乾资金托管，立即开通？"), R.id.sure);
		PersonIdCard idCard = (PersonIdCard) next(main);
		waitForText(idCard, R.id.ed_idcard, m.idCard);
		assertEquals("赵六", text(idCard, R.id.ed_name));
		click(idCard, R.id.but_sure);
		tap(dialogWith("添加身份证认证成功"), R.id.sure);
		PersonThree three = (PersonThree) next(idCard);
		// Opening the account sets thirdPartyMark to QJD3 but leaves it unauthorised, so a dialog
		// offers authorisation.
		assertEquals("开户成功", confirmWebPage(three));
		assertTrue(m.openAccount);
		assertEquals("QJD3", m.thirdPartyMark);
		assertFalse(m.authorized);
		Dialog later = dialogWith("您尚未授权二次分配，立即授权？");
		assertEquals("立即授权", text(later.getWindow().getDecorView(), R.id.sure));
		// Declining authorisation continues to Recharge, the page the member first asked for.
		tap(later, R.id.cancle);
		assertTrue(next(three) instanceof Recharge);
	}


	@Test
	public void authoriseAfterWebConfirmLeadsToWithdraw() throws Exception {
		Store.Member m = store.member(3);
		m.realName = "赵六";
		m.idCard = "110101199202023456";
		// Open but unauthorised, the shuiquan button reads 授权 and starts authorisation with type
		// 2.
		m.openAccount = true;
		m.thirdPartyMark = "QJD3";
		m.thirdsMark = "M3";
		MainActivity main = personalTab("newuser01");
		assertEquals("托管账户名:QJD3", text(main, R.id.tv_loginname));
		assertEquals("授权", text(main, R.id.shuiquan));
		click(main, R.id.shuiquan);
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
		// An unauthorised member tapping withdraw is sent to PersonTwofengpei instead of the
		// withdraw page.
		click(main, R.id.tv_wd);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		offline(() -> { // its request fails, and the member leaves the blank page
			// The started intent is built by hand while offline, so its request fails; back is
			// pressed and the activity is torn down.
			ActivityController<PersonTwofengpei> failed = Robolectric.buildActivity(PersonTwofengpei.class,
					shadowOf(main).getNextStartedActivity()).setup();
			expectToast("当前网络不稳定");
			failed.get().onBackPressed();
			failed.pause().stop().destroy();
		});
		click(main, R.id.tv_wd);
		PersonTwofengpei two = (PersonTwofengpei) nextAfterRequest(main);
		WebView web = (WebView) two.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// The authorisation URL carries the member's thirdsMark as its mark parameter.
		assertTrue(url, url.endsWith("&mark=M3"));
		// Fetches the custody page and extracts the message of its confirm() call.
		Matcher ask = Pattern.compile("confirm\\('([^']*)'\\)").matcher(http("GET", url, null));
		assertTrue(ask.find());
		boolean[] confirmed = { false };
		// Feeds that message to the page's WebChromeClient. The JsResult records whether the app's
		// alert was accepted.
		shadowOf(web).getWebChromeClient().onJsConfirm(web, url, ask.group(1), new JsResult(r -> confirmed[0] = r.getResult()));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(contains(alert.getWindow().getDecorView(), ask.group(1)));
		// Accepting the app's alert must confirm the page's question before the page can be
		// finished.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> confirmed[0]);
		assertEquals("授权成功！", confirmWebPage(two));
		assertTrue(m.authorized);
		tap(dialogWith("授权成功"), R.id.sure);
		assertTrue(next(two) instanceof Wd);
	}

	@Test
	public void rechargeAddsAmountToBalance() throws Exception {
		MainActivity main = personalTab("investor01");
		click(main, R.id.tv_recharge);
		Recharge recharge = (Recharge) nextAfterRequest(main);
		type(recharge, R.id.edt_money, "2");
		// The button stays disabled for 2 or less and for 3000000000, which is above
		// Integer.MAX_VALUE.
		assertFalse("2 or less can't be recharged", recharge.findViewById(R.id.btn_cz).isClickable());
		type(recharge, R.id.edt_money, "3000000000");
		assertFalse("nor more than an int holds", recharge.findViewById(R.id.btn_cz).isClickable());
		type(recharge, R.id.edt_money, "500");
		// 0.1 % of 500 is 0.5, so the minimum fee of 1 applies; 0.1 % of 2000 gives the 2.0 below.
		assertEquals("the fee is at least 1", "￥1.0", text(recharge, R.id.zfczfy));
		type(recharge, R.id.edt_money, "2000");
		assertEquals("0.1 % fee", "￥2.0", text(recharge, R.id.zfczfy));
		assertEquals("￥2000", text(recharge, R.id.txt_sjdzje));
		assertTrue(recharge.findViewById(R.id.btn_cz).isClickable());
		click(recharge, R.id.btn_cz);
		Activity page = next(recharge);
		assertEquals("充值成功", confirmWebPage(page));
		// 50000.00 + 2000 = 52000.00 in the Store once the page confirms.
		assertEquals(new BigDecimal("52000.00"), store.member(1).balance);
		tap(dialogWith("充值成功"), R.id.sure);
		assertTrue(page.isFinishing());
	}

	@Test
	public void withdrawTakesAmountFromBalance() throws Exception {
		MainActivity main = personalTab("investor01");
		click(main, R.id.tv_wd);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		offline(() -> { // the balance never comes
			int shown = ShadowToast.shownToastCount();
			Wd noBalance = (Wd) next(main);
			type(noBalance, R.id.et_useinsert, "100");
			type(noBalance, R.id.et_yanzhema, "1");
			// With the server down, each of the four loads raises its own toast, so the count
			// rises by four.
			waitFor(() -> ShadowToast.shownToastCount() == shown + 4); // member, cards, balance and fee all fail
			click(noBalance, R.id.btn_cz);
			// Without the balance, the submit button only asks the member to wait.
			expectToast("正在获取数据中，请稍候");
		});
		click(main, R.id.tv_wd);
		Wd wd = (Wd) nextAfterRequest(main);
		waitForText(wd, R.id.tv_allmoney, "50000.00");
		waitForText(wd, R.id.tv_phone, "138****0001");
		assertEquals("张*", text(wd, R.id.tv_name));
		ListView cards = (ListView) wd.findViewById(R.id.list_bankcard);
		waitFor(() -> cards.getChildCount() == 1);
		assertEquals("工商银行", text(cards.getChildAt(0), R.id.name));
		assertEquals("6222 **** **** 1234", text(cards.getChildAt(0), R.id.number));
		click(wd, R.id.ch_getyanzhema);
		expectToast("请输入提现金额");
		// Checks run in order: amount, then card, then balance. 60000 reaches the balance check
		// once a card is chosen.
		type(wd, R.id.et_useinsert, "60000");
		click(wd, R.id.ch_getyanzhema);
		expectToast("请先选择银行卡");
		((CheckBox) cards.getChildAt(0).findViewById(R.id.cb1)).performClick();
		click(wd, R.id.ch_getyanzhema);
		expectToast("可提现金额不足，请重新输入");
		type(wd, R.id.et_useinsert, ".");
		// The fee request for "." fails with this toast.
		expectToast("平台维护中"); // the fee of no amount
		type(wd, R.id.et_yanzhema, "1");
		click(wd, R.id.btn_cz);
		// A code alone is not enough; the amount is checked first.
		expectToast("请输入提现金额");
		type(wd, R.id.et_yanzhema, "");
		click(wd, R.id.ch_getyanzhema);
		expectToast("请输入提现金额");
		type(wd, R.id.et_useinsert, "1000");
		// For 1000, the 2.00 fee is split into 1.00 paid by the member and 1.00 paid by the
		// platform. The amount received is 1000 − 1.00 = 999.00.
		waitForText(wd, R.id.tv_suremoney, "￥999.00");
		assertEquals("￥2.00(用户支付：1.00平台补助：1.00)", text(wd, R.id.tv_losemoney));
		click(wd, R.id.ch_getyanzhema);
		expectToast("验证码已发送");
		// The code is read from the Store under the member's full phone number, the one shown
		// masked above.
		String code = store.codes.get("13800000001").code;
		click(wd, R.id.btn_cz);
		expectToast("请输入验证码");
		// Putting "1" in front of the code makes it wrong without changing anything else.
		type(wd, R.id.et_yanzhema, "1" + code);
		click(wd, R.id.btn_cz);
		expectToast("验证码错误");
		type(wd, R.id.et_yanzhema, code);
		click(wd, R.id.btn_cz);
		Activity page = nextAfterRequest(wd);
		// Stops the code's countdown thread before the web page is confirmed.
		stopCountdown();
		assertEquals("提现成功", confirmWebPage(page));
		tap(dialogWith("提现成功"), R.id.sure);
		assertTrue(page.isFinishing());
		// 50000.00 − 1000 = 49000.00. Withdrawal 0 records card 71, the amount and the member's
		// 1.00 fee.
		assertEquals(new BigDecimal("49000.00"), store.member(1).balance);
		Store.Withdrawal w = store.withdrawals.get(0);
		assertEquals(71, w.cardId);
		assertEquals(new BigDecimal("1000"), w.amount);
		assertEquals(new BigDecimal("1.00"), w.fee);
		click(main, R.id.rl_allmoney);
		AllMoney money = (AllMoney) next(main);
		waitForText(money, R.id.tv_canusemoney, "49000.00");
		// The frozen sum rises from 40000.00 to 41000.00 by the 1000 being withdrawn.
		assertEquals("the bid on the project still raising and the withdrawal under way", "￥41000.00",
				text(money, R.id.tv_frezemoney));
	}

	@Test
	public void withdrawWithoutCardAsksToBindOne() {
		store.bankCards.clear();
		MainActivity main = personalTab("investor01");
		click(main, R.id.tv_wd);
		Wd wd = (Wd) nextAfterRequest(main);
		waitForText(wd, R.id.tv_allmoney, "50000.00");
		waitForText(wd, R.id.tv_phone, "138****0001");
		type(wd, R.id.et_useinsert, "100");
		click(wd, R.id.ch_getyanzhema);
		// With no card bound, no code is sent, and the Store's code map stays empty.
		expectToast("请先绑定银行卡");
		assertTrue(store.codes.isEmpty());
		click(wd, R.id.tv_addbank);
		assertTrue(next(wd) instanceof AddBank);
	}

	@Test
	public void bankCardsAddAndDelete() throws Exception {
		MainActivity main = personalTab("investor01");
		click(main, R.id.rl_mybank);
		MyBank bank = (MyBank) next(main);
		click(bank, R.id.ll_addbank);
		AddBank add = (AddBank) next(bank);
		waitForText(add, R.id.tv_bankname, "张*");
		click(add, R.id.but_commit);
		// Bank, province and city are each required in turn before the card numbers are checked.
		expectToast("请选择开户银行");
		pick(add, R.id.tv_bank, "建设银行");
		pick(add, R.id.adress1, "广东");
		click(add, R.id.but_commit);
		expectToast("请选择开户城市");
		pick(add, R.id.adress2, "深圳");
		type(add, R.id.et_adress, "南山支行");
		type(add, R.id.et_cardno, "6217000000005678");
		type(add, R.id.et_cardno2, "6217000000005679");
		click(add, R.id.but_commit);
		// The two card numbers must match.
		expectToast("两次银行卡号不一致");
		type(add, R.id.et_cardno, "6222020000001234");
		type(add, R.id.et_cardno2, "6222020000001234");
		click(add, R.id.but_commit);
		// 6222020000001234 is member 1's existing card, so adding it again is refused.
		expectToast("银行卡号已存在");
		type(add, R.id.et_cardno, "6217000000005678");
		type(add, R.id.et_cardno2, "6217000000005678");
		click(add, R.id.but_commit);
		expectToast("添加银行卡成功");
		assertTrue(add.isFinishing());
		// The new card is stored second, after member 1's existing card.
		Store.BankCard card = store.bankCards.get(1);
		assertEquals(1, card.memberId);
		assertEquals(52, card.bankId);
		assertEquals(66, card.cityId);
		assertEquals("南山支行", card.branch);

		click(main, R.id.rl_mybank);
		// The page is built by hand so its controller can later run the pause-stop-restart
		// lifecycle.
		ActivityController<MyBank> listPage = Robolectric.buildActivity(MyBank.class, shadowOf(main).getNextStartedActivity()).setup();
		MyBank list = listPage.get();
		ListView rows = (ListView) list.findViewById(R.id.list_bank);
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("建设银行", text(rows.getChildAt(1), R.id.name));
		assertEquals("6217 **** **** 5678", text(rows.getChildAt(1), R.id.number));
		click(list, R.id.tv_right);
		expectToast("请选择要删除的银行卡");
		// A withdrawal on card 71 keeps that card from being deleted until its pending flag is
		// cleared below.
		Store.Withdrawal w = new Store.Withdrawal();
		w.memberId = 1;
		w.cardId = 71;
		w.amount = new BigDecimal("100");
		store.withdrawals.add(w);
		((CheckBox) rows.getChildAt(0).findViewById(R.id.cb1)).performClick();
		click(list, R.id.tv_right);
		tap(dialogWith("确定要删除所选银行卡吗？"), R.id.btn_sure_exit);
		expectToast("该银行卡无法删除");
		assertEquals(2, store.bankCards.size());
		w.pending = false;
		click(list, R.id.tv_right);
		tap(dialogWith("确定要删除所选银行卡吗？"), R.id.btn_sure_exit);
		expectToast("删除成功");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals(1, store.bankCards.size());
		// The remaining card is the new one, so the card in row 0, card 71, was deleted.
		assertEquals(card, store.bankCards.get(0));

		offline(() -> { // back on the page, its reload fails: no row stays shown for the emptied list
			// Restarting and resuming the page makes it reload its cards, which fails while
			// offline.
			listPage.pause().stop().restart().resume();
			expectToast("当前网络不稳定");
			assertEquals(0, rows.getChildCount());
		});
	}
}
