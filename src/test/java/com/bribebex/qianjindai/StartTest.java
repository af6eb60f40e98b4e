/*
 * Starts the app under Robolectric against the local server and checks start-up against the
 * server's Store: the home screen filled from it, a toast when the server is down, automatic login
 * from saved preferences, and the update dialog with its APK download. Each test calls startApp,
 * then reads views or changes the Store and starts again, so expected values come from the same
 * data the server answers with.
 */
package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import java.io.File;
import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;


public class StartTest extends AppDriver {

	@Test
	public void startShowsHomeFromServer() {
		MainActivity main = startApp();
		RadioButton home = (RadioButton) main.findViewById(R.id.radio_homepage);
		assertTrue(home.isChecked());
		assertEquals("the open tab in the title bar's colour", main.getColor(R.color.orange), home.getCurrentTextColor());
		assertEquals(main.getColor(R.color.txt_color), ((RadioButton) main.findViewById(R.id.radio_invest)).getCurrentTextColor());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_title).getVisibility());
		View featured = main.findViewById(R.id.da1_1_1);
		// The featured project arrives asynchronously, so the test waits for its title before
		// reading the other home views.
		waitFor(() -> text(featured, R.id.title).equals("车辆抵押借款B"));
		assertEquals("13.50", text(main, R.id.tvnh));
		assertEquals("个人消费借款A", text(main, R.id.title2));
		assertEquals("200,000.00", text(main, R.id.tvje));
		// The expected totals are computed the way the getLastProjectInfo route computes them: all
		// investment amounts, and interest only from income plans that have a receive date.
		BigDecimal invested = store.investments.stream().map(i -> i.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal earned = store.incomePlans.stream().filter(i -> i.recvDate != null).map(i -> i.interest)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		// The screen shows each total as "￥" plus the double's text, so an invested sum of 200000
		// is expected as "￥200000.0".
		assertEquals("￥" + invested.doubleValue(), text(main, R.id.tvtz));
		assertEquals("￥" + earned.doubleValue(), text(main, R.id.tvsy));
		ViewPager carousel = (ViewPager) main.findViewById(R.id.vpg_homepage);
		assertEquals(1, carousel.getAdapter().getCount());
		assertEquals("企业担保借款D", text(carousel, R.id.title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl).getVisibility());
		// Any shown dialog whose views contain the Store's version text would be the update offer,
		// which must not appear here.
		assertFalse("the server's version is not newer: no update dialog", ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> contains(d.getWindow().getDecorView(), store.versionDetail)));
	}

	@Test
	public void startWithoutServerShowsErrorToast() throws Exception {
		// With the server stopped, start-up must still open the home tab and show an error toast.
		server.stop();
		try {
			MainActivity main = startApp();
			assertTrue(((RadioButton) main.findViewById(R.id.radio_homepage)).isChecked());
			assertFalse(toast().isEmpty());
		} finally {
			// The restart is in finally so the server is running again even when an assertion
			// fails.
			server.start(PORT);
		}
	}

	@Test
	public void autoLoginAtStartUsesSavedLogin() {
		saveLogin("investor01", "abc123456");
		startApp();
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		assertEquals(1, app.getMerberinfo().getMemberid());
		store.member(1).personalId = 0; // no personal record: the login reply has no personalEntity
		// Starting again checks that auto-login still sets the member when the reply carries a
		// null personalEntity.
		startApp();
		assertEquals(1, app.getMerberinfo().getMemberid());
	}

	@Test
	public void autoLoginWithWrongPasswordStaysLoggedOut() {
		saveLogin("investor01", "wrong-password");
		startApp();
		assertNull(((AppContext) RuntimeEnvironment.getApplication()).getMerberinfo());
	}

	/** Saves the login as Login does when remember is checked (the password as its digest). */
	private void saveLogin(String name, String password) {
		// The digest is stored because the login route compares the member's MD5 with the sent
		// password, ignoring case.
		RuntimeEnvironment.getApplication().getSharedPreferences("actoLogin", Context.MODE_PRIVATE).edit()
				.putBoolean("isactologin", true).putString("name", name).putString("password", Store.md5(password)).commit();
	}

	@Test
	public void newerVersionOffersUpdateAndDownloadsApk() {
		store.versionNum = "1.0.1";
		// External storage must be mounted for the APK to be written under its directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startApp();
		dialogWith(store.versionDetail).findViewById(R.id.sure).performClick();
		// The APK is expected under this folder, named with the offered version.
		File apk = new File(Environment.getExternalStorageDirectory(), "sampleapp/apkpage/示例应用[1.0.1].apk");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(200 * 1024, apk.length());
		// A second newer version with a smaller file checks that a download into the same folder
		// still ends with the install intent.
		store.versionNum = "1.0.2";
		store.appPath = "download/app-small.apk";
		server.route("app-small.apk", r -> new byte[50 * 1024]); // smaller than 100 KB
		MainActivity again = startApp();
		dialogWith(store.versionDetail).findViewById(R.id.sure).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(50 * 1024, new File(apk.getParentFile(), "示例应用[1.0.2].apk").length());
	}

	@Test
	public void newerMajorVersionOffersUpdate() {
		// A major version bump must also offer the update; dialogWith is used only to find that
		// dialog.
		store.versionNum = "2.0.0";
		startApp();
		dialogWith(store.versionDetail);
	}
}
