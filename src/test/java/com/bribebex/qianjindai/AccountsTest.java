/*
 * Robolectric tests that drive the app screen by screen through helpers inherited from AppDriver,
 * against a stub server whose Store the tests read and change. They cover registration with its
 * refusals and code checks, logging in from the personal tab, the activity tab and a detail page,
 * the agreement page, and a password reset by mail. Each step clicks or types, then waits for the
 * toast, next activity or stored state it expects. The Store is then read back to confirm the
 * server side changed as well.
 */
package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bribebex.qianjindai.invest.Invest_detail;
import com.bribebex.qianjindai.login.Login;
import com.bribebex.qianjindai.login.Login_check;
import com.bribebex.qianjindai.login.Login_refereeagreemet;
import com.bribebex.qianjindai.login.Login_register;
import com.bribebex.qianjindai.login.Login_registersuccess;
import com.bribebex.qianjindai.login.LostPasswd;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class AccountsTest extends AppDriver {

	/**
	 * Runs after every test so a countdown started by one test cannot keep its thread or the
	 * static daojishiThread alive into the next.
	 */
	@After
	public void stopCountdown() {
		endCountdown();
	}

	@Test
	public void registerFromPersonalTabCreatesMemberAndLogsIn() {
		MainActivity main = startApp();
		// Logged out, the personal tab leads to Login, and Login's right title action leads to
		// registration.
		click(main, R.id.radio_person);
		Login login = (Login) next(main);
		click(login, R.id.tv_right);
		Login_register reg = (Login_register) next(login);
		fillRegister(reg, "newmember01", "pass1234", "pass1234", "13900000009", "new@example.com", "");
		// The fields are valid here, so the only refusal is the unticked agreement box.
		clickFor(reg, R.id.login_register_bt_nextstep, "请先阅读注册协议");
		((CheckBox) reg.findViewById(R.id.login_register_checkbox)).setChecked(true);
		String[][] refused = { { "short", "pass1234", "pass1234", "13900000009", "new@example.com", "", "用户名长度要大于6位" },
				{ "newmember01", "pass1234", "pass9999", "13900000009", "new@example.com", "", "两次输入的密码不一样" },
				{ "newmember01", "pass1234", "pass1234", "1390000", "new@example.com", "", "电话不正确，请重新输入" },
				{ "newmember01", "pass1234", "pass1234", "13900000009", "new@example.com", "123", "邀请码不正确，请重新输入" },
				{ "newmember01", "pass1234", "pass1234", "13900000009", "new@example.com", "13911111111", "邀请码不存在，请重新输入" },
				{ "investor01", "pass1234", "pass1234", "13900000009", "new@example.com", "", "用户名已存在" },
				{ "newmember01", "pass1234", "pass1234", "13800000002", "new@example.com", "", "手机号已存在" },
				{ "newmember01", "pass1234", "pass1234", "13900000009", "investor02@example.com", "", "邮箱已存在" } };
		for (String[] c : refused) {
			fillRegister(reg, c[0], c[1], c[2], c[3], c[4], c[5]);
			clickFor(reg, R.id.login_register_bt_nextstep, c[6]);
		}
		// The count is taken before the valid attempt to prove that exactly one member is added.
		int before = store.members.size();
		// The referrer 13800000001 belongs to member 1, which the referrerId assertion below
		// confirms.
		fillRegister(reg, "newmember01", "pass1234", "pass1234", "13900000009", "new@example.com", "13800000001");
		click(reg, R.id.login_register_bt_nextstep);
		// Login_check is only taken as the next screen after the registration screen has finished.
		waitFor(reg::isFinishing);
		Login_check check = (Login_check) next(reg);
		assertEquals("13900000009", text(check, R.id.tv_phone_str));
		assertEquals("new@example.com", text(check, R.id.tv_email_str));

		// An empty code and then a code that was never requested are both refused before any send.
		clickFor(check, R.id.login_phonecheck_nextbtn, "请输入验证码");
		type(check, R.id.ed_phone_yanzhema, "123456");
		clickFor(check, R.id.login_phonecheck_nextbtn, "验证码不存在");
		Button phoneCode = (Button) check.findViewById(R.id.tv_phone_getyanzhema);
		clickFor(check, R.id.tv_phone_getyanzhema, "验证码已发送");
		// Waits until the button shows the countdown; while it runs the button cannot be clicked.
		waitFor(() -> phoneCode.getText().toString().endsWith("秒后重新获取"));
		assertFalse(phoneCode.isClickable());
		// Reads the real code from the Store and types whichever of 000000 and 111111 differs from
		// it, to reach the wrong-code path.
		String code = store.codes.get("13900000009").code;
		type(check, R.id.ed_phone_yanzhema, code.equals("000000") ? "111111" : "000000");
		clickFor(check, R.id.login_phonecheck_nextbtn, "验证码错误");
		// The phone button only becomes clickable again once the clear started by endCountdown has
		// been answered.
		endCountdown();
		waitFor(phoneCode::isClickable);

		// Switches to the email check and completes registration with the code the Store holds for
		// the address.
		click(check, R.id.login_check_rbtn2);
		clickFor(check, R.id.tv_email_getyanzhema, "验证码已发送");
		type(check, R.id.et_email_yanzhema, store.codes.get("new@example.com").code);
		clickFor(check, R.id.login_emailcheck_nextbtn, "恭喜您，注册成功");
		Login_registersuccess success = (Login_registersuccess) next(check);

		// Server-side checks: one more member, a password stored as the MD5 of the typed text, the
		// phone and email as entered, and the referrer linked.
		assertEquals(before + 1, store.members.size());
		Store.Member m = store.memberByLogin("newmember01");
		assertEquals(Store.md5("pass1234"), m.pwdMd5);
		assertEquals("13900000009", m.phone);
		assertEquals("new@example.com", m.email);
		assertEquals(1, m.referrerId);
		// The new member's first red packet must be the registration one, activity 1, and its end
		// time must appear in the success text.
		Store.RedPacket gift = store.where(store.redPackets, p -> p.memberId == m.id).get(0);
		assertEquals(1, gift.activity);
		assertTrue(text(success, R.id.loginsuccess_tv_gethongbao).contains("注册送10元红包，有效期至" + gift.endTime));
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// The member reaches AppContext only after a later reply, so the test waits before
		// comparing ids.
		waitFor(() -> app.getMerberinfo() != null);
		assertEquals(m.id, app.getMerberinfo().getMemberid());
		assertEquals(m.personalId, app.getMerberinfo().getPersonalId());

		click(success, R.id.login_registersuccess_bt);
		MainActivity home = (MainActivity) next(success);
		click(home, R.id.radio_person);
		assertTrue(((RadioButton) home.findViewById(R.id.radio_person)).isChecked());
		// No new activity after tapping the personal tab shows that Login was skipped because a
		// member is stored.
		assertNull("logged in: the personal tab opens without Login", shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void agreementOpensFromRegisterScreen() throws Exception {
		MainActivity main = startApp();
		click(main, R.id.radio_person);
		Login login = (Login) next(main);
		click(login, R.id.tv_right);
		Login_register reg = (Login_register) next(login);
		click(reg, R.id.login_register_Tv_agreement);
		Login_refereeagreemet page = (Login_refereeagreemet) next(reg);
		assertEquals("注册协议", text(page, R.id.common_titlestr));
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The agreement is a JSP page loaded from the stub server by URL.
		assertEquals("http://127.0.0.1:" + PORT + "/app/web/agreement/regagreement.jsp", url);
		// Fetches the same URL directly to check that the server really serves the agreement.
		assertTrue(http("GET", url, null).contains("<h3>注册协议</h3>"));
		click(page, R.id.iv_back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void loginFromActivityTabIsRemembered() {
		MainActivity main = startApp();
		// Logged out, the activity tab does not stay selected: home is checked again and Login
		// opens.
		click(main, R.id.radio_activity);
		assertTrue("logged out: back to the home tab", ((RadioButton) main.findViewById(R.id.radio_homepage)).isChecked());
		Login login = (Login) next(main);
		// Refused in order: an empty name, a five-letter name, a three-letter password, and a
		// wrong password. Only the last row has a name and password of valid form.
		String[][] refused = { { "", "abc123456", "请输入用户名" }, { "inv01", "abc123456", "请输入正确的用户名" },
				{ "investor01", "abc", "请输入正确的密码" }, { "investor01", "abc1234567", "用户名或密码错误" } };
		for (String[] c : refused) {
			type(login, R.id.login_et_username, c[0]);
			type(login, R.id.login_et_passwd, c[1]);
			clickFor(login, R.id.login_logbtn, c[2]);
		}
		// None of the refused attempts may store a member.
		assertNull(((AppContext) RuntimeEnvironment.getApplication()).getMerberinfo());
		// The name field still holds investor01 from the last refused row, so only the password is
		// retyped.
		type(login, R.id.login_et_passwd, "abc123456");
		((CheckBox) login.findViewById(R.id.loginremember_CheckBox)).setChecked(true);
		clickFor(login, R.id.login_logbtn, "登录成功");
		assertTrue(login.isFinishing());
		MainActivity again = (MainActivity) next(login);
		click(again, R.id.radio_activity);
		assertTrue(((RadioButton) again.findViewById(R.id.radio_activity)).isChecked());
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		assertEquals(1, app.getMerberinfo().getMemberid());
		assertEquals(store.member(1).personalId, app.getMerberinfo().getPersonalId());
		// The remember-me state lives in the actoLogin preferences file.
		SharedPreferences prefs = app.getSharedPreferences("actoLogin", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("isactologin", false));
		assertEquals("investor01", prefs.getString("name", ""));
		assertEquals("kept as the digest that the login sends, not in plain text", Store.md5("abc123456"),
				prefs.getString("password", ""));
	}

	@Test
	public void loginFromDetailPageReturnsToIt() {
		store.member(1).personalId = 0; // no personal record: the login reply has no personalEntity
		MainActivity main = startApp();
		// Waits for the first list item's title to be filled from the server before opening it.
		waitFor(() -> text(main.findViewById(R.id.da1_1_1), R.id.title).length() > 0);
		click(main, R.id.da1_1_1);
		Invest_detail detail = (Invest_detail) next(main);
		// The detail page's right title action opens Login for a logged-out user.
		click(detail, R.id.tv_right);
		Login login = (Login) next(detail);
		type(login, R.id.login_et_username, "investor01");
		type(login, R.id.login_et_passwd, "abc123456");
		clickFor(login, R.id.login_logbtn, "登录成功");
		assertTrue(login.isFinishing());
		// No activity is started: Login only finishes, so the detail page underneath shows again.
		assertNull("from a detail page Login goes back to it", shadowOf(login).getNextStartedActivity());
		assertEquals(1, ((AppContext) RuntimeEnvironment.getApplication()).getMerberinfo().getMemberid());
		// Remember was not ticked, so the flag is false and no password key is written at all.
		SharedPreferences prefs = login.getSharedPreferences("actoLogin", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("isactologin", true));
		assertFalse(prefs.contains("password"));
	}

	@Test
	public void resetPasswordByMailThenLogInWithIt() {
		MainActivity main = startApp();
		click(main, R.id.radio_person);
		Login login = (Login) next(main);
		click(login, R.id.login_Lostpwd);
		LostPasswd lost = (LostPasswd) next(login);
		// Leaving the name field starts the lookup. A short unknown name and a long unknown name
		// each expect their own toast.
		leaveName(lost, "inv");
		expectToast("该用户不存在");
		leaveName(lost, "investor02");
		// A known name fills its bound phone into the field.
		waitForText(lost, R.id.login_lostpwd_et_bindphonenumber, "13800000004");
		leaveName(lost, "ghost67890");
		expectToast("不存在该用户，请重新输入！");
		// Routes clearAppValidateCode to a handler that answers "0" and counts the calls.
		AtomicInteger clears = new AtomicInteger();
		server.route("clearAppValidateCode.action", r -> {
			clears.incrementAndGet();
			return "0";
		});
		// With member 3's phone emptied, the lookup for newuser01 shows the email in the same
		// field.
		store.member(3).phone = "";
		leaveName(lost, "newuser01");
		waitForText(lost, R.id.login_lostpwd_et_bindphonenumber, "newuser01@example.com");
		clickFor(lost, R.id.login_lostpwd_tv_getcheckcode, "验证码已发送");
		endCountdown();
		assertEquals("leaving the screen clears the code once", 1, clears.get());
		((Spinner) lost.findViewById(R.id.sp_drop)).setSelection(0);
		// Spinner item 0 selects the phone, and item 1 below selects the email, for the same user.
		leaveName(lost, "investor01");
		waitForText(lost, R.id.login_lostpwd_et_bindphonenumber, "13800000001");
		((Spinner) lost.findViewById(R.id.sp_drop)).setSelection(1);
		waitForText(lost, R.id.login_lostpwd_et_bindphonenumber, "investor01@example.com");
		clickFor(lost, R.id.login_lostpwd_tv_getcheckcode, "验证码已发送");
		String code = store.codes.get("investor01@example.com").code;
		// Each confirm is refused in turn: mismatched passwords, an empty code, then a wrong code.
		type(lost, R.id.login_lostpwd_et_newpwd, "newpass88");
		type(lost, R.id.login_lostpwd_et_pwd_sec, "newpass89");
		clickFor(lost, R.id.login_lostpwd_confirmbutton, "两次密码输入不一样");
		type(lost, R.id.login_lostpwd_et_pwd_sec, "newpass88");
		clickFor(lost, R.id.login_lostpwd_confirmbutton, "验证码不能为空");
		type(lost, R.id.login_lostpwd_et_checkcode, code.equals("000000") ? "111111" : "000000");
		clickFor(lost, R.id.login_lostpwd_confirmbutton, "验证码错误");
		// After the wrong code the stored hash must still be the old password's.
		assertEquals(Store.md5("abc123456"), store.member(1).pwdMd5);
		type(lost, R.id.login_lostpwd_et_checkcode, code);
		clickFor(lost, R.id.login_lostpwd_confirmbutton, "找回成功");
		assertTrue(lost.isFinishing());
		assertEquals(Store.md5("newpass88"), store.member(1).pwdMd5);

		// Back on Login, which is still open: the old password now fails and the new one logs in.
		type(login, R.id.login_et_username, "investor01");
		type(login, R.id.login_et_passwd, "abc123456");
		clickFor(login, R.id.login_logbtn, "用户名或密码错误");
		type(login, R.id.login_et_passwd, "newpass88");
		clickFor(login, R.id.login_logbtn, "登录成功");
		assertEquals(1, ((AppContext) RuntimeEnvironment.getApplication()).getMerberinfo().getMemberid());
	}

	/**
	 * Types all six registration fields, an empty referrer included, so each attempt overwrites
	 * the previous values; pwd2 goes into the field with id login_register_et_checkcode.
	 */
	private static void fillRegister(Activity a, String name, String pwd, String pwd2, String phone, String mail,
			String referrer) {
		type(a, R.id.login_register_et_username, name);
		type(a, R.id.login_register_et_passwd, pwd);
		type(a, R.id.login_register_et_checkcode, pwd2);
		type(a, R.id.login_registre_et_phone, phone);
		type(a, R.id.login_register_et_email, mail);
		type(a, R.id.register_et_inputphone, referrer);
	}

	private static void clickFor(Activity a, int id, String toast) {
		// Clears recorded toasts first, so the check cannot match a toast left from an earlier
		// step.
		ShadowToast.reset();
		click(a, id);
		expectToast(toast);
	}

	/** Types a user name and moves the focus on, as the user does. */
	private static void leaveName(Activity a, String name) {
		ShadowToast.reset();
		View field = a.findViewById(R.id.login_lostpwd_et_username);
		// Focusing the name field first makes the later focus request on the new-password field a
		// real focus loss for the name field.
		field.requestFocus();
		type(a, R.id.login_lostpwd_et_username, name);
		a.findViewById(R.id.login_lostpwd_et_newpwd).requestFocus();
	}

	/**
	 * Cuts the code's countdown and its wait short and asks the server to clear the code
	 * (clearAppValidateCode), as onDestroy does (they take 240 s); the answer gives the button
	 * back on a screen that is still open.
	 */
	private static void endCountdown() {
		// There is nothing to end when no code was sent in this test.
		if (UtilToos.daojishiThread == null) {
			return;
		}
		UtilToos.daojishiThread.setGoing(false);
		UtilToos.daojishiThread.setClear(false);
		UtilToos.daojishiThread.clearYanzhen();
		// Polls every live thread's stack for a DaoJishiThread frame and moves on only when none
		// is left.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getClassName().endsWith("DaoJishiThread"))));
		// Reset so a later call, or the next test, does not act on a thread that has ended.
		UtilToos.daojishiThread = null;
		// A fixed 500 ms wall-clock pause follows, waited out through waitFor.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
