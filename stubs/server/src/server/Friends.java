/* The stand-in server's methods for friends and the user's messages. */
package server;

public class Friends {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
