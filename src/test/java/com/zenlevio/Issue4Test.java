/*
 * Robolectric tests of the account and profile flows: registration with activation, login, lost
 * and changed passwords, mobile change, profile edits, another user's read-only profile, head
 * picture upload and its failure, delivery addresses, settings pages with feedback, logout and
 * form validation. Each test drives the screens as a user would and then checks screen text,
 * toasts and rows in `server.store`. `result`, `pickCity` and `enter` open a child screen, fill it
 * in and hand its result back to the caller. `loaded` waits until a pull-to-refresh list holds the
 * expected number of data rows, and `profile` waits until the profile has loaded.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlevio.common.FileHelper;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserAddr;
import com.zenlevio.model.UserView;
import com.zenlevio.view.*;
import com.zenlevio.viewmodel.MyDialogForHole;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class Issue4Test extends AppTest {

	/** hands the result of the finished screen back to its caller */
	private static void result(Activity caller, Activity done) {
		// The request intent is `done`'s own starting intent, which Robolectric matches to the
		// caller's request code; the caller must have started `done` for a result.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private JSONObject user(int id) {
		return server.store.find("users", "Id", id);
	}

	private UserInfoActivity profile(MainActivity main) {
		click(main, R.id.img_headurl);
		UserInfoActivity info = next(main, UserInfoActivity.class);
		// The mobile field fills in only once the profile has been read, so it marks the screen as
		// loaded.
		until(() -> !text(info, R.id.mymoblie).isEmpty());
		return info;
	}

	private void pickCity(Activity caller, int button, int province, int city) {
		click(caller, button);
		UpdateCityActivity c = next(caller, UpdateCityActivity.class);
		ListView list = (ListView) c.findViewById(R.id.list_city);
		// The picker first shows provinces; after a province row is clicked it shows that
		// province's cities, and `city` indexes that second list, e.g. (0, 1) gives 浙江 宁波 in the
		// tests below.
		until(() -> list.getCount() > 0);
		list.performItemClick(null, province, province);
		until(() -> list.getCount() > 0);
		list.performItemClick(null, city, city);
		result(caller, c);
	}

	private void enter(Activity caller, int button, String value) {
		click(caller, button);
		TeamAddMatchSchedAddName n = next(caller, TeamAddMatchSchedAddName.class);
		type(n, R.id.txt_schedname, value);
		click(n, R.id.txt_post);
		result(caller, n);
	}

	/** the image the view is given to load */
	private static String loading(Activity a, int id) {
		// String.valueOf turns a view with no image requested into "null" instead of throwing, so
		// callers can compare with startsWith.
		return String.valueOf(ImageLoader.getInstance().getLoadingUriForView((ImageView) a.findViewById(id)));
	}

	/** the list of a pull-to-refresh screen, once it holds n rows */
	private ListView loaded(Activity a, int n) {
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		// Counts data rows only and waits for exactly `n`, not at least `n`.
		until(() -> l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
		return l;
	}

	private void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.txtUserAccount, account);
		type(login, R.id.txtUserPassWord, password);
		click(login, R.id.btn_login);
	}

	@Test
	public void registerActivateAndLogIn() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.menu_userinfo);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.btn_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.txtmobile, "13800000001");
		type(reg, R.id.txtnickname, "小王");
		type(reg, R.id.txtUserPassWord, "abcdefgh");
		type(reg, R.id.txtReUserPassWord, "abcdefgh");
		click(reg, R.id.btn_next);
		// 13800000001 already belongs to user 1, so registration stops before any code is sent.
		untilToast("该手机号码已注册");
		type(reg, R.id.txtmobile, "13900000009");
		click(reg, R.id.btn_next);
		until(() -> shadowOf(reg).peekNextStartedActivity() != null);
		ActivationUserActivity act = next(reg, ActivationUserActivity.class);
		// The login screen opened earlier is still alive under the registration screens and is
		// reused.
		logIn(login, "13900000009", "abcdefgh");
		untilToast("账户未激活");
		click(act, R.id.btn_post);
		untilToast("请输入激活码!");
		// An activation code that differs from the stored one is refused; the stored code is then
		// read from `server.store.codes`.
		type(act, R.id.txt_vcode, "0");
		click(act, R.id.btn_post);
		untilToast("激活码错误");
		type(act, R.id.txt_vcode, server.store.codes.get("13900000009"));
		click(act, R.id.btn_post);
		until(act::isFinishing);
		// A finished activation starts the main screen.
		assertEquals(MainActivity.class.getName(), started(act).getComponent().getClassName());
		assertTrue(server.store.find("users", "UserMobile", "13900000009").optBoolean("Active"));
		logIn(login, "13900000009", "abcdefgh");
		until(login::isFinishing);
		assertEquals("小王", UserView.getInstance().UserNick);
		assertTrue(UserView.getInstance().getIsLogin());
	}

	@Test
	public void lostPasswordSetsANewOne() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.menu_userinfo);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.txtlostPassWord);
		LostPassWordActivity lost = next(login, LostPassWordActivity.class);
		// Ten digits fail the phone format check before any code is requested.
		type(lost, R.id.txt_phone, "1380000000");
		click(lost, R.id.txt_getvcode);
		untilToast("您输入的手机号码格式错误！");
		type(lost, R.id.txt_phone, "13800000002");
		click(lost, R.id.txt_getvcode);
		// The code exists in the store only after the server has answered, so the test waits for
		// it.
		until(() -> server.store.codes.containsKey("13800000002"));
		type(lost, R.id.txt_vcode, server.store.codes.get("13800000002"));
		click(lost, R.id.btn_next);
		until(() -> shadowOf(lost).peekNextStartedActivity() != null);
		UpdatePassWordActivity upd = next(lost, UpdatePassWordActivity.class);
		type(upd, R.id.txt_pass, "newpass99");
		type(upd, R.id.txt_repass, "newpass99");
		click(upd, R.id.btn_update);
		until(upd::isFinishing);
		assertEquals("newpass99", user(2).optString("Pwd"));
		// 12345678 is user 2's old password, now refused.
		logIn(login, "13800000002", "12345678");
		untilToast("密码错误");
		logIn(login, "13800000002", "newpass99");
		until(login::isFinishing);
		assertEquals(2, UserView.getInstance().Id);
	}

	@Test
	public void changePasswordFromProfile() {
		login("13800000001");
		UserInfoActivity info = profile(open(MainActivity.class));
		click(info, R.id.btn_updatepassword);
		UpdatePassWordActivity upd = next(info, UpdatePassWordActivity.class);
		// Coming from the profile, the password screen also asks for the old password.
		assertEquals(View.VISIBLE, upd.findViewById(R.id.txt_oldpass).getVisibility());
		type(upd, R.id.txt_oldpass, "wrongpass");
		type(upd, R.id.txt_pass, "newpass99");
		type(upd, R.id.txt_repass, "newpass99");
		click(upd, R.id.btn_update);
		untilToast("原密码错误");
		type(upd, R.id.txt_oldpass, "12345678");
		click(upd, R.id.btn_update);
		untilToast("密码修改成功");
		assertEquals("newpass99", user(1).optString("Pwd"));
	}

	@Test
	public void changeMobileShowsOnProfile() {
		login("13800000001");
		UserInfoActivity info = profile(open(MainActivity.class));
		assertEquals("13800000001", text(info, R.id.mymoblie));
		click(info, R.id.btn_updatemoblie);
		UpdateUserMobileActivity mob = next(info, UpdateUserMobileActivity.class);
		type(mob, R.id.txt_phone, "13800000002");
		click(mob, R.id.txt_getvcode);
		// The number belongs to user 2, so no code is sent.
		untilToast("该手机号码已被使用");
		type(mob, R.id.txt_phone, "13900000001");
		click(mob, R.id.txt_getvcode);
		until(() -> server.store.codes.containsKey("13900000001"));
		type(mob, R.id.txt_vcode, server.store.codes.get("13900000001"));
		click(mob, R.id.btn_next);
		until(mob::isFinishing);
		// The profile shows the new number only after the change screen's result is handed back.
		result(info, mob);
		assertEquals("13900000001", text(info, R.id.mymoblie));
		assertEquals("13900000001", user(1).optString("UserMobile"));
	}

	@Test
	public void profileEditsAreSavedAndReloaded() {
		login("13800000001");
		UserInfoActivity info = profile(open(MainActivity.class));
		assertEquals("张伟", text(info, R.id.myname));
		// Each pair holds the button that opens the edit screen and the profile text it updates.
		int[][] rows = { { R.id.btn_updatename, R.id.myname }, { R.id.btn_updatenickname, R.id.mynickname_item } };
		String[] values = { "张三", "三哥" };
		for (int i = 0; i < 2; i++) {
			click(info, rows[i][0]);
			UpdateUserInfoActivity u = next(info, UpdateUserInfoActivity.class);
			type(u, R.id.txt_content, values[i]);
			click(u, R.id.btn_update);
			until(u::isFinishing);
			result(info, u);
			assertEquals(values[i], text(info, rows[i][1]));
		}
		click(info, R.id.btn_updatesex);
		MyDialogForHole sex = (MyDialogForHole) ShadowDialog.getLatestDialog();
		((ListView) sex.findViewById(R.id.pick_list)).performItemClick(null, 1, 1);
		sex.findViewById(R.id.btn_ok).performClick();
		until(() -> user(1).optInt("Sex") == 2);
		click(info, R.id.btn_updatebirthday);
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) ad.findViewById(R.id.datepicker)).updateDate(1990, 5, 15);
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> user(1).optString("BirthDay").equals("1990-06-15"));
		pickCity(info, R.id.btn_updatecity, 0, 1);
		until(() -> user(1).optString("CityName").equals("宁波"));
		// A new screen with the same intent shows that every edit was saved on the server, not
		// just on the old screen.
		UserInfoActivity again = open(UserInfoActivity.class, info.getIntent());
		until(() -> text(again, R.id.myname).equals("张三"));
		assertEquals("三哥", text(again, R.id.mynickname_item));
		assertEquals("女", text(again, R.id.mysex));
		assertEquals("1990-06-15", text(again, R.id.myborthdate));
		assertEquals("浙江 宁波", text(again, R.id.mycity));
		// The nickname change also reaches the logged-in user held in memory.
		assertEquals("三哥", UserView.getInstance().UserNick);
	}

	@Test
	public void otherUsersProfileIsReadOnly() throws Exception {
		// A friend message from user 2 to user 1, so opening it shows user 2's profile.
		server.store.message(1, 2, 2, "李娜添加您为好友").put("FromId", 2);
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.menu_message);
		MyMessageActivity msgs = next(main, MyMessageActivity.class);
		ListView l = loaded(msgs, 1);
		int h = l.getHeaderViewsCount();
		// Passes the row view and the header-shifted position, so the screen reads the first data
		// row.
		l.performItemClick(l.getAdapter().getView(h, null, l), h, 0);
		UserInfoActivity info = next(msgs, UserInfoActivity.class);
		until(() -> text(info, R.id.myname).equals("李娜"));
		assertEquals("女", text(info, R.id.mysex));
		assertFalse(info.findViewById(R.id.btn_updatename).isClickable());
		assertFalse(info.findViewById(R.id.myheadurl).isClickable());
		assertEquals(View.GONE, info.findViewById(R.id.btn_updatepassword).getVisibility());
	}

	@Test
	public void headPictureIsUploadedAndShown() {
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		UserInfoActivity info = profile(main);
		click(info, R.id.myheadurl);
		// Option 0 of the picture dialog starts the picker whose intent `started` returns next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(started(info), Activity.RESULT_OK, picture);
		Intent crop = started(info);
		// The chosen picture is then sent to the platform crop action, whose result starts the
		// upload.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, picture);
		// The upload ends by filling HeadUrl on the logged-in user, which the test waits for.
		until(() -> !UserView.getInstance().HeadUrl.isEmpty());
		String url = "http://www.teeclub.example/upload/1.jpg";
		assertEquals(url, user(1).optString("HeadUrl"));
		assertTrue(loading(info, R.id.myheadurl).startsWith(url));
		info.onBackPressed();
		// Running the main looper's pending work lets the main screen redraw its head picture
		// after returning.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading(main, R.id.img_headurl).startsWith(url));
	}

	@Test
	public void headPictureUploadKeepsTheScreenFreeAndTellsAFailure() throws Exception {
		login("13800000001");
		UserInfoActivity info = profile(open(MainActivity.class));
		click(info, R.id.myheadurl);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(started(info), Activity.RESULT_OK, picture);
		Intent crop = started(info);
		// Binds a local port that never answers, and points the HTTP proxy at it, so the upload
		// hangs while the socket is open and fails once it closes.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			shadowOf(info).receiveResult(crop, Activity.RESULT_OK, picture);
			// While the upload waits, a progress dialog shows and receiveResult has already
			// returned, so the upload does not block the main thread.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		untilToast("上传头像失败!请稍候再试!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the failure the dialog is gone and the stored head picture stays empty.
		assertEquals("", user(1).optString("HeadUrl"));
	}

	@Test
	public void addAndEditDeliveryAddresses() {
		login("13800000002");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.menu_award);
		MyVoteAwardActivity award = next(main, MyVoteAwardActivity.class);
		// Waits for the user's one award to load before using the address button.
		loaded(award, 1);
		click(award, R.id.btnAddress);
		UserAddrEditActivity edit = next(award, UserAddrEditActivity.class);
		click(edit, R.id.btnPost);
		// Checks run in order: area first, then street, so each missing field is reported alone.
		untilToast("请填写所在地区!");
		pickCity(edit, R.id.btnCity, 0, 1);
		click(edit, R.id.btnPost);
		untilToast("请填写详细地址!");
		enter(edit, R.id.btnAddr, "中山路1号");
		enter(edit, R.id.btnUserName, "李娜");
		enter(edit, R.id.btnMobilePhone, "13800000002");
		click(edit, R.id.btnPost);
		until(edit::isFinishing);
		JSONObject row = server.store.find("addrs", "UserId", 2);
		assertEquals("宁波 中山路1号", row.optString("CityName") + " " + row.optString("StreetAddr"));
		// The award screen hides its tip once the edit screen's result is handed back.
		result(award, edit);
		assertEquals(View.GONE, award.findViewById(R.id.txtTip).getVisibility());
		click(award, R.id.btnAddress);
		UserAddrListActivity list = next(award, UserAddrListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		until(() -> lv.getCount() == 1);
		// The address list is a plain ListView, so position 0 is the first address.
		lv.performItemClick(null, 0, 0);
		UserAddrEditActivity edit2 = next(list, UserAddrEditActivity.class);
		assertEquals("浙江 宁波", text(edit2, R.id.txtCity));
		enter(edit2, R.id.btnAddr, "解放路2号");
		// Province row 2, city row 0 gives 深圳 in the store.
		pickCity(edit2, R.id.btnCity, 2, 0);
		click(edit2, R.id.btnPost);
		until(edit2::isFinishing);
		result(list, edit2);
		// Reads the row object fetched earlier, so this holds only if the store updates that
		// object in place rather than replacing it.
		assertEquals("深圳 解放路2号", row.optString("CityName") + " " + row.optString("StreetAddr"));
		// The list reloads after the edit, and the test waits for the new street to appear.
		until(() -> "解放路2号".equals(((UserAddr) lv.getItemAtPosition(0)).StreetAddr));
	}

	@Test
	public void settingPagesAndFeedback() throws Exception {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.menu_howuse);
		SettingMainActivity howUse = next(main, SettingMainActivity.class);
		click(howUse, R.id.step_btn);
		SettingsActivity page = next(howUse, SettingsActivity.class);
		// The how-to-use page loads its web page by settings id 22 and shows 使用步骤 as its title.
		assertEquals("http://www.teeoff.example/moblie/settings.php?type=1&id=22",
				shadowOf((WebView) page.findViewById(R.id.wb_details)).getLastLoadedUrl());
		assertEquals("使用步骤", text(page, R.id.title_text));
		click(main, R.id.menu_contactus);
		SettingMainActivity contact = next(main, SettingMainActivity.class);
		click(contact, R.id.feedback_btn);
		// Feedback without a login starts the login screen instead.
		assertEquals(LoginActivity.class.getName(), started(contact).getComponent().getClassName());
		login("13800000001");
		// After `login`, the same contact screen now opens the feedback form.
		click(contact, R.id.feedback_btn);
		FeedBackActivity fb = next(contact, FeedBackActivity.class);
		assertEquals("意见反馈", text(fb, R.id.txtview_title));
		click(fb, R.id.feedback_btn_post);
		untilToast("请输入您的反馈信息或建议！");
		type(fb, R.id.txtViewFeedback, "很好用");
		click(fb, R.id.feedback_btn_post);
		untilToast("您的反馈信息已提交！");
		assertEquals("很好用", server.store.find("feedbacks", "UserId", 1).optString("Content"));
	}

	@Test
	public void logOutClearsTheUser() throws Exception {
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		// the start's own auto-login answers first, so that it can't log the user back in after 退出
		until(() -> shadowOf(main).getBroadcastIntents().size() > 0);
		assertEquals("老张", text(main, R.id.head_myname));
		click(main, R.id.menu_logout);
		// Logout resets the header name to 请登录, the in-memory user id to -1 and the saved settings
		// id to -1.
		until(() -> text(main, R.id.head_myname).equals("请登录"));
		assertEquals(-1, UserView.getInstance().Id);
		assertEquals(-1, new JSONObject(FileHelper.read("settings")).getInt("Id"));
		click(main, R.id.menu_userinfo);
		// After logout the user info menu leads to login again.
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void formRulesRefuseBadInput() {
		RegisterActivity reg = open(RegisterActivity.class);
		// Each case holds mobile, password, repeated password and the expected toast; the mobile
		// is valid in the later cases, so only the password rule fails.
		String[][] cases = { { "1380000", "abcdefgh", "abcdefgh", "账户格式不正确,请输入正确手机号!" },
				{ "13900000009", "abc", "abc", "密码长度不能小于8位!" }, { "13900000009", "abcdefgh", "abcdefgx", "两次密码输入不一致!" } };
		for (String[] c : cases) {
			type(reg, R.id.txtmobile, c[0]);
			type(reg, R.id.txtUserPassWord, c[1]);
			type(reg, R.id.txtReUserPassWord, c[2]);
			click(reg, R.id.btn_next);
			untilToast(c[3]);
		}
		LoginActivity login = open(LoginActivity.class);
		// Blank account and password are refused before any request.
		logIn(login, "", "");
		untilToast("账户和密码不能填空!");
		LostPassWordActivity lost = open(LostPassWordActivity.class);
		type(lost, R.id.txt_phone, "13800000002");
		type(lost, R.id.txt_vcode, "12");
		click(lost, R.id.btn_next);
		// A code that is not 4 digits is refused on the spot.
		untilToast("请输入4位验证码！");
		type(lost, R.id.txt_vcode, "1234");
		click(lost, R.id.btn_next);
		untilToast("验证码错误");
		login("13800000001");
		UpdateUserInfoActivity name = open(UpdateUserInfoActivity.class,
				new Intent().setClass(login, UpdateUserInfoActivity.class).putExtra("type", 1).putExtra("content", ""));
		click(name, R.id.btn_update);
		untilToast("姓名不能为空");
		UserAddr a = new UserAddr();
		a.ProvinceId = a.CityId = "1";
		a.StreetAddr = a.ReceiverName = "张伟";
		a.ReceiverMobilePhone = "12345";
		// The address is passed as the data extra, serialised with Utils.ObjectToJsonUrlParams, as
		// it would be when editing a saved address.
		UserAddrEditActivity edit = open(UserAddrEditActivity.class,
				new Intent().setClass(login, UserAddrEditActivity.class).putExtra("data", Utils.ObjectToJsonUrlParams(a)));
		click(edit, R.id.btnPost);
		// With area, street and receiver filled, only the 5-digit phone fails.
		untilToast("收货人手机号码格式不正确!");
	}
}
