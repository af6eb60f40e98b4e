package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the lending platform's server: its in-memory state, seeded at start, and the
 * rules that several endpoints share (money, project progress, repayment and income plans).
 */
public class Store {
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/** Project states; the app reads -1 as preheat, 0 as raising and the rest as closed. */
	public static final int REVIEW = -2, PREHEAT = -1, RAISING = 0, FULL = 1, REPAYING = 2, DONE = 3, FAILED = 4;
	public static final String[] REPAY_WAYS = { "等额本息", "先息后本", "到期还本付息" };

	public static class Member {
		public int id, personalId, referrerId, points, signTimes;
		public String loginName, pwdMd5, phone, email, realName = "", idCard = "", headPic = "";
		public String thirdPartyMark = "", thirdsMark = "", lastSignTime = "";
		public boolean openAccount, authorized;
		public BigDecimal balance = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
		public String education = "本科", census = "北京", marital = "已婚", work = "工薪", income = "10000-20000";
		public int age = 35;
	}

	public static class Collateral {
		public int mortgageType;
		public String typeName, name, addrOrBrand, squerOrDate, getInDateStr, remark;
		public BigDecimal price;
	}

	public static class Project {
		public int id, borrowerId, type, rate, deadline, deadlineType = 1, repayWay, statu;
		public String title, typeName, use, repaySource, description, guaranteeCompany, guaranteeCapital;
		public BigDecimal amount, raised = BigDecimal.ZERO, minInvest, maxInvest;
		public LocalDateTime recordDate, startDate, endDate;
		public List<Collateral> collaterals = new ArrayList<>();
		public List<String> attestations = new ArrayList<>();
	}

	public static class Investment {
		public int id, memberId, projectId, isAuto, investWay;
		public BigDecimal amount, redPacket = BigDecimal.ZERO;
		public LocalDateTime date;
	}

	public static class RepayPlan {
		public int id, projectId, period, statu;
		public BigDecimal principal, interest, overdue = BigDecimal.ZERO;
		public LocalDateTime dueDate, paidDate;
	}

	public static class IncomePlan {
		public int id, investmentId, period;
		public BigDecimal principal, interest;
		public LocalDateTime dueDate, recvDate;
	}

	public static class Transfer {
		public int id, investmentId, projectId, sellerId, statu;
		public BigDecimal principal, price;
		public LocalDateTime endTime;
	}

	public static class RedPacket {
		public int id, memberId, activity;
		public String activityStr, endTime = "", usedTime;
		public BigDecimal amount;
		public boolean used;
	}

	public static class Voucher {
		public int id, memberId, activity, statu;
		public String activityStr, endTime, usedTime;
	}

	public static class PointRecord {
		public int memberId, amount;
		public String activityStr, date;
	}

	public static class Exchange {
		public int id, memberId, commodityId, num, integral;
		public String orderno, name, address, phone, province, city, appDate, company = "", dealDate = "null";
	}

	public static class Commodity {
		public int id, needIntegral;
		public String name, logUrl, discrib;
	}

	public static class News {
		public String name, context1, source, time;
	}

	public static class MediaReport {
		public int id;
		public String title, content;
	}

	public static class Area {
		public int id, parentId;
		public String name;
	}

	public static class BankCard {
		public int id, memberId, bankId, provinceId, cityId;
		public String cardNo, branch;
	}

	public static class Withdrawal {
		public int id, memberId, cardId;
		public BigDecimal amount, fee;
		public boolean pending = true;
	}

	public static class Code {
		public String code;
		public int type;
		public long expires;
	}

	public final List<Member> members = new ArrayList<>();
	public final List<Project> projects = new ArrayList<>();
	public final List<Investment> investments = new ArrayList<>();
	public final List<RepayPlan> repayPlans = new ArrayList<>();
	public final List<IncomePlan> incomePlans = new ArrayList<>();
	public final List<Transfer> transfers = new ArrayList<>();
	public final List<RedPacket> redPackets = new ArrayList<>();
	public final List<Voucher> vouchers = new ArrayList<>();
	public final List<PointRecord> pointRecords = new ArrayList<>();
	public final List<Exchange> exchanges = new ArrayList<>();
	public final List<Commodity> commodities = new ArrayList<>();
	public final List<News> news = new ArrayList<>();
	public final List<MediaReport> mediaReports = new ArrayList<>();
	public final List<String[]> winners = new ArrayList<>();
	public final List<Area> banks = new ArrayList<>();
	public final List<Area> areas = new ArrayList<>();
	public final List<BankCard> bankCards = new ArrayList<>();
	public final List<Withdrawal> withdrawals = new ArrayList<>();
	/** Sent codes by phone, e-mail and session id. */
	public final Map<String, Code> codes = new LinkedHashMap<>();
	public String versionNum = "1.0.0", appPath = "download/app-release.apk", versionDetail = "修复已知问题";
	private int nextId = 100;

