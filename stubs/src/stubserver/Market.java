package stubserver;

import static stubserver.PlatformServer.obj;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.Store.Member;
import stubserver.Store.Project;
import stubserver.Store.RedPacket;
import stubserver.Store.Transfer;

/**
 * Stand-in for the lending platform's server, market area: home highlights, project lists,
 * project and transfer details, investing and buying transfers.
 */
public class Market {

	/** Red packets may pay at most this share of an investment (whole yuan). */
	static final BigDecimal RED_PACKET_SHARE = new BigDecimal("0.01");

	/** A project's term in months (a term counted in days as a share of 30). */
	private static double months(Project p) {
		return p.deadlineType == 1 ? p.deadline : p.deadline / 30.0;
	}

	/** Whether a value falls in the filter's band: 0 = all, band k runs from limit k-1 (included) to limit k. */
	private static boolean band(int choice, double value, double... limits) {
		if (choice <= 0 || choice > limits.length + 1) {
			return true;
		}
		return (choice == 1 || value >= limits[choice - 2]) && (choice > limits.length || value < limits[choice - 1]);
	}

	/** The most the member may pay with red packets on this amount. */
	static int redPacketLimit(BigDecimal amount) {
		return amount.multiply(RED_PACKET_SHARE).setScale(0, RoundingMode.DOWN).intValue();
	}

	static boolean usable(RedPacket p, Member m) {
		return p.memberId == m.id && !p.used
				&& (p.endTime.isEmpty() || !LocalDate.parse(p.endTime).isBefore(LocalDate.now()));
	}

	/** The date of a project's last repayment, or its end date plus its term before plans exist. */
	private static LocalDateTime lastDue(Store s, Project p) {
		return s.where(s.repayPlans, x -> x.projectId == p.id).stream().map(x -> x.dueDate)
				.max(Comparator.naturalOrder())
				.orElse(p.deadlineType == 1 ? p.endDate.plusMonths(p.deadline) : p.endDate.plusDays(p.deadline));
	}

	private static Map<String, Object> detail(Store s, Project p) {
		Member borrower = s.member(p.borrowerId);
		Map<String, Object> base = s.projectJson(p);
		base.put("psnEntity", obj("id", borrower.personalId, "lName", borrower.loginName, "sName", borrower.realName,
				"sEducation", borrower.education, "sCensus", borrower.census, "sMaritalStatu", borrower.marital,
				"workStatu", borrower.work, "sMonthlyIncome", borrower.income, "age", String.valueOf(borrower.age)));
		List<Object> records = s.where(s.investments, i -> i.projectId == p.id).stream()
				.sorted(Comparator.comparing((Store.Investment i) -> i.date).reversed())
				.map(i -> obj("sInvestAmount", Store.money(i.amount), "memberId", i.memberId,
						"memberName", s.member(i.memberId).loginName, "sInvestDate", Store.time(i.date),
						"isAuto", i.isAuto, "investWay", i.investWay))
				.collect(Collectors.toList());
		List<Object> pledges = p.collaterals.stream()
				.map(c -> obj("addrOrBrand", c.addrOrBrand, "countPrice", Store.money(c.price),
						"countPriceStr", Store.money(c.price), "squerOrDate", c.squerOrDate, "pledgeName", c.name,
						"mortgageType", c.mortgageType, "getInDateStr", c.getInDateStr,
						"evaluation", Store.money(c.price), "mortageTypeName", c.typeName, "mortgageRemark", c.remark))
				.collect(Collectors.toList());
		List<Object> guarantees = new ArrayList<>();
		if (p.guaranteeCompany != null) {
			guarantees.add(obj("companInfoEntity", obj("lCmpName", p.guaranteeCompany, "sCmpCapital", p.guaranteeCapital)));
		}
		List<Object> plans = s.where(s.repayPlans, x -> x.projectId == p.id).stream()
				.map(x -> obj("sRepayDate", Store.day(x.dueDate),
						"shouldPayBenXi", Store.money(x.principal.add(x.interest)), "statu", x.statu))
				.collect(Collectors.toList());
		return obj("baseInfo", base, "investRecordList", records, "pledgelist", pledges, "guranteeList", guarantees,
				"repayPlanList", plans,
				"affixAtteshList", p.attestations.stream().map(a -> obj("typeName", a)).collect(Collectors.toList()));
	}

