package stubserver;

import static stubserver.PlatformServer.obj;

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
			return obj("result", "0", "entity", obj("id", m.id, "personalEntity", obj("id", m.personalId)));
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
}
