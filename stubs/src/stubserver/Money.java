package stubserver;

import static stubserver.PlatformServer.custodyPage;
import static stubserver.PlatformServer.obj;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store.Area;
import stubserver.Store.BankCard;
import stubserver.Store.Member;
import stubserver.Store.Withdrawal;

/**
 * Stand-in for the lending platform's server, money area: personal overview, custody (real name,
 * account, authorisation), recharge, withdraw and bank cards.
 */
public class Money {
	/** Withdrawal fee: the custody provider takes 0.2 % of the amount, at least 2.00; the platform pays 1.00 of it. */
	static final BigDecimal FEE_RATE = new BigDecimal("0.002"), FEE_MIN = new BigDecimal("2.00"),
			FEE_SUBSIDY = new BigDecimal("1.00");

	/** The whole fee, the member's part and the platform's part of a withdrawal. */
	static BigDecimal[] fee(BigDecimal amount) {
		BigDecimal all = amount.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP).max(FEE_MIN);
		return new BigDecimal[] { all, all.subtract(FEE_SUBSIDY), FEE_SUBSIDY };
	}

	/** Money that is the member's but can't be used: bids on projects still raising, withdrawals under way. */
	static BigDecimal frozen(Store s, Member m) {
		BigDecimal bids = s.where(s.investments, i -> i.memberId == m.id && s.project(i.projectId).statu == Store.RAISING)
				.stream().map(i -> i.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal out = s.where(s.withdrawals, w -> w.memberId == m.id && w.pending).stream().map(w -> w.amount)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		return m.frozen.add(bids).add(out);
	}

	static Object areas(List<Area> list, int parentId) {
		return list.stream().filter(a -> a.parentId == parentId).map(a -> obj("id", a.id, "sMaritalName", a.name))
				.collect(Collectors.toList());
	}

	static String bankName(Store s, int bankId) {
		return s.banks.stream().filter(b -> b.id == bankId).map(b -> b.name).findFirst().orElse("");
	}

	static BankCard card(Store s, int memberId, int cardId) {
		return s.bankCards.stream().filter(c -> c.id == cardId && c.memberId == memberId).findFirst().orElse(null);
	}

	static void register(PlatformServer server) {
		server.route("findMemberVarifyInfo.action", r -> {
			Member m = r.store.member(r.i("memberId"));
			return obj("thirdAccount", m.openAccount ? 1 : 0, "isOpenAccount", m.openAccount ? 1 : 0,
					"isOpenShouQuan", m.authorized ? 1 : 0);
		});
		server.route("GetPersonalMemberBaseInfo.action", r -> {
			Member m = r.store.member(r.i("memberId"));
			return obj("entity", obj("sName", m.realName, "sPhone", m.phone));
		});
		server.route("calMemberTotalMoneyInfo.action", r -> {
			Store s = r.store;
			Member m = s.member(r.i("memberId"));
			BigDecimal corpus = BigDecimal.ZERO, interest = BigDecimal.ZERO;
			BigDecimal repayCorpus = BigDecimal.ZERO, repayInterest = BigDecimal.ZERO, overdue = BigDecimal.ZERO;
			for (Store.IncomePlan p : s.where(s.incomePlans, p -> p.recvDate == null
					&& s.investment(p.investmentId).memberId == m.id)) {
				corpus = corpus.add(p.principal);
				interest = interest.add(p.interest);
			}
			for (Store.RepayPlan p : s.where(s.repayPlans, p -> p.statu != 2 && s.project(p.projectId).borrowerId == m.id)) {
				repayCorpus = repayCorpus.add(p.principal);
				repayInterest = repayInterest.add(p.interest);
				overdue = overdue.add(p.overdue);
			}
			BigDecimal frozen = frozen(s, m);
			return obj("sAccountTotal", Store.money(m.balance.add(frozen).add(corpus).add(interest)),
					"sAccountBalance", Store.money(m.balance), "frozenMoney", Store.money(frozen),
					"sCorpus", Store.money(corpus), "sInterest", Store.money(interest),
					"sRepayCorpus", Store.money(repayCorpus), "sRepayInterest", Store.money(repayInterest),
					"sOverdue", Store.money(overdue));
		});
		server.route("GetHomeInfo.action", r -> {
			Store s = r.store;
			Member m = s.member(r.i("memberId"));
			BigDecimal borrowed = s.where(s.projects, p -> p.borrowerId == m.id && p.statu >= Store.FULL
					&& p.statu <= Store.DONE).stream().map(p -> p.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal invested = s.where(s.investments, i -> i.memberId == m.id).stream().map(i -> i.amount)
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			BigDecimal gifts = s.where(s.redPackets, p -> Market.usable(p, m)).stream().map(p -> p.amount)
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			return obj("headPic", m.headPic, "trueName", m.realName, "logName", m.loginName,
					"userBalance", Store.money(m.balance),
					"totalBanckCard", String.valueOf(s.where(s.bankCards, c -> c.memberId == m.id).size()),
					"totalBorrowAmount", Store.money(borrowed), "totalInvestAmount", Store.money(invested),
					"totalIntegral", m.points * 100,
					"totalVouchers", String.valueOf(s.where(s.vouchers, v -> v.memberId == m.id && Records.statu(v) == 0).size() * 100),
					"giftBalance", Store.money(gifts), "thirdsMark", m.thirdsMark, "thirdPartyMark", m.thirdPartyMark,
					"openSecondDistribute", m.authorized ? "1" : "0");
		});

		// ------------------------------------------------ real name, custody account, authorisation
		server.route("getVeriIdCardInfoApp.action", r -> {
			Member m = r.store.member(r.i("memberId"));
			return obj("idCardInfo", obj("value1", m.realName.isEmpty() ? "null" : m.realName,
					"value2", m.idCard.isEmpty() ? "null" : m.idCard));
		});
		server.route("identityAuthenticationApp.action", r -> {
			Member m = r.store.member(r.i("memberId"));
			String name = r.p("realName"), idCard = r.p("idCard").toUpperCase();
			if (m == null || m.personalId != r.i("personalId") || !name.matches("[\\u4e00-\\u9fa5·]{2,15}")
					|| !idCard.matches("\\d{15}|\\d{17}[\\dX]")) {
				return obj("attchPath", "1");
			}
			if (r.store.members.stream().anyMatch(o -> o != m && o.idCard.equalsIgnoreCase(idCard))) {
				return obj("attchPath", "9");
			}
			m.realName = name;
			m.idCard = idCard;
			return obj("attchPath", "添加身份证认证成功！");
		});
		server.route("OpenThirdAccountApp.action", r -> custodyPage(r, "开通托管账户", q -> {
			Member m = q.store.member(q.i("memberId"));
			if (m.idCard.isEmpty()) {
				return "开户失败，未绑定身份证号！";
			}
			if (m.openAccount) {
				return "开户失败，已开通托管账户";
			}
			m.openAccount = true;
			m.thirdPartyMark = "QJD" + m.id;
			m.thirdsMark = "M" + m.id;
			return "开户成功";
		}));
		server.route("frontreAuthorizeApp.action", r -> custodyPage(r, "授权二次分配", q -> {
			Member m = q.store.member(q.i("memberId"));
			if (!m.openAccount) {
				return "授权失败，未开通托管账户";
			}
			if (!m.thirdsMark.equals(q.p("mark"))) {
				return "授权失败，托管账户标识不符";
			}
			if (m.authorized) {
				return "授权失败，已授权二次分配";
			}
			m.authorized = true;
			return "授权成功！";
		}).replace("<button type=\"submit\">", "<button type=\"submit\" onclick=\"return confirm('确认授权平台二次分配资金？')\">"));

		// ------------------------------------------------ recharge and withdraw
		server.route("frontreRechargeApp.action", r -> custodyPage(r, "充值", q -> {
			Member m = q.store.member(q.i("memberId"));
			BigDecimal money = q.money("money");
			if (!m.openAccount) {
				return "充值失败,未开通托管账户";
			}
			if (money.signum() <= 0) {
				return "充值失败,充值金额有误";
			}
			m.balance = m.balance.add(money);
			return "充值成功";
		}));
		server.route("getAppFeeMoney.action", r -> {
			BigDecimal amount = r.money("tixianPrice");
			if (amount.signum() <= 0) {
				return "金额有误";
			}
			BigDecimal[] fee = fee(amount);
			return Store.money(fee[0]) + "," + Store.money(fee[1]) + "," + Store.money(fee[2]);
		});
		server.route("checkPhoneVerifyApp.action", r -> r.store.checkCode("", r.session, r.p("verificationCode")) == 2 ? "0" : "-1");
		server.route("frontreWithdrawalsApp.action", r -> custodyPage(r, "提现", q -> {
			Store s = q.store;
			Member m = s.member(q.i("memberId"));
			BigDecimal amount = q.money("tixianPrice");
			BankCard card = card(s, m.id, q.i("checkid"));
			BigDecimal[] fee = fee(amount);
			if (card == null) {
				return "提现失败,银行卡不存在";
			}
			if (amount.compareTo(fee[1]) <= 0) {
				return "提现失败,提现金额须大于手续费";
			}
			if (amount.compareTo(m.balance) > 0) {
				return "提现失败,可用余额不足";
			}
			Withdrawal w = new Withdrawal();
			w.id = s.nextId();
			w.memberId = m.id;
			w.cardId = card.id;
			w.amount = amount;
			w.fee = fee[1];
			s.withdrawals.add(w);
			m.balance = m.balance.subtract(amount);
			return "提现成功";
		}));

		// ------------------------------------------------ bank cards
		server.route("GetMemberBankListApp.action", r -> obj("bankCardList", r.store.where(r.store.bankCards,
				c -> c.memberId == r.i("memberId")).stream().map(c -> obj("id", c.id, "sBankName", bankName(r.store, c.bankId),
						"sBankNo", c.cardNo.substring(0, 4) + " **** **** " + c.cardNo.substring(c.cardNo.length() - 4)))
				.collect(Collectors.toList())));
		server.route("PreAddBankCard.action", r -> obj("bankCodeList", areas(r.store.banks, 0),
				"bankAreaList", areas(r.store.areas, r.i("preId")), "memberTrueName", r.store.member(r.i("memberId")).realName));
		server.route("GetBankAreaList.action", r -> obj("bankAreaList", areas(r.store.areas, r.i("preId"))));
		server.route("AddMemberBankInfo.action", r -> {
			Store s = r.store;
			String no = r.p("cardNo").replace(" ", "");
			Area city = s.areas.stream().filter(a -> a.id == r.i("cityId")).findFirst().orElse(null);
			if (s.member(r.i("memberId")) == null || bankName(s, r.i("bankId")).isEmpty() || city == null
					|| city.parentId != r.i("Province") || r.p("Branch").isEmpty() || !no.matches("\\d{12,19}")) {
				return "1";
			}
			if (s.bankCards.stream().anyMatch(c -> c.cardNo.equals(no))) {
				return "2";
			}
			BankCard c = new BankCard();
			c.id = s.nextId();
			c.memberId = r.i("memberId");
			c.bankId = r.i("bankId");
			c.provinceId = city.parentId;
			c.cityId = city.id;
			c.cardNo = no;
			c.branch = r.p("Branch");
			s.bankCards.add(c);
			return "0";
		});
		server.route("DeleteBankCard.action", r -> {
			Store s = r.store;
			BankCard c = card(s, r.i("memberId"), r.i("bankId"));
			if (c == null) {
				return "0";
			}
			if (s.withdrawals.stream().anyMatch(w -> w.cardId == c.id && w.pending)) {
				return "-2";
			}
			s.bankCards.remove(c);
			return "1";
		});
	}
}