	public int nextId() {
		return nextId++;
	}

	// ---------------------------------------------------------------- lookups

	public Member member(int id) {
		return members.stream().filter(m -> m.id == id).findFirst().orElse(null);
	}

	public Member memberByLogin(String account) {
		return members.stream().filter(m -> m.loginName.equals(account) || m.phone.equals(account)
				|| m.email.equalsIgnoreCase(account)).findFirst().orElse(null);
	}

	public Project project(int id) {
		return projects.stream().filter(p -> p.id == id).findFirst().orElse(null);
	}

	public Investment investment(int id) {
		return investments.stream().filter(i -> i.id == id).findFirst().orElse(null);
	}

	public Transfer transfer(int id) {
		return transfers.stream().filter(t -> t.id == id).findFirst().orElse(null);
	}

	public <T> List<T> where(List<T> list, Predicate<T> test) {
		return list.stream().filter(test).collect(Collectors.toList());
	}

	/** One page (1-based) of a list, and the number of pages for that page size. */
	public static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	public static int pages(List<?> list, int size) {
		return size <= 0 ? 0 : (list.size() + size - 1) / size;
	}

	// ---------------------------------------------------------------- money and time

	public static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String time(LocalDateTime t) {
		return t == null ? "" : t.format(TIME);
	}

	public static String day(LocalDateTime t) {
		return t == null ? "" : t.format(DAY);
	}

	public BigDecimal remaining(Project p) {
		return p.amount.subtract(p.raised);
	}

	public String progress(Project p) {
		return p.raised.multiply(BigDecimal.valueOf(100)).divide(p.amount, 2, RoundingMode.DOWN).toPlainString();
	}

	public String unit(Project p) {
		return p.deadlineType == 1 ? "个月" : "天";
	}

	/** Adds an investment to a raising project; when nothing remains the project is full and its plans are made. */
	public Investment invest(Member m, Project p, BigDecimal amount, BigDecimal redPacket) {
		Investment inv = new Investment();
		inv.id = nextId();
		inv.memberId = m.id;
		inv.projectId = p.id;
		inv.amount = amount;
		inv.redPacket = redPacket;
		inv.investWay = redPacket.signum() > 0 ? 1 : 2;
		inv.date = LocalDateTime.now();
		investments.add(inv);
		m.balance = m.balance.subtract(amount.subtract(redPacket));
		p.raised = p.raised.add(amount);
		if (remaining(p).signum() <= 0) {
			p.statu = FULL;
			makePlans(p, LocalDateTime.now());
		}
		return inv;
	}

	/**
	 * The borrower's repayment plans and each investment's income plans, month by month (or one
	 * period for a loan counted in days): equal instalments, interest first, or all at the end.
	 */
	public void makePlans(Project p, LocalDateTime start) {
		int periods = p.deadlineType == 1 && p.repayWay != 2 ? p.deadline : 1;
		List<BigDecimal[]> whole = schedule(p, p.amount, periods);
		for (int i = 0; i < periods; i++) {
			RepayPlan plan = new RepayPlan();
			plan.id = nextId();
			plan.projectId = p.id;
			plan.period = i + 1;
			plan.principal = whole.get(i)[0];
			plan.interest = whole.get(i)[1];
			plan.dueDate = due(p, start, i, periods);
			repayPlans.add(plan);
		}
		for (Investment inv : where(investments, x -> x.projectId == p.id)) {
			List<BigDecimal[]> part = schedule(p, inv.amount, periods);
			for (int i = 0; i < periods; i++) {
				IncomePlan plan = new IncomePlan();
				plan.id = nextId();
				plan.investmentId = inv.id;
				plan.period = i + 1;
				plan.principal = part.get(i)[0];
				plan.interest = part.get(i)[1];
				plan.dueDate = due(p, start, i, periods);
				incomePlans.add(plan);
			}
		}
	}

