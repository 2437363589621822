/* The stand-in server's methods for news and tours. */
package server;

public class News {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
