/*
 * Runs one Robolectric test that probes port 8099 with a socket and starts a StubServer there only
 * when the connection fails. It then points the JVM's standard HTTP proxy properties at that port.
 * Next it builds whatever activity the package's launch intent names. Finally it walks that
 * activity's view tree depth-first to print every visible non-empty text.
 */
package com.zenlevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Starts the app as a phone would (README: mvn -ntp -q test -Dtest=Launch): the stand-in server if none runs on
 * port 8099, then the manifest's launcher activity; prints the texts its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		try {
			// A successful connect means something already listens on 8099, so any exception,
			// refused or otherwise, is the only path that starts a StubServer.
			new Socket("localhost", 8099).close();
		} catch (Exception e) {
			new StubServer(8099, "stubs/server/seed.json");
		}
		// Clients that honour the standard JVM proxy properties then send their HTTP requests to
		// localhost:8099, whatever host the URL names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "8099");
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launch intent rather than a fixed name.
		// getLaunchIntentForPackage gives null when no launcher is declared, which would fail
		// here.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, intent).setup().get();
		// The real sleep gives background work time to finish, and idling the main looper then
		// runs what it posted, so the print includes its results.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + launcher.getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	/**
	 * A view that isn't VISIBLE is skipped with its whole subtree; TextView subclasses such as
	 * buttons print too, but only when their text is non-empty.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
