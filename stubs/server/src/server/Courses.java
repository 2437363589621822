/* The stand-in server's methods for courses, ratings, comments, course lists and awards. */
package server;

public class Courses {

	static void register(final StubServer s) {
		final Store db = s.store;
	}
}
