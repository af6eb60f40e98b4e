package stubserver;

import static stubserver.PlatformServer.custodyPage;
import static stubserver.PlatformServer.obj;
import static stubserver.PlatformServer.pageOf;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.PlatformServer.Request;
import stubserver.Store.Commodity;
import stubserver.Store.Exchange;
import stubserver.Store.IncomePlan;
import stubserver.Store.Investment;
import stubserver.Store.PointRecord;
import stubserver.Store.Project;
import stubserver.Store.RepayPlan;
import stubserver.Store.Voucher;

/**
 * Stand-in for the lending platform's server, records area: investment, income, loan and repayment records, red packets, vouchers and points.
 */
public class Records {
	/** The points query popup sends dates such as 2026-3-5 (no zero padding). */
	private static final DateTimeFormatter QUERY_DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

	static void register(PlatformServer server) {
		server.route("GetInvestRecordListApp.action", r -> {
			Store s = r.store;
			List<Investment> mine = newestFirst(s.where(s.investments, i -> i.memberId == r.i("memberId")));
			return pageOf("pagecount", "list", mine, r, "currcntPage", i -> obj("projectId", i.projectId,
					"sValidAmount", Store.money(i.amount), "sInvestDate", Store.time(i.date),
					"projectInfoEntity", s.projectJson(s.project(i.projectId))));
		});
		server.route("GetInvestProjectByStatuApp.action", r -> {
			Store s = r.store;
			// statu 3 回收中, 4 已结清, 0 投标中/满标, 1 已流标
			int statu = r.i("statu");
			Predicate<Project> inTab = p -> statu == 3 ? p.statu == Store.REPAYING : statu == 4 ? p.statu == Store.DONE
					: statu == 0 ? p.statu == Store.RAISING || p.statu == Store.FULL : statu == 1 && p.statu == Store.FAILED;
			List<Investment> mine = newestFirst(s.where(s.investments, i -> i.memberId == r.i("memberId")
					&& inTab.test(s.project(i.projectId))));
			return pageOf("pagecount", "list", mine, r, "currcntPage", i -> obj("id", i.id, "projectId", i.projectId,
					"sInvestAmount", Store.money(i.amount), "sInvestDate", Store.time(i.date),
					"projectInfoEntity", s.projectJson(s.project(i.projectId))));
		});
		server.route("getAppInvestIncome.action", r -> {
			List<IncomePlan> plans = r.store.where(r.store.incomePlans, p -> p.investmentId == r.i("investId"));
			plans.sort(Comparator.comparingInt(p -> p.period));
			return obj("investList", plans.stream().map(p -> obj("sDRecvPrincipal", Store.money(p.principal),
					"sDRecvPrincipalStr", Store.money(p.principal), "sDRecvInterest", Store.money(p.interest),
					"sDRecvInterestStr", Store.money(p.interest), "sDRecvMaxTimeStr", Store.day(p.dueDate),
					"recvTimeStr", Store.time(p.recvDate))).collect(Collectors.toList()));
		});
		server.route("getAppMyLoanList.action", r -> {
			Store s = r.store;
			// statu 1 审核中, 7 还款中, 2 融资中, 4 已完成
			int statu = r.i("statu");
			Predicate<Project> inTab = p -> statu == 1 ? p.statu == Store.REVIEW : statu == 7 ? p.statu == Store.REPAYING
					: statu == 2 ? p.statu == Store.RAISING || p.statu == Store.FULL : statu == 4 && p.statu == Store.DONE;
			List<Project> mine = s.where(s.projects, p -> p.borrowerId == r.i("memberId") && inTab.test(p));
			mine.sort(Comparator.comparing((Project p) -> p.recordDate).reversed());
			if (statu == 1) {
				return pageOf("pageCount", "projectAppRecordList", mine, r, "currcntPage", p -> obj("projectTitle",
						p.title, "amount", Store.money(p.amount), "repayWay", p.repayWay, "deadlineType", p.deadlineType,
						"deadline", String.valueOf(p.deadline), "recordDate", Store.time(p.recordDate), "repayRate", p.rate));
			}
			return pageOf("pageCount", "projectInfoList", mine, r, "currcntPage", s::projectJson);
		});
		server.route("getAppRepayPlay.action", r -> {
			Store s = r.store;
			Project p = s.project(r.i("projectId"));
			if (p == null || p.borrowerId != r.i("memberId")) {
				return obj("loanRepayList", new Object[0], "isShowTqPayBtn", 0);
			}
			List<RepayPlan> unpaid = s.unpaid(p.id);
			List<RepayPlan> plans = s.where(s.repayPlans, x -> x.projectId == p.id);
			return obj("loanRepayList", plans.stream().map(x -> obj("id", x.id, "projectId", p.id, "sProName", p.title,
					"sRepayDate", Store.day(x.dueDate), "statu", x.statu, "planSearize", x.period,
					"sRepayOverDue", Store.money(x.overdue), "sSdRepayInterest", Store.money(x.interest),
					"sSdRepayFrincipal", Store.money(x.principal), "allMoney", Store.money(total(x)),
					"isCanRepay", !unpaid.isEmpty() && x == unpaid.get(0) ? 1 : 0, "sRealRepayDate", Store.time(x.paidDate),
					"isCompensatory", 0)).collect(Collectors.toList()),
					"isShowTqPayBtn", p.statu == Store.REPAYING && !unpaid.isEmpty() ? 1 : 0);
		});
		server.route("frontreTransferAccountsHKApp.action", r -> custodyPage(r, "还款", q -> {
			Store s = q.store;
			RepayPlan plan = s.repayPlans.stream().filter(x -> x.id == q.i("repayid")).findFirst().orElse(null);
			if (plan == null || plan.statu == 2) {
				return "还款失败，该期无需还款";
			}
			if (s.unpaid(plan.projectId).get(0) != plan) {
				return "还款失败，请按日期依次还款";
			}
			if (s.member(s.project(plan.projectId).borrowerId).balance.compareTo(total(plan)) < 0) {
				return "还款失败，账户余额不足";
			}
			s.pay(plan);
			return "还款成功";
		}));
		server.route("getHKTQAppDate.action", r -> {
			Store s = r.store;
			Map<String, BigDecimal> due = settlement(s, s.project(r.i("projectId")));
			return obj("currentBenXi", Store.money(due.get("current")), "leftBenJin", Store.money(due.get("left")),
					"yuqiFee", Store.money(due.get("fee")), "totalPay", Store.money(due.get("total")),
					"accountMoney", Store.money(s.member(r.i("memberId")).balance));
		});
		server.route("frontreTransferAccountsHKTQApp.action", r -> custodyPage(r, "提前还款", q -> {
			Store s = q.store;
			Project p = s.project(q.i("proid"));
			if (p == null || p.statu != Store.REPAYING || s.unpaid(p.id).isEmpty()) {
				return "提前还款失败，该借款没有待还的款项";
			}
			if (s.member(p.borrowerId).balance.compareTo(settlement(s, p).get("total")) < 0) {
				return "提前还款失败，账户余额不足";
			}
			// The current instalment is paid in full; later ones repay their principal only.
			List<RepayPlan> unpaid = s.unpaid(p.id);
			for (RepayPlan plan : unpaid.subList(1, unpaid.size())) {
				plan.interest = BigDecimal.ZERO;
				for (IncomePlan in : s.where(s.incomePlans, x -> x.period == plan.period
						&& s.investment(x.investmentId).projectId == p.id)) {
					in.interest = BigDecimal.ZERO;
				}
			}
			unpaid.forEach(s::pay);
			return "提前还款成功";
		}));
		server.route("getRegPackage.action", r -> {
			Store s = r.store;
			boolean used = r.i("statu") == 1;
			return pageOf("pageCount", "redPackageList", s.where(s.redPackets, p -> p.memberId == r.i("memberId")
					&& p.used == used), r, "currcntPage", p -> obj("amount", Store.money(p.amount),
							"activityStr", p.activityStr, "endTime", used ? p.usedTime : p.endTime, "activity", p.activity));
		});
		server.route("getAppVouchers.action", r -> {
			Store s = r.store;
			return pageOf("pageCount", "voucherList", s.where(s.vouchers, v -> v.memberId == r.i("memberId")
					&& statu(v) == r.i("statu")), r, "currcntPage", v -> obj("activity", v.activity, "activityStr",
							v.activityStr, "endTimeStr", v.statu == 1 ? v.usedTime : v.endTime));
		});
		server.route("getAppIntegeral.action", r -> {
			Store s = r.store;
			int memberId = r.i("memberId");
			if (r.i("statu") == 1) {
				List<PointRecord> earned = s.where(s.pointRecords, p -> p.memberId == memberId && inRange(r, p.date));
				return pageOf("pageCount", "integeralList", earned, r, "currcntPage", p -> obj("activityStr",
						p.activityStr, "amount", String.valueOf(p.amount), "dateStr", p.date));
			}
			List<Exchange> exchanged = s.where(s.exchanges, e -> e.memberId == memberId && inRange(r, e.appDate));
			exchanged.sort(Comparator.comparing((Exchange e) -> e.appDate).reversed());
			return pageOf("pageCount", "exchangeIntegeralList", exchanged, r, "currcntPage", e -> {
				Commodity g = s.commodities.stream().filter(c -> c.id == e.commodityId).findFirst().get();
				// The app puts its upload/ prefix before picUrl itself.
				return obj("integral", String.valueOf(e.integral), "appDateStr", e.appDate, "orderno", e.orderno,
						"company", e.company, "dealDateStr", e.dealDate, "picUrl", g.logUrl.replaceFirst("^upload/", ""),
						"integralEntity", obj("id", g.id, "name", g.name, "needIntegral", String.valueOf(g.needIntegral),
								"logUrl", g.logUrl, "discrib", g.discrib));
			});
		});
	}

