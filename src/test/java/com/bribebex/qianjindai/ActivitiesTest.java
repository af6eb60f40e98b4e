/*
 * Drives the logged-in app through its activity tab and contact screen under Robolectric, against
 * the stub server whose Store is reseeded before each test. Each test checks both what the screens
 * show and what the server recorded. Most tests start from the helper that logs in investor01 and
 * opens the tab, then follow the user's path by clicking views and building each newly started
 * activity. The private helpers read a WebView's loaded HTML, unwrap list adapters behind headers,
 * find a showing dialog by its text and read a source pixel of a loaded picture. Tests that stop
 * the server start it again on the same port, since the app's server URL names that port.
 */
package com.bribebex.qianjindai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bribebex.qianjindai.ac.AcIntegralDetail;
import com.bribebex.qianjindai.ac.AcIntegralmall;
import com.bribebex.qianjindai.ac.AcIntegralmallList;
import com.bribebex.qianjindai.ac.AcLuckDraw;
import com.bribebex.qianjindai.ac.AcNews;
import com.bribebex.qianjindai.ac.AcNewsDetail;
import com.bribebex.qianjindai.ac.AcRecommend;
import com.bribebex.qianjindai.ac.AcRegister;
import com.bribebex.qianjindai.personal.Connect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

public class ActivitiesTest extends AppDriver {

	/** The app logged in as investor01, on the activity tab once its sign-in info has loaded. */
	private MainActivity activityTab() {
		MainActivity main = startLoggedIn("investor01");
		click(main, R.id.radio_activity);
		// The count text only gains "次" once the tab's sign-in request has answered, so later
		// reads see server data rather than the layout's defaults.
		waitForText(main, R.id.tv_much, "次");
		return main;
	}

	private static String html(Activity a, int id) {
		WebView web = (WebView) a.findViewById(id);
		// Screens load their HTML after a request returns, so the last loadDataWithBaseURL call is
		// null until then and must be waited for.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// XListView adds a header and footer, which wraps the adapter; unwrapping makes position 0
		// the first data row instead of the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, so the row's text can be read
		// without the list having laid out any children.
		return rows(list).getView(position, null, list);
	}

