/* The stand-in server's methods for votes, ranks, caddies and coaches, prizes and judges. */
package server;

public class Votes {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