	/** 0 未使用, 1 已使用, 2 已过期 (an unused voucher past its end date has expired). */
	static int statu(Voucher v) {
		return v.statu == 0 && v.endTime.compareTo(Store.day(java.time.LocalDateTime.now())) < 0 ? 2 : v.statu;
	}

	private static List<Investment> newestFirst(List<Investment> list) {
		list.sort(Comparator.comparing((Investment i) -> i.date).reversed());
		return list;
	}

	private static BigDecimal total(RepayPlan plan) {
		return plan.principal.add(plan.interest).add(plan.overdue);
	}

	/**
	 * Settling a loan early: the current instalment in full, the principal of the later ones and
	 * every unpaid overdue fee.
	 */
	private static Map<String, BigDecimal> settlement(Store s, Project p) {
		BigDecimal current = BigDecimal.ZERO, left = BigDecimal.ZERO, fee = BigDecimal.ZERO;
		List<RepayPlan> unpaid = p == null ? List.of() : s.unpaid(p.id);
		for (int i = 0; i < unpaid.size(); i++) {
			RepayPlan plan = unpaid.get(i);
			if (i == 0) {
				current = plan.principal.add(plan.interest);
			} else {
				left = left.add(plan.principal);
			}
			fee = fee.add(plan.overdue);
		}
		return Map.of("current", current, "left", left, "fee", fee, "total", current.add(left).add(fee));
	}

	/**
	 * Whether a record's date (yyyy-MM-dd) lies in the query's sTime..eTime range and within its
	 * last "month" months, where these were sent.
	 */
	private static boolean inRange(Request r, String date) {
		LocalDate day = LocalDate.parse(date.substring(0, 10));
		try {
			return (r.p("sTime").isEmpty() || !day.isBefore(LocalDate.parse(r.p("sTime"), QUERY_DAY)))
					&& (r.p("eTime").isEmpty() || !day.isAfter(LocalDate.parse(r.p("eTime"), QUERY_DAY)))
					&& (r.p("month").isEmpty() || !day.isBefore(LocalDate.now().minusMonths(r.i("month"))));
		} catch (java.time.format.DateTimeParseException e) {
			return true;
		}
	}
}
