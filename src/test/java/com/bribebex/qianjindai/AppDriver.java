package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bribebex.qianjindai.login.Login;
import com.bribebex.qianjindai.login.Welcome;
import com.bribebex.qianjindai.util.AppsUrl;
import com.bribebex.qianjindai.view.XListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;
import stubserver.Store;

/**
 * Runs the app from its start (Welcome) under Robolectric against the server replacement, and
 * does what the user and the WebView would do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	protected static PlatformServer server;
	/** The port of the server that server_url.properties points the app at. */
	protected static final int PORT = java.net.URI.create(AppsUrl.getServerUrl()).getPort();
	protected Store store;

	@BeforeClass
	public static void startServer() throws Exception {
		// A server that is already running is kept and not started a second time.
		if (server == null) {
			server = new PlatformServer(Store.seeded()).start(PORT);
		}
	}

	/** Stops it after each class, so that a class in another Robolectric sandbox can start its own. */
	@AfterClass
	public static void stopServer() {
		server.stop();
		server = null;
	}

	@Before
	public void resetServer() {
		// Every test starts from a freshly seeded store, shared by the server and the test.
		store = server.store = Store.seeded();
	}

	/** Welcome, after its delay, opens MainActivity. */
	protected MainActivity startApp() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Moves the clock past Welcome's delay, so it can start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return (MainActivity) next(welcome);
	}

	/** The app from its start, logged in through the Login screen that the personal tab opens. */
	protected MainActivity startLoggedIn(String name) {
		MainActivity main = startApp();
		click(main, R.id.radio_person);
		Login login = (Login) next(main);
		type(login, R.id.login_et_username, name);
		type(login, R.id.login_et_passwd, "abc123456");
		click(login, R.id.login_logbtn);
		waitFor(login::isFinishing);
		return (MainActivity) next(login);
	}

	/** Builds and shows the activity that the given one started last. */
	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
		try {
			// Built with the started intent, so the new screen receives its extras.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run until the condition holds, while requests run on their threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails after 15 s; the 20 ms sleeps let server and request threads make progress in
		// between.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast and returns its text. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void expectToast(String text) {
		// The latest toast must match exactly; an earlier toast with other text does not count.
		waitFor(() -> ShadowToast.getLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits until a TextView shows something that contains the text. */
	protected static void waitForText(Activity a, int id, String part) {
		waitFor(() -> text(a, id).contains(part));
	}

	/** The dialog shown last, once it has a TextView holding the text. */
	protected static Dialog dialogWith(String part) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), part));
		return ShadowDialog.getLatestDialog();
	}

	protected static boolean contains(View v, String part) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (contains(g.getChildAt(i), part)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Does the WebView's part on a custody page: loads the URL the screen asked for, posts its
	 * form, tells the screen's WebViewClient the page finished and hands the body to the
	 * screen's JavaScript interface. Returns the final body.
	 */
	protected static String confirmWebPage(Activity a) throws Exception {
		WebView web = (WebView) a.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		String page = http("GET", url, null);
		// Only the first form is posted, but inputs are collected from the whole page.
		Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\">").matcher(page);
		String body = page;
		String finalUrl = url;
		if (form.find()) {
			StringBuilder fields = new StringBuilder();
			Matcher input = Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
			while (input.find()) {
				fields.append(fields.length() == 0 ? "" : "&").append(URLEncoder.encode(input.group(1), "UTF-8"))
						.append('=').append(URLEncoder.encode(input.group(2).replace("&quot;", "\""), "UTF-8"));
			}
			// The form action may be relative, so it is resolved against the page URL.
			finalUrl = new URL(new URL(url), form.group(1)).toString();
			body = http("POST", finalUrl, fields.toString());
		}
		// The (?s) flag lets the match span lines; only the body content is handed on.
		body = body.replaceAll("(?s).*<body>(.*)</body>.*", "$1");
		shadowOf(web).getWebViewClient().onPageFinished(web, finalUrl);
		Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
		// Reflection reaches showSource even when the method or its class is not public.
		Method show = bridge.getClass().getDeclaredMethod("showSource", String.class);
		show.setAccessible(true);
		show.invoke(bridge, body);
		shadowOf(Looper.getMainLooper()).idle();
		return body;
	}

	protected static String http(String method, String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/** Touches a list's row at the given position and lets go, as a finger's tap does. */
	protected static void tap(XListView list, int position) {
		// Child views are indexed from the first visible row, not from the adapter position.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/** Drags the list down past its header and lets go, as a pull to refresh does. */
	protected static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
		// A move of 400 px, far enough past the header to count as a pull.
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
