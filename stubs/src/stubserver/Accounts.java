package stubserver;

import static stubserver.PlatformServer.obj;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store.Member;

/**
 * Stand-in for the lending platform's server, accounts area: log in, register, reset the
 * password, verification codes and agreement pages.
 */
public class Accounts {

	private static String page(String title, String text) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ text + "</p></body></html>";
	}

	static void register(PlatformServer server) {
		server.route("loginActionApp.action", r -> {
			Member m = r.store.memberByLogin(r.p("account"));
			if (m == null || !m.pwdMd5.equalsIgnoreCase(r.p("password"))) {
				return obj("result", "-1");
			}
			// A member with no personal record (personalId 0) has no personalEntity.
			return obj("result", "0", "entity",
					obj("id", m.id, "personalEntity", m.personalId == 0 ? null : obj("id", m.personalId)));
		});
		// 1: a member has that phone, 0: no such referrer.
		server.route("judgeInviteNo.action", r -> byPhone(r.store, r.p("inviteNo")) == null ? "0" : "1");
		// 0: free, 1: name taken, 2: phone taken, 3: e-mail taken.
		server.route("validateInfoApp.action", r -> {
			Store s = r.store;
			if (!s.where(s.members, m -> m.loginName.equalsIgnoreCase(r.p("name"))).isEmpty()) {
				return "1";
			}
			if (byPhone(s, r.p("phone")) != null) {
				return "2";
			}
			return s.where(s.members, m -> m.email.equalsIgnoreCase(r.p("email"))).isEmpty() ? "0" : "3";
		});
		// result 0: no code issued (or expired), 1: wrong code, 2: registered, with the rewards in tipList.
		server.route("appReg.action", r -> {
			Store s = r.store;
			String target = r.i("type") == 2 ? r.p("email") : r.p("phone");
			int checked = s.checkCode(target, r.session, r.p("validateCode"));
			List<Object> tips = new ArrayList<>();
			if (checked != 2) {
				return obj("result", String.valueOf(checked), "tipList", tips);
			}
			Member m = new Member();
			m.id = s.nextId();
			m.personalId = 1000 + m.id;
			m.loginName = r.p("name");
			m.pwdMd5 = r.p("pwd").toLowerCase();
			m.phone = r.p("phone");
			m.email = r.p("email");
			Member referrer = byPhone(s, r.p("investPhone"));
			m.referrerId = referrer == null ? 0 : referrer.id;
			s.members.add(m);
			Store.RedPacket gift = s.addRedPacket(m, 1, "注册", "10", Store.day(LocalDateTime.now().plusDays(30)), false);
			tips.add(obj("SRemark1", "注册送" + gift.amount + "元红包，有效期至" + gift.endTime));
			return obj("result", "2", "tipList", tips);
		});
		// [phone, e-mail] of the member, or [null, null] when there is no such member.
		server.route("getAppPhoneByUserName.action", r -> {
			Member m = r.store.memberByLogin(r.p("username"));
			return m == null ? Arrays.asList(null, null) : Arrays.asList(m.phone, m.email);
		});
		// 0: password changed, 2: wrong code, 1: no code, or the phone/e-mail is not the member's.
		server.route("saveAppBaseInfo.action", r -> {
			Member m = r.store.memberByLogin(r.p("username"));
			String to = r.p("connectNo");
			if (m == null || !(r.i("way") == 2 ? m.email.equalsIgnoreCase(to) : m.phone.equals(to))) {
				return "1";
			}
			int checked = r.store.checkCode(to, r.session, r.p("validatecode"));
			if (checked != 2) {
				return checked == 1 ? "2" : "1";
			}
			m.pwdMd5 = r.p("newpwd").toLowerCase();
			return "0";
		});
		server.route("sendAppValidateCode.action", r -> {
			String target = r.i("type") == 2 ? r.p("email") : r.p("phone");
			if (target.isEmpty()) {
				return "发送失败";
			}
			r.store.sendCode(target, r.session, r.i("type"));
			return "0";
		});
		// Codes expire by time; nothing identifies whose code to clear.
		server.route("clearAppValidateCode.action", r -> "0");
		server.route("regagreement.jsp", r -> page("注册协议", "用户在本平台注册即表示同意遵守平台的各项服务规则。"));
		server.route("Loanagreement.jsp", r -> page("借款协议范本", "出借人与借款人就借款金额、利率、期限及还款方式达成如下约定。"));
		server.route("transferagreement.jsp", r -> page("债权转让协议范本", "转让人将其持有的债权转让给受让人，受让人支付转让价款。"));
		server.route("getLoanProtocol.action", r -> {
			Store.Project p = r.store.project(r.i("projectId"));
			Member borrower = r.store.member(p.borrowerId);
			return page("借款协议", "项目：" + p.title + "；借款人：" + borrower.realName + "；借款金额："
					+ Store.money(p.amount) + "元；期限：" + p.deadline + r.store.unit(p) + "；还款方式："
					+ Store.REPAY_WAYS[p.repayWay] + "。");
		});
	}

	private static Member byPhone(Store s, String phone) {
		return phone.isEmpty() ? null : s.where(s.members, m -> m.phone.equals(phone)).stream().findFirst().orElse(null);
	}
}
