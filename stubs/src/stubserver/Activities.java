package stubserver;

/**
 * Stand-in for the lending platform's server, activities area: sign-in, news, lucky-draw winners, the points mall and media reports.
 */
public class Activities {

	static void register(PlatformServer server) {
	}
}