	private LocalDateTime due(Project p, LocalDateTime start, int i, int periods) {
		return p.deadlineType == 1 ? start.plusMonths(periods == 1 ? p.deadline : i + 1) : start.plusDays(p.deadline);
	}

	private List<BigDecimal[]> schedule(Project p, BigDecimal principal, int periods) {
		List<BigDecimal[]> rows = new ArrayList<>();
		double yearRate = p.rate / 10000.0;
		double monthRate = yearRate / 12;
		double left = principal.doubleValue();
		double annuity = p.repayWay == 0 && monthRate > 0
				? left * monthRate * Math.pow(1 + monthRate, periods) / (Math.pow(1 + monthRate, periods) - 1) : 0;
		for (int i = 0; i < periods; i++) {
			double interest = p.deadlineType == 1 ? left * monthRate * (periods == 1 ? p.deadline : 1)
					: left * yearRate * p.deadline / 365;
			double part = i == periods - 1 ? left : p.repayWay == 0 ? annuity - interest : 0;
			left -= part;
			rows.add(new BigDecimal[] { BigDecimal.valueOf(part).setScale(2, RoundingMode.HALF_UP),
					BigDecimal.valueOf(interest).setScale(2, RoundingMode.HALF_UP) });
		}
		return rows;
	}

	/** Pays one repayment plan from the borrower's balance and credits that period to each investor. */
	public void pay(RepayPlan plan) {
		Project p = project(plan.projectId);
		Member borrower = member(p.borrowerId);
		borrower.balance = borrower.balance.subtract(plan.principal).subtract(plan.interest).subtract(plan.overdue);
		plan.statu = 2;
		plan.paidDate = LocalDateTime.now();
		for (Investment inv : where(investments, x -> x.projectId == p.id)) {
			for (IncomePlan in : where(incomePlans, x -> x.investmentId == inv.id && x.period == plan.period)) {
				member(inv.memberId).balance = member(inv.memberId).balance.add(in.principal).add(in.interest);
				in.recvDate = plan.paidDate;
			}
		}
		if (where(repayPlans, x -> x.projectId == p.id && x.statu != 2).isEmpty()) {
			p.statu = DONE;
		}
	}

	/** Plans of a project that are not paid yet, oldest first. */
	public List<RepayPlan> unpaid(int projectId) {
		return where(repayPlans, x -> x.projectId == projectId && x.statu != 2);
	}

	// ---------------------------------------------------------------- verification codes

	/** Keeps a new code under the phone or e-mail and under the session, for the countdown's 240 s. */
	public String sendCode(String target, String session, int type) {
		Code c = new Code();
		c.code = String.format("%06d", (int) (Math.random() * 1000000));
		c.type = type;
		c.expires = System.currentTimeMillis() + 240000;
		codes.put(target, c);
		codes.put("session:" + session, c);
		// This stub only prints the code to the server's console and returns it. Nothing is
		// delivered to the phone or e-mail address, unlike a sending server, so during testing the
		// code has to be read from this output.
		System.out.println("[server] verification code for " + target + ": " + c.code);
		return c.code;
	}

	/** 0: no code issued (or expired), 1: wrong code, 2: right code (used up). */
	public int checkCode(String target, String session, String code) {
		Code c = codes.get(target);
		if (c == null || c.expires < System.currentTimeMillis()) {
			c = codes.get("session:" + session);
		}
		if (c == null || c.expires < System.currentTimeMillis()) {
			return 0;
		}
		if (!c.code.equals(code)) {
			return 1;
		}
		Code used = c;
		codes.values().removeIf(x -> x == used);
		return 2;
	}

	// ---------------------------------------------------------------- JSON shapes shared by areas