	private static String fail(String reason) {
		return "投资失败," + reason;
	}

	/** The custody page's operation: invest in a project (type 0) or buy a transfer (type 1). */
	private static String invest(PlatformServer.Request r) {
		Store s = r.store;
		Member m = s.member(r.i("memberId"));
		BigDecimal amount = r.money("investMoney");
		if (m == null) {
			return fail("用户不存在");
		}
		if (!m.openAccount || !m.authorized) {
			return fail("尚未开通资金托管或授权");
		}
		if (r.i("type") == 1) {
			Transfer t = s.transfer(r.i("projectId"));
			if (t == null || t.statu != 0 || t.endTime.isBefore(LocalDateTime.now())) {
				return fail("该债权不在转让中");
			}
			if (t.sellerId == m.id) {
				return fail("不能购买自己的债权");
			}
			if (amount.compareTo(t.price) != 0) {
				return fail("债权转让只能一次性全额购买");
			}
			if (m.balance.compareTo(t.price) < 0) {
				return fail("可用余额不足");
			}
			m.balance = m.balance.subtract(t.price);
			Member seller = s.member(t.sellerId);
			seller.balance = seller.balance.add(t.price);
			s.investment(t.investmentId).memberId = m.id;
			t.statu = 2;
			return "投资成功";
		}
		Project p = s.project(r.i("projectId"));
		if (p == null || p.statu != Store.RAISING) {
			return fail("项目不在投标中");
		}
		if (p.borrowerId == m.id) {
			return fail("不能投资自己的借款");
		}
		if (amount.compareTo(p.minInvest) < 0 || amount.compareTo(p.maxInvest) > 0) {
			return fail("投资金额须在" + Store.money(p.minInvest) + "元至" + Store.money(p.maxInvest) + "元之间");
		}
		if (amount.compareTo(s.remaining(p)) > 0) {
			return fail("超过可投金额" + Store.money(s.remaining(p)) + "元");
		}
		List<RedPacket> packets = new ArrayList<>();
		for (String id : r.p("redemlopeIds").split("@")) {
			if (!id.isEmpty()) {
				RedPacket packet = s.redPackets.stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst()
						.orElse(null);
				if (packet == null || !usable(packet, m)) {
					return fail("红包不可用");
				}
				packets.add(packet);
			}
		}
		BigDecimal red = packets.stream().map(x -> x.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
		if (red.compareTo(BigDecimal.valueOf(redPacketLimit(amount))) > 0) {
			return fail("所选红包不能大于" + redPacketLimit(amount) + "元");
		}
		if (m.balance.compareTo(amount.subtract(red)) < 0) {
			return fail("可用余额不足");
		}
		s.invest(m, p, amount, red);
		packets.forEach(x -> {
			x.used = true;
			x.usedTime = Store.day(LocalDateTime.now());
		});
		return "投资成功";
	}

	static void register(PlatformServer server) {
		server.route("getLastProjectInfo.action", r -> {
			Store s = r.store;
			List<Project> featured = s.where(s.projects, p -> p.statu == Store.RAISING && p.type != 8);
			featured.sort(Comparator.comparing((Project p) -> p.startDate).reversed());
			List<Project> pre = s.where(s.projects, p -> p.statu == Store.PREHEAT);
			BigDecimal invested = s.investments.stream().map(i -> i.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal earned = s.incomePlans.stream().filter(i -> i.recvDate != null).map(i -> i.interest)
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			return obj("projectInfoList", featured.stream().limit(2).map(s::projectJson).collect(Collectors.toList()),
					"prelist", (pre.isEmpty() ? featured : pre).stream().map(s::projectJson).collect(Collectors.toList()),
					"preListIsTrue", pre.isEmpty() ? 1 : 0,
					"money", new double[] { earned.doubleValue(), invested.doubleValue() });
		});
		// 新标速投: filters (0 = all) on term, amount, rate, state and type; newest first.
		server.route("getAppInvestList.action", r -> {
			Store s = r.store;
			int[] states = { 0, Store.PREHEAT, Store.RAISING, Store.REPAYING, Store.DONE };
			int statu = r.i("statu"), type = r.i("projectType");
			List<Project> list = s.where(s.projects, p -> p.statu != Store.REVIEW
					&& (type == 0 || p.type == type)
					&& (statu <= 0 || statu >= states.length || p.statu == states[statu])
					&& band(r.i("deadLine"), months(p), 1, 6, 12)
					&& band(r.i("money"), p.amount.doubleValue(), 10000, 50000, 100000)
					&& band(r.i("rate"), p.rate, 1000, 1200, 1500));
			list.sort(Comparator.comparing((Project p) -> p.startDate).reversed());
			return PlatformServer.pageOf("pageCount", "investList", list, r, "pageIndex", s::projectJson);
		});
		// 交易大厅: transfers on sale first, filtered by price and by the months left to the project's end.
		server.route("getAppDealMarket.action", r -> {
			Store s = r.store;
			LocalDateTime now = LocalDateTime.now();
			List<Transfer> list = s.where(s.transfers,
					t -> band(r.i("money"), t.price.doubleValue(), 10000, 50000, 100000, 200000)
							&& band(r.i("deadLine"), ChronoUnit.DAYS.between(now, lastDue(s, s.project(t.projectId))) / 30.0,
									1, 6, 12));
			list.sort(Comparator.comparing((Transfer t) -> t.statu).thenComparing(t -> -t.id));
			return PlatformServer.pageOf("pageCount", "dealList", list, r, "pageIndex", t -> {
				Project p = s.project(t.projectId);
				return obj("id", t.id, "iInvestId", t.investmentId, "iProId", t.projectId,
						"sTransPrincipal", Store.money(t.principal), "jiaoYiAmountStr", Store.money(t.price),
						"iStatu", t.statu, "sEnd", Store.time(t.endTime),
						"sProjectEndDate", Math.max(0, ChronoUnit.DAYS.between(now, lastDue(s, p))) + "天",
						"repaywayStr", Store.REPAY_WAYS[p.repayWay], "projectInfoEntity", obj("projectTitle", p.title));
			});
		});
		server.route("getAppProjectDetail.action", r -> detail(r.store, r.store.project(r.i("projectId"))));
		server.route("getAppDealMarketDetail.action", r -> {
			Store s = r.store;
			Transfer t = s.transfer(r.i("creditorId"));
			boolean onSale = t.statu == 0;
			Map<String, Object> answer = detail(s, s.project(t.projectId));
			answer.put("transEntity", obj("iTransId", t.sellerId, "iStatu", t.statu,
					"sTransPrincipal", Store.money(t.principal), "jiaoYiAmountStr", Store.money(t.price),
					"sEnd", Store.time(t.endTime), "sRate", onSale ? "0.00" : "100.00",
					"sUnInvest", Store.money(onSale ? t.price : BigDecimal.ZERO),
					"sAlready", Store.money(onSale ? BigDecimal.ZERO : t.price)));
			return answer;
		});
		// 投资信息: the amount, what is paid, and (when asked for) the usable red packets and their limit.
		server.route("investComfirmApp.action", r -> {
			Store s = r.store;
			Member m = s.member(r.i("memberId"));
			BigDecimal amount = r.money("investMoney");
			boolean transfer = r.i("type") == 1;
			Transfer t = transfer ? s.transfer(r.i("projectId")) : null;
			Project p = s.project(transfer ? t.projectId : r.i("projectId"));
			boolean offerPackets = !transfer && "2".equals(r.p("extraMoneyHidden"));
			return obj("money", Store.money(amount), "jiaoyiAmount", Store.money(transfer ? t.price : amount),
					"giftMoney", offerPackets ? redPacketLimit(amount) : 0, "baseInfo", obj("projectTitle", p.title),
					"giftList", offerPackets ? s.where(s.redPackets, x -> usable(x, m)).stream()
							.map(x -> obj("id", x.id, "amount", Store.money(x.amount), "name", x.activityStr + "红包"))
							.collect(Collectors.toList()) : new ArrayList<>());
		});
		server.route("frontreAccountsApp.action", r -> PlatformServer.custodyPage(r, "投资", Market::invest));
	}
}
