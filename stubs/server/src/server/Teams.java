/* The stand-in server's methods for teams, members, managers, points, notices, news and ranks. */
package server;

public class Teams {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
