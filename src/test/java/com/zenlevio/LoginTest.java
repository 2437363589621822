/*
 * Drives LoginActivity through AppTest's helpers against the server's seeded accounts and checks
 * what a login leaves behind. That covers the UserView singleton, the settings file and the first
 * broadcast, plus the preferences written when the screen stops. It also checks the toasts shown
 * for a wrong password and an empty account.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.zenlevio.common.FileHelper;
import com.zenlevio.model.UserView;
import com.zenlevio.view.LoginActivity;
import com.zenlevio.view.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTest {

	/**
	 * Opens a fresh LoginActivity on every call, fills both fields and presses login without
	 * waiting, so callers follow with until or untilToast.
	 */
	private LoginActivity loginWith(String account, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.txtUserAccount, account);
		type(login, R.id.txtUserPassWord, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void seededAccountLogsIn() throws Exception {
		LoginActivity login = loginWith("13800000002", "12345678");
		// A successful login finishes the screen, so waiting on isFinishing lets the asynchronous
		// request complete before the singleton is read.
		until(login::isFinishing);
		UserView user = UserView.getInstance();
		assertTrue(user.getIsLogin());
		assertEquals(2, user.Id);
		assertEquals("娜娜", user.UserNick);
		assertEquals(1, user.TeamId);
		assertEquals("http://www.teamsite.example/upload/team1.jpg", user.TeamLogoUrl);
		// Confirms the login was persisted through FileHelper under id 2, not only held in memory.
		assertEquals(2, new JSONObject(FileHelper.read("settings")).getInt("Id"));
		assertEquals("Notify_UserInfo_changed", shadowOf(login).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void stoppedScreenKeepsTheAccountButNoPassword() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		type(c.get(), R.id.txtUserAccount, "13800000002");
		type(c.get(), R.id.txtUserPassWord, "12345678");
		// Pausing and stopping is what writes the preferences: the account is kept and the
		// password key stays absent, so the read gives null.
		c.pause().stop();
		SharedPreferences saved = c.get().getSharedPreferences(LoginActivity.SETTING_INFOS, 0);
		assertEquals("13800000002", saved.getString(LoginActivity.NAME, null));
		assertNull(saved.getString(LoginActivity.PASSWORD, null));
	}

	@Test
	public void wrongOrEmptyInputIsRefused() {
		LoginActivity login = loginWith("13800000002", "bad");
		untilToast("密码错误");
		assertFalse(login.isFinishing());
		// The second attempt opens another screen with an empty account; after both refusals
		// UserView must still show no login.
		loginWith("", "12345678");
		untilToast("账户和密码不能填空!");
		assertFalse(UserView.getInstance().getIsLogin());
	}
}
