package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.SharedConfig;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Each test gets its own stand-in server, seeded afresh, and a logged-out user who has seen the guide. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0, "stubs/server/seed.json");
		// The URL and the proxy both follow server.port(), so they always match the running stub.
		RequestManager.ServerUrl = "http://localhost:" + server.port() + "/";
		// These proxy properties route plain HTTP requests to the stub, including requests to
		// absolute URLs on other hosts.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Marks the guide as seen so it never opens in place of the screen under test.
		new SharedConfig(RuntimeEnvironment.getApplication()).GetConfig().edit().putString("guide_version", "2.0").commit();
		UserView.getInstance().LogOut();
		// Cleared along with LogOut so no team or judge state leaks between tests.
		UserView.getInstance().TeamId = 0;
		UserView.getInstance().JudgesId = 0;
	}

	@After
	public void stopServer() {
		server.stop();
		// Closes any loading dialog a test left open, so it cannot reach the next test.
		DialogUtils.dismiss();
	}

	/** runs the main looper until the condition holds: the app's requests answer from other threads */
	protected void until(BooleanSupplier condition) {
		// Polls every 20 ms for up to 30 s. Each round idles the main looper so callbacks posted
		// by request threads run.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** logs a seeded account in as the app's start does */
	protected void login(String account) {
		UserView.getInstance().UserId = account;
		// Every account logged in through here uses this password.
		UserView.getInstance().LoginPassWord = "12345678";
		UserView.getInstance().AutoLogin();
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void untilToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the intent that next() or via() followed last */
	protected Intent last;

	/** opens the screen the activity started last, with its real intent */
	protected <T extends Activity> T next(Activity a, Class<T> screen) {
		// started() consumes the queued intent, so a second call returns the next start or null.
		last = started(a);
		assertEquals(screen.getName(), last.getComponent().getClassName());
		return open(screen, last);
	}

	/** clicks the view and opens the screen that the click started */
	protected <T extends Activity> T via(Activity a, int id, Class<T> screen) {
		click(a, id);
		// Polls because the click may start the screen only after a request answers. last is set
		// inside the lambda.
		until(() -> (last = started(a)) != null);
		return open(screen, last);
	}

	/** hands the finished screen's result back to the screen that started it last */
	protected void back(Activity to, Activity from) {
		// Uses last as the request intent, so call this only after next() or via() opened that
		// screen.
		shadowOf(to).receiveResult(last, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** the screen the activity started last, which the test then checks */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
