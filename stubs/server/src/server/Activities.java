/* The stand-in server's methods for team activities, sign-ups, groups, today's activities and season rules. */
package server;

public class Activities {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