	/** A project with every key the app's project beans read. */
	public Map<String, Object> projectJson(Project p) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", p.id);
		m.put("memberId", p.borrowerId);
		m.put("projectTitle", p.title);
		m.put("amount", money(p.amount));
		m.put("amountStr", money(p.amount));
		m.put("repayRate", p.rate);
		m.put("yearrate", BigDecimal.valueOf(p.rate, 2).toPlainString());
		m.put("deadline", String.valueOf(p.deadline));
		m.put("deadlineType", p.deadlineType);
		m.put("deadLineUnit", unit(p));
		m.put("sProgress", progress(p));
		m.put("projectType", p.type);
		m.put("sTypeName", p.typeName);
		m.put("repayWay", p.repayWay);
		m.put("repayWayStr", REPAY_WAYS[p.repayWay]);
		m.put("statu", p.statu);
		m.put("sUnInvest", money(remaining(p)));
		m.put("investMoneyDown", money(p.minInvest));
		m.put("investMoneyUp", money(p.maxInvest));
		m.put("use", p.use);
		m.put("repaySource", p.repaySource);
		m.put("projectDescript", p.description);
		m.put("recordDateStr", time(p.recordDate));
		m.put("startDateStr", time(p.startDate));
		m.put("endDateStr", time(p.endDate));
		m.put("currentTimeStrs", time(LocalDateTime.now()));
		return m;
	}

	// ---------------------------------------------------------------- seed

	public static Store seeded() {
		Store s = new Store();
		LocalDateTime now = LocalDateTime.now().withNano(0);
		Member investor = s.addMember(1, "investor01", "13800000001", "investor01@example.com", "50000.00");
		investor.realName = "张三";
		investor.idCard = "110101199001011234";
		investor.openAccount = investor.authorized = true;
		investor.thirdPartyMark = "QJD1";
		investor.thirdsMark = "M1";
		investor.points = 1200;
		Member borrower = s.addMember(2, "borrower01", "13800000002", "borrower01@example.com", "30000.00");
		borrower.realName = "李四";
		borrower.idCard = "110101198505052345";
		borrower.openAccount = borrower.authorized = true;
		borrower.thirdPartyMark = "QJD2";
		borrower.thirdsMark = "M2";
		s.addMember(3, "newuser01", "13800000003", "newuser01@example.com", "0.00");
		Member seller = s.addMember(4, "investor02", "13800000004", "investor02@example.com", "8000.00");
		seller.realName = "王五";
		seller.openAccount = seller.authorized = true;
		seller.thirdPartyMark = "QJD4";

		s.addProject(11, "个人消费借款A", 7, "100000", "40000", RAISING, 1200, 12, 1, now.minusDays(3), now.plusDays(10));
		Project car = s.addProject(12, "车辆抵押借款B", 5, "200000", "50000", RAISING, 1350, 6, 0, now.minusDays(2), now.plusDays(12));
		Collateral c = new Collateral();
		c.mortgageType = 2;
		c.typeName = "车辆";
		c.name = "小型轿车";
		c.addrOrBrand = "大众帕萨特";
		c.squerOrDate = "2018";
		c.getInDateStr = "2018-06-01";
		c.price = new BigDecimal("180000");
		c.remark = "车况良好";
		car.collaterals.add(c);
		Project house = s.addProject(13, "房产抵押借款C", 5, "300000", "300000", REPAYING, 1250, 12, 1,
				now.minusMonths(2).minusDays(10), now.minusMonths(2));
		Collateral h = new Collateral();
		h.mortgageType = 1;
		h.typeName = "房产";
		h.name = "住宅";
		h.addrOrBrand = "北京市海淀区";
		h.squerOrDate = "89.5";
		h.getInDateStr = "2010-03-15";
		h.price = new BigDecimal("2600000");
		h.remark = "产权清晰";
		house.collaterals.add(h);
		Project preheat = s.addProject(14, "企业担保借款D", 4, "150000", "0", PREHEAT, 1100, 3, 1, now.plusDays(1), now.plusDays(15));
		preheat.guaranteeCompany = "示例融资担保有限公司";
		preheat.guaranteeCapital = "50000000";
		s.addProject(15, "新手体验标E", 8, "10000", "2000", RAISING, 1000, 30, 2, now.minusDays(1), now.plusDays(20)).deadlineType = 0;
		Project done = s.addProject(16, "信用借款F", 7, "50000", "50000", DONE, 1150, 3, 1, now.minusMonths(5), now.minusMonths(4));
		s.addProject(17, "担保借款G", 4, "80000", "10000", FAILED, 1050, 6, 1, now.minusMonths(3), now.minusMonths(2));
		Project review = s.addProject(18, "经营周转借款H", 7, "60000", "0", REVIEW, 1200, 6, 0, now.plusDays(5), now.plusDays(20));
		review.recordDate = now.minusDays(1);

		s.seedInvestment(investor, house, "100000", now.minusMonths(2).minusDays(5));
		Investment sold = s.seedInvestment(seller, house, "20000", now.minusMonths(2).minusDays(4));
		s.seedInvestment(s.addMember(5, "investor03", "13800000005", "investor03@example.com", "100000.00"), house,
				"180000", now.minusMonths(2).minusDays(3));
		s.seedInvestment(investor, s.project(11), "40000", now.minusDays(2));
		s.seedInvestment(investor, done, "50000", now.minusMonths(4).minusDays(3));
		s.seedInvestment(investor, s.project(17), "10000", now.minusMonths(2).minusDays(10));
		s.seedInvestment(seller, car, "50000", now.minusDays(1));
		s.seedInvestment(seller, s.project(15), "2000", now.minusHours(5));
		s.makePlans(house, now.minusMonths(2));
		s.pay(s.unpaid(house.id).get(0));
		s.makePlans(done, now.minusMonths(4));
		while (!s.unpaid(done.id).isEmpty()) {
			s.pay(s.unpaid(done.id).get(0));
		}
		investor.balance = new BigDecimal("50000.00");
		borrower.balance = new BigDecimal("30000.00");
		seller.balance = new BigDecimal("8000.00");

		Transfer t = new Transfer();
		t.id = 21;
		t.investmentId = sold.id;
		t.projectId = house.id;
		t.sellerId = seller.id;
		t.principal = new BigDecimal("20000.00");
		t.price = new BigDecimal("19800.00");
		t.endTime = now.plusDays(7);
		s.transfers.add(t);

		s.addRedPacket(investor, 1, "注册", "10", "", false);
		s.addRedPacket(investor, 6, "投资", "20", day(now.plusDays(30)), false);
		s.addRedPacket(investor, 3, "首次充值", "5", day(now.plusDays(30)), true).usedTime = day(now.minusDays(5));
		s.addVoucher(investor, 1, "注册", 0, day(now.plusDays(60)));
		s.addVoucher(investor, 6, "投资", 1, day(now.plusDays(10))).usedTime = day(now.minusDays(2));
		s.addVoucher(investor, 7, "中奖", 2, day(now.minusDays(10)));
		s.addPoints(investor, "注册", 500, now.minusMonths(3));
		s.addPoints(investor, "投资", 700, now.minusMonths(2));

		String[][] goods = { { "定制水杯", "50" }, { "移动电源", "150" }, { "蓝牙耳机", "600" }, { "平板电脑", "2500" } };
		for (int i = 0; i < goods.length; i++) {
			Commodity g = new Commodity();
			g.id = 31 + i;
			g.name = goods[i][0];
			g.needIntegral = Integer.parseInt(goods[i][1]);
			g.logUrl = "upload/goods" + g.id + ".png";
			g.discrib = "&lt;p&gt;" + g.name + "，积分兑换，包邮到家&lt;/p&gt;";
			s.commodities.add(g);
		}
		Exchange e = new Exchange();
		e.id = 41;
		e.memberId = investor.id;
		e.commodityId = 31;
		e.num = 1;
		e.integral = 50;
		e.orderno = "DH20260001";
		e.appDate = day(now.minusMonths(1));
		e.company = "示例快递";
		e.dealDate = day(now.minusMonths(1).plusDays(2));
		s.exchanges.add(e);
		for (int i = 1; i <= 15; i++) {
			News n = new News();
			n.name = "平台公告第" + i + "期";
			n.context1 = "<p>平台运营报告第" + i + "期：累计成交稳步增长。</p>";
			n.source = "平台";
			n.time = day(now.minusDays(16 - i));
			s.news.add(0, n);
		}
		String[] reports = { "媒体报道：平台获评年度优秀金融服务机构", "媒体报道：平台上线资金存管系统" };
		for (int i = 0; i < reports.length; i++) {
			MediaReport m = new MediaReport();
			m.id = i + 1;
			m.title = reports[i];
			m.content = "&lt;h3&gt;" + m.title + "&lt;/h3&gt;&lt;p style=&quot;font-size:16px&quot;&gt;本报讯&amp;nbsp;记者从平台获悉。&lt;/p&gt;";
			s.mediaReports.add(m);
		}
		s.winners.add(new String[] { "investor01", "移动电源" });
		s.winners.add(new String[] { "borrower01", "10元红包" });
		s.winners.add(new String[] { "investor02", "50积分" });
		String[] bankNames = { "工商银行", "建设银行", "农业银行", "招商银行" };
		for (int i = 0; i < bankNames.length; i++) {
			s.area(51 + i, 0, bankNames[i], s.banks);
		}
		s.area(61, 0, "北京", s.areas);
		s.area(62, 61, "东城区", s.areas);
		s.area(63, 61, "海淀区", s.areas);
		s.area(64, 0, "广东", s.areas);
		s.area(65, 64, "广州", s.areas);
		s.area(66, 64, "深圳", s.areas);
		BankCard card = new BankCard();
		card.id = 71;
		card.memberId = investor.id;
		card.bankId = 51;
		card.provinceId = 61;
		card.cityId = 63;
		card.cardNo = "6222020000001234";
		card.branch = "海淀支行";
		s.bankCards.add(card);
		return s;
	}

	private Member addMember(int id, String login, String phone, String email, String balance) {
		Member m = new Member();
		m.id = id;
		m.personalId = 1000 + id;
		m.loginName = login;
		m.pwdMd5 = md5("abc123456");
		m.phone = phone;
		m.email = email;
		m.balance = new BigDecimal(balance);
		members.add(m);
		return m;
	}

	private Project addProject(int id, String title, int type, String amount, String raised, int statu, int rate,
			int deadline, int repayWay, LocalDateTime start, LocalDateTime end) {
		Project p = new Project();
		p.id = id;
		p.borrowerId = 2;
		p.title = title;
		p.type = type;
		p.typeName = type == 4 ? "担保贷" : type == 5 ? "抵押贷" : type == 7 ? "信用贷" : "体验标";
		p.amount = new BigDecimal(amount);
		p.raised = new BigDecimal(raised);
		p.statu = statu;
		p.rate = rate;
		p.deadline = deadline;
		p.repayWay = repayWay;
		p.minInvest = new BigDecimal("100");
		p.maxInvest = new BigDecimal("100000");
		p.use = "资金周转";
		p.repaySource = "工资收入";
		p.description = title + "，借款人信用良好，收入稳定。";
		p.recordDate = start.minusDays(2);
		p.startDate = start;
		p.endDate = end;
		p.attestations.add("身份认证");
		p.attestations.add("收入认证");
		projects.add(p);
		return p;
	}

	private Investment seedInvestment(Member m, Project p, String amount, LocalDateTime date) {
		Investment inv = new Investment();
		inv.id = nextId();
		inv.memberId = m.id;
		inv.projectId = p.id;
		inv.amount = new BigDecimal(amount);
		inv.investWay = 2;
		inv.date = date;
		investments.add(inv);
		return inv;
	}

	public RedPacket addRedPacket(Member m, int activity, String activityStr, String amount, String endTime, boolean used) {
		RedPacket r = new RedPacket();
		r.id = nextId();
		r.memberId = m.id;
		r.activity = activity;
		r.activityStr = activityStr;
		r.amount = new BigDecimal(amount);
		r.endTime = endTime;
		r.used = used;
		redPackets.add(r);
		return r;
	}

	private Voucher addVoucher(Member m, int activity, String activityStr, int statu, String endTime) {
		Voucher v = new Voucher();
		v.id = nextId();
		v.memberId = m.id;
		v.activity = activity;
		v.activityStr = activityStr;
		v.statu = statu;
		v.endTime = endTime;
		vouchers.add(v);
		return v;
	}

	public void addPoints(Member m, String activityStr, int amount, LocalDateTime date) {
		PointRecord r = new PointRecord();
		r.memberId = m.id;
		r.activityStr = activityStr;
		r.amount = amount;
		r.date = day(date);
		pointRecords.add(0, r);
	}

	private void area(int id, int parentId, String name, List<Area> into) {
		Area a = new Area();
		a.id = id;
		a.parentId = parentId;
		a.name = name;
		into.add(a);
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
