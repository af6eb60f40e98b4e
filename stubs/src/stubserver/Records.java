package stubserver;

/**
 * Stand-in for the lending platform's server, records area: investment, income, loan and repayment records, red packets, vouchers and points.
 */
public class Records {

	static void register(PlatformServer server) {
	}
}
