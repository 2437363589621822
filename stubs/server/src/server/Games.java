/* The stand-in server's methods for personal games: set-up, players, scores, cards and history. */
package server;

public class Games {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
