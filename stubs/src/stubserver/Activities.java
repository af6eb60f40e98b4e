package stubserver;

import static stubserver.PlatformServer.obj;
import static stubserver.PlatformServer.pageOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubserver.Store.Area;
import stubserver.Store.Commodity;
import stubserver.Store.Exchange;
import stubserver.Store.Member;

/**
 * Stand-in for the lending platform's server, activities area: sign-in, news, lucky-draw winners, the points mall and media reports.
 */
public class Activities {
	/** Points a daily sign-in earns. */
	static final int SIGN_IN_POINTS = 10;
	/** The mall's price filters by code (pageNumber): all, under 100, 100-200, 200-300, 500-1000, 1000-2000, over 2000. */
	static final IntPredicate[] PRICE_FILTERS = { p -> true, p -> p < 100, p -> p >= 100 && p <= 200,
			p -> p >= 200 && p <= 300, p -> p >= 500 && p <= 1000, p -> p >= 1000 && p <= 2000, p -> p > 2000 };

	static boolean signedToday(Member m) {
		return m.lastSignTime.startsWith(Store.day(LocalDateTime.now()));
	}

	static String areaName(Store s, int id) {
		return s.areas.stream().filter(a -> a.id == id).map(a -> a.name).findFirst().orElse("");
	}

	/** A commodity's picture: a plain PNG in one colour. */
	static byte[] picture(int rgb) {
		BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static void register(PlatformServer server) {
		for (Commodity c : server.store.commodities) {
			server.route(c.logUrl.substring(c.logUrl.lastIndexOf('/') + 1), r -> picture(0x3366cc + c.id));
		}
		server.route("getSignInInfo.action", r -> {
			Member m = r.store.member(r.i("memberId"));
			if (m == null) {
				return obj();
			}
			return obj("memberSignIn", obj("times", m.signTimes, "createTimeStr", m.lastSignTime,
					"checkStatu", signedToday(m) ? 1 : 0, "myIntegralCount", m.points * 100));
		});
		server.route("signIn.action", r -> {
			Member m = r.store.member(r.i("memberId"));
			if (m == null) {
				return "1";
			}
			if (signedToday(m)) {
				return "2";
			}
			LocalDateTime now = LocalDateTime.now().withNano(0);
			m.signTimes++;
			m.lastSignTime = Store.time(now);
			m.points += SIGN_IN_POINTS;
			r.store.addPoints(m, "签到", SIGN_IN_POINTS, now);
			return "0";
		});
		server.route("getAppNews.action", r -> pageOf("pageCount", "newsList", r.store.news, r, "currcntPage",
				n -> obj("name", n.name, "context1", n.context1, "source", n.source, "time", n.time)));
		server.route("getPrizeList.action", r -> obj("prizeList", r.store.winners.stream()
				.map(w -> obj("memberLog", w[0], "prizeName2", w[1])).collect(Collectors.toList())));
		server.route("getAppCommondity.action", r -> {
			int code = r.i("pageNumber");
			IntPredicate price = code >= 0 && code < PRICE_FILTERS.length ? PRICE_FILTERS[code] : PRICE_FILTERS[0];
			return obj("integralList", r.store.commodities.stream().filter(c -> price.test(c.needIntegral))
					.map(c -> obj("id", c.id, "name", c.name, "needIntegral", String.valueOf(c.needIntegral),
							"logUrl", c.logUrl, "discrib", c.discrib))
					.collect(Collectors.toList()));
		});
		server.route("getArea.action", r -> {
			List<Area> areas = r.store.where(r.store.areas, a -> a.parentId == r.i("parentId"));
			return obj("areaList", areas.stream().map(a -> obj("id", a.id, "sMaritalName", a.name))
					.collect(Collectors.toList()));
		});
		server.route("appCommondityExchange.action", r -> {
			Store s = r.store;
			Member m = s.member(r.i("memberId"));
			Commodity c = s.commodities.stream().filter(x -> x.id == r.i("productId")).findFirst().orElse(null);
			int num = r.i("productNum");
			if (m == null || c == null || num <= 0 || r.p("address").isEmpty()) {
				return "2";
			}
			int need = c.needIntegral * num;
			if (m.points < need) {
				return "3";
			}
			m.points -= need;
			Exchange e = new Exchange();
			e.id = s.nextId();
			e.memberId = m.id;
			e.commodityId = c.id;
			e.num = num;
			e.integral = need;
			e.orderno = "DH" + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + e.id;
			e.name = r.p("name");
			e.address = r.p("address");
			e.phone = r.p("phone");
			e.province = areaName(s, r.i("province"));
			e.city = areaName(s, r.i("city"));
			e.appDate = Store.day(LocalDateTime.now());
			s.exchanges.add(0, e);
			return "1";
		});
		server.route("GetMediaReportssByIdApp.action", r -> obj("entity", r.store.mediaReports.stream()
				.filter(x -> x.id == r.i("id")).map(x -> obj("title", x.title, "content", x.content)).findFirst()
				.orElse(null)));
	}
}
