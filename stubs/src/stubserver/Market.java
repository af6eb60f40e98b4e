package stubserver;

import static stubserver.PlatformServer.obj;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store.Project;

/**
 * Stand-in for the lending platform's server, market area: home highlights, project lists,
 * project and transfer details, investing and buying transfers.
 */
public class Market {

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
	}
}
