package stubserver;

/**
 * Stand-in for the lending platform's server, money area: personal overview, custody (real name, account, authorisation), recharge, withdraw and bank cards.
 */
public class Money {

	static void register(PlatformServer server) {
	}
}
