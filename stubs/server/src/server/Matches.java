/* The stand-in server's methods for team match play: rounds, scores, cards, results and awards. */
package server;

public class Matches {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