	/** A showing dialog that holds the text (a loading dialog may have been shown after it). */
	private static Dialog shownDialog(String part) {
		// Matches on text among all showing dialogs rather than taking the latest one, because a
		// loading dialog shown afterwards would be the latest.
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d.isShowing() && contains(d.getWindow().getDecorView(), part)));
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && contains(d.getWindow().getDecorView(), part)).findFirst().get();
	}

	private static BufferedImage png(File f) {
		try {
			// ImageIO.read also returns null for a file in no format it can read, so both failures
			// reach the caller as null.
			return ImageIO.read(f);
		} catch (IOException e) {
			return null;
		}
	}

	/** A pixel of the picture an ImageView shows, before the loader scaled it. */
	private static int colour(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			// Zero stands for "no bitmap yet"; it never equals an opaque expected colour, so a
			// waitFor on this keeps polling until the picture arrives.
			return 0;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Robolectric remembers the bitmap a scaled copy was made from; walking back to the first
		// one reads the decoded pixels, untouched by scaling.
		while (shadowOf(b).getCreatedFromBitmap() != null) {
			b = shadowOf(b).getCreatedFromBitmap();
		}
		return b.getPixel(1, 1);
	}

	private static PopupWindow popup() {
		// Popups here are looked up as the latest one the application shadow recorded, so each
		// call must follow the click that opened the popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void signInOnceADayAddsPoints() throws Exception {
		MainActivity main = activityTab();
		Store.Member m = store.member(1);
		assertEquals("0次", text(main, R.id.tv_much));
		assertEquals("还没有签到过", text(main, R.id.tvstr));
		assertEquals("可用积分：1200", text(main, R.id.tv_myintegeal));
		click(main, R.id.qiandao);
		shownDialog("恭喜您，签到成功");
		waitForText(main, R.id.tv_much, "1次");
		assertEquals(m.lastSignTime, text(main, R.id.tv_time));
		// 1210 is the seeded 1200 plus the 10-point sign-in reward checked in the record below.
		assertEquals("可用积分：1210", text(main, R.id.tv_myintegeal));
		assertEquals(1210, m.points);
		Store.PointRecord rec = store.pointRecords.get(0);
		assertEquals("签到", rec.activityStr);
		assertEquals(10, rec.amount);
		assertEquals(1, rec.memberId);
		int records = store.pointRecords.size();
		click(main, R.id.qiandao);
		// Idling runs anything the second click posted to the main thread before the record count
		// is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("signed in today: the button does nothing", records, store.pointRecords.size());

		// The next day the button opens again; signing in elsewhere first gives the code's message.
		m.lastSignTime = Store.time(LocalDateTime.now().minusDays(1));
		// Leaving and returning to the tab reloads its sign-in info, which makes the button usable
		// again with the day-old time.
		click(main, R.id.radio_homepage);
		click(main, R.id.radio_activity);
		waitForText(main, R.id.tv_time, m.lastSignTime);
		// Signing in straight on the server first leaves the app's data stale, so the app's tap
		// reaches the server and gets its refusal.
		http("POST", "http://127.0.0.1:" + PORT + "/app/signIn.action", "memberId=1");
		click(main, R.id.qiandao);
		shownDialog("已经签到，不能重复签到");
		assertEquals(2, m.signTimes);
		// 1220 is 1210 plus 10 from the direct request only; the refused tap added nothing.
		assertEquals(1220, m.points);
	}

	@Test
	public void newsPagesAndShowsArticleHtml() throws Exception {
		MainActivity main = activityTab();
		click(main, R.id.xinwen);
		AcNews news = (AcNews) next(main);
		ListView list = (ListView) news.findViewById(R.id.list_newslist);
		waitFor(() -> rows(list).getCount() == 12);
		assertEquals("钱进贷：平台公告第15期", text(row(list, 0), R.id.title));
		assertEquals("平台\t" + store.news.get(0).time, text(row(list, 0), R.id.time));
		assertTrue(text(row(list, 0), R.id.tv_context).contains("平台运营报告第15期"));
		// Loading more fails offline; the next try loads the same page.
		server.stop();
		click(news, R.id.xlistview_footer_content);
		expectToast("当前网络不稳定");
		server.start(PORT);
		click(news, R.id.xlistview_footer_content);
		waitFor(() -> rows(list).getCount() == 15);
		assertEquals("钱进贷：平台公告第1期", text(row(list, 14), R.id.title));
		click(news, R.id.xlistview_footer_content);
		expectToast("没有更多数据了");

		// Position 2 counts the list header, so it opens data row 1, issue 14.
		list.performItemClick(null, 2, 0);
		AcNewsDetail detail = (AcNewsDetail) next(news);
		assertEquals("平台公告第14期", text(detail, R.id.tv_newstitle));
		assertEquals("<p>平台运营报告第14期：累计成交稳步增长。</p>", html(detail, R.id.myhtmlview));

		// An empty news list makes the freshly opened screen show its empty toast instead of rows.
		store.news.clear();
		click(main, R.id.xinwen);
		next(main);
		expectToast("目前没有新闻动态");
	}

	@Test
	public void luckDrawShowsNoticeAndScrollingWinners() throws Exception {
		MainActivity main = activityTab();
		click(main, R.id.chuojian);
		// Snapshots live threads so the timer thread the screen starts can be picked out
		// afterwards as new.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Built through a controller rather than next() so the test can later drive pause, stop
		// and destroy.
		ActivityController<AcLuckDraw> screen = Robolectric.buildActivity(AcLuckDraw.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AcLuckDraw draw = screen.get();
		Dialog notice = shownDialog("APP端不支持轮盘抽奖");
		notice.findViewById(R.id.sure).performClick();
		assertFalse(notice.isShowing());
		ListView list = (ListView) draw.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		View first = row(list, 0);
		assertEquals("用户i*********抽中", text(first, R.id.ac_malllist_itemtv3));
		assertEquals("移动电源", text(first, R.id.tv_name));
		assertEquals("用户b*********抽中", text(row(list, 1), R.id.ac_malllist_itemtv3));
		assertEquals("the list wraps round to scroll without end", "移动电源", text(row(list, 3), R.id.tv_name));

		// Leaving the screen ends its scroll timer.
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		click(draw, R.id.iv_back);
		screen.pause().stop().destroy();
		// The bounded join keeps a timer that never stops from hanging the test; the next
		// assertion then fails instead.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void pointsMallExchangeTakesPoints() throws Exception {
		MainActivity main = activityTab();
		waitForText(main, R.id.tv_myintegeal, "1200");
		click(main, R.id.jifen);
		AcIntegralmallList mall = (AcIntegralmallList) next(main);
		assertEquals("1200分", text(mall, R.id.tv_muchintegeal));
		AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.ac_malllist_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		View tablet = grid.getAdapter().getView(3, null, grid);
		assertEquals("平板电脑", text(tablet, R.id.ac_malllist_itemtv1));
		assertEquals("2500积分", text(tablet, R.id.ac_malllist_itemtv2));
		// Taken before the tap so the check below sees whether tapping an unaffordable card
		// changed another card's button.
		View other = grid.getAdapter().getView(0, null, grid);
		tablet.findViewById(R.id.ac_malllist_itemtv3).performClick();
		expectToast("可用积分不足");
		assertTrue("another card's button stays enabled", other.findViewById(R.id.ac_malllist_itemtv3).isClickable());

		// The price filter: 100-200 points.
		click(mall, R.id.tv_right);
		assertEquals("取消", text(mall, R.id.tv_right));
		View pop = popup().getContentView();
		pop.findViewById(R.id.rb3_invest).performClick();
		assertEquals("100-200", text(pop, R.id.sp_time));
		pop.findViewById(R.id.but_sure).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("移动电源", text(grid.getAdapter().getView(0, null, grid), R.id.ac_malllist_itemtv1));
		assertEquals("筛选", text(mall, R.id.tv_right));
		click(mall, R.id.tv_right);
		pop = popup().getContentView();
		// The first range clears the filter, bringing back all four items.
		pop.findViewById(R.id.rb1_invest).performClick();
		pop.findViewById(R.id.but_sure).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 4);

		// A grid has no header, so position 3 is the tablet itself.
		grid.performItemClick(null, 3, 3);
		AcIntegralDetail tooDear = (AcIntegralDetail) next(mall);
		click(tooDear, R.id.tv_nowtobuy);
		expectToast("可用积分不足，不可兑换");

		grid.performItemClick(null, 2, 2);
		AcIntegralDetail detail = (AcIntegralDetail) next(mall);
		assertEquals("蓝牙耳机", text(detail, R.id.tv_name));
		assertEquals("600", text(detail, R.id.tv_needmoney));
		ImageView picture = (ImageView) detail.findViewById(R.id.iv_path);
		// The expected pixel is the base colour plus 33, the same number recorded below as this
		// item's commodityId.
		waitFor(() -> colour(picture) == 0xff3366cc + 33);
		assertEquals("<p>蓝牙耳机，积分兑换，包邮到家</p>", html(detail, R.id.myhtmlview));
		// Two increments from 1 make 3; at 600 each only 2 fit the 1200 available, hence the
		// refusal and the single decrement.
		click(detail, R.id.tv_jia);
		click(detail, R.id.tv_jia);
		assertEquals("3", text(detail, R.id.tv_much));
		click(detail, R.id.tv_nowtobuy);
		expectToast("只能兑换2个");
		click(detail, R.id.tv_jian);
		click(detail, R.id.tv_nowtobuy);
		AcIntegralmall form = (AcIntegralmall) next(detail);

		waitForText(form, R.id.tv_phone, "138****0001");
		assertEquals("张*", text(form, R.id.tv_name));
		click(form, R.id.but_sure);
		expectToast("请输入详细地址");
		type(form, R.id.et_detailadress, "天河路1号");
		click(form, R.id.but_sure);
		expectToast("请选择省份");
		click(form, R.id.ac_tv_address1);
		// The province popup's position 1 is 广东; the city popup's position 1 is 深圳, since position
		// 0 is 广州.
		ListView provinces = (ListView) popup().getContentView().findViewById(R.id.lst);
		waitFor(() -> provinces.getAdapter().getCount() == 2);
		provinces.performItemClick(null, 1, 1);
		assertEquals("广东", text(form, R.id.ac_tv_address1));
		click(form, R.id.but_sure);
		expectToast("请选择城市");
		click(form, R.id.ac_tv_address2);
		ListView cities = (ListView) popup().getContentView().findViewById(R.id.lst);
		waitFor(() -> cities.getAdapter().getCount() == 2);
		assertEquals("广州", text(cities.getAdapter().getView(0, null, cities), R.id.txt));
		cities.performItemClick(null, 1, 1);
		type(form, R.id.et_postnum, "518000");

		// Points spent elsewhere meanwhile: the server refuses.
		Store.Member m = store.member(1);
		// 1000 is below the 1200 this exchange costs, so the server refuses and stores no
		// exchange, which the next assertion checks.
		m.points = 1000;
		int exchanges = store.exchanges.size();
		click(form, R.id.but_sure);
		expectToast("积分余额不足");
		assertEquals(exchanges, store.exchanges.size());
		// With 1250 the exchange of 2 × 600 leaves 50 points.
		m.points = 1250;
		click(form, R.id.but_sure);
		expectToast("兑换成功");
		assertTrue(form.isFinishing());
		assertEquals(50, m.points);
		Store.Exchange e = store.exchanges.get(0);
		assertEquals(exchanges + 1, store.exchanges.size());
		assertEquals(33, e.commodityId);
		assertEquals(2, e.num);
		assertEquals(1200, e.integral);
		assertEquals("张三", e.name);
		assertEquals("13800000001", e.phone);
		assertEquals("广东深圳天河路1号", e.province + e.city + e.address);

		// Offline, a refresh fails: the grid keeps no card of the cleared list, so none can be tapped.
		server.stop();
		click(mall, R.id.tv_right);
		popup().getContentView().findViewById(R.id.but_sure).performClick();
		expectToast("当前网络不稳定");
		// Started again before the taps so the server is running for the next test's reseed and
		// the class's final stop.
		server.start(PORT);
		for (int i = 0; i < grid.getChildCount(); i++) {
			grid.getChildAt(i).findViewById(R.id.ac_malllist_itemtv3).performClick();
		}
	}

	@Test
	public void recommendAndRegisterPagesOpenFromActivityTab() {
		MainActivity main = activityTab();
		click(main, R.id.tuijian);
		Activity recommend = next(main);
		assertTrue(recommend instanceof AcRecommend);
		assertEquals("推荐好友", text(recommend, R.id.common_titlestr));
		assertTrue(contains(recommend.getWindow().getDecorView(), "推荐好友注册投资"));
		click(recommend, R.id.iv_back);
		assertTrue(recommend.isFinishing());
		click(main, R.id.register);
		Activity register = next(main);
		assertEquals(AcRegister.class, register.getClass());
		assertEquals("注册有礼", text(register, R.id.common_titlestr));
		assertTrue(contains(register.getWindow().getDecorView(), "新用户注册即送红包"));
	}

	/**
	 * Native graphics mode makes Robolectric decode the drawable and encode the saved PNG with
	 * real pixels, so the two files can be compared.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void contactCallsAndSavesWechatCode() throws Exception {
		// The screen is made to see mounted external storage so that it goes ahead with writing
		// the picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startLoggedIn("investor01");
		click(main, R.id.radio_person);
		click(main, R.id.rl_connect);
		Connect connect = (Connect) next(main);
		assertEquals("联系我们", text(connect, R.id.common_titlestr));
		click(connect, R.id.rl_phone);
		// Robolectric records the call intent rather than placing a call, so its action and number
		// can be checked.
		Intent call = shadowOf(connect).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		click(connect, R.id.rl_wechat);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "qianjindai/wechat.png");
		expectToast("保存成功！");
		BufferedImage qr = png(new File("src/main/res/drawable/twoweima.png")), copy = png(saved);
		// The loops run over the source image's size, so a smaller saved copy fails with an
		// out-of-range read.
		for (int x = 0; x < qr.getWidth(); x++) {
			for (int y = 0; y < qr.getHeight(); y++) {
				assertEquals(qr.getRGB(x, y), copy.getRGB(x, y));
			}
		}
	}

	@Test
	public void htmlViewSampleShowsMediaReport() {
		// The HTML view library's own sample activity is built directly, not reached through the
		// app.
		com.obvinia.view.htmlview.MainActivity sample = Robolectric
				.buildActivity(com.obvinia.view.htmlview.MainActivity.class).setup().get();
		String shown = html(sample, R.id.myhtmlview);
		assertTrue(shown, shown.startsWith("<h3>" + store.mediaReports.get(0).title + "</h3>"));
		assertTrue(shown, shown.contains("<p style='font-size:13px'>本报讯　记者从平台获悉。</p>"));
	}
}
