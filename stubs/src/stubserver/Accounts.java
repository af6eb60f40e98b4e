package stubserver;

import static stubserver.PlatformServer.obj;

import stubserver.Store.Member;

/**
 * Stand-in for the lending platform's server, accounts area: log in, register, reset the
 * password, verification codes and agreement pages.
 */
public class Accounts {

	static void register(PlatformServer server) {
		server.route("loginActionApp.action", r -> {
			Member m = r.store.memberByLogin(r.p("account"));
			if (m == null || !m.pwdMd5.equalsIgnoreCase(r.p("password"))) {
				return obj("result", "-1");
			}
			return obj("result", "0", "entity", obj("id", m.id, "personalEntity", obj("id", m.personalId)));
		});
	}
}
