package stubserver;

import static stubserver.PlatformServer.obj;

import java.math.BigDecimal;

import stubserver.Store.Member;

/**
 * Stand-in for the lending platform's server, money area: personal overview, custody (real name,
 * account, authorisation), recharge, withdraw and bank cards.
 */
public class Money {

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
			return obj("sAccountTotal", Store.money(m.balance.add(m.frozen).add(corpus).add(interest)),
					"sAccountBalance", Store.money(m.balance), "frozenMoney", Store.money(m.frozen),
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
			BigDecimal gifts = s.where(s.redPackets, p -> p.memberId == m.id && !p.used).stream().map(p -> p.amount)
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			return obj("headPic", m.headPic, "trueName", m.realName, "logName", m.loginName,
					"userBalance", Store.money(m.balance),
					"totalBanckCard", String.valueOf(s.where(s.bankCards, c -> c.memberId == m.id).size()),
					"totalBorrowAmount", Store.money(borrowed), "totalInvestAmount", Store.money(invested),
					"totalIntegral", m.points * 100,
					"totalVouchers", String.valueOf(s.where(s.vouchers, v -> v.memberId == m.id && v.statu == 0).size() * 100),
					"giftBalance", Store.money(gifts), "thirdsMark", m.thirdsMark, "thirdPartyMark", m.thirdPartyMark,
					"openSecondDistribute", m.authorized ? "1" : "0");
		});
	}
}
