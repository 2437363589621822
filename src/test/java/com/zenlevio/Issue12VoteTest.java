package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bidaround.youtui_template.YtTemplate;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenlevio.model.CaddyInfo;
import com.zenlevio.model.UserView;
import com.zenlevio.view.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class Issue12VoteTest extends AppTest {

	/** the app's start, logged in with its ads read, then 优质球场 */
	GoodCourseMainActivity goodCourse(String account) {
		login(account);
		UserView.getInstance().ReadADList();
		MainActivity main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 4, 4);
		return next(main, GoodCourseMainActivity.class);
	}

	static <T extends Activity> T next(Activity a, Class<T> screen) {
		Intent i = started(a);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(screen, i).setup().get();
	}

	void menu(Activity a, String item) {
		click(a, R.id.btnMoreAction);
		PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) w.getContentView().findViewById(R.id.listMenu);
		for (int i = 0; i < l.getCount(); i++) {
			if (item.equals(l.getItemAtPosition(i))) {
				l.performItemClick(null, i, i);
			}
		}
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	static int size(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static Object item(ListView l, int i) {
		return l.getItemAtPosition(i + l.getHeaderViewsCount());
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static void clickItem(ListView l, int i) {
		l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
	}

	/** confirms the latest dialog and waits for the next one, whose message is returned */
	String confirm() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> ShadowAlertDialog.getLatestDialog() != d);
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	VoteMainActivity voteMain(int button) {
		VoteUserMenuActivity menu = voteMenu("13800000001");
		click(menu, button);
		VoteMainActivity vote = next(menu, VoteMainActivity.class);
		until(() -> size(list(vote, R.id.caddie_list)) > 0);
		return vote;
	}

	VoteUserMenuActivity voteMenu(String account) {
		GoodCourseMainActivity good = goodCourse(account);
		click(good, R.id.btnImage1);
		return next(good, VoteUserMenuActivity.class);
	}

	@Test
	public void votingMenuOpensItsAdRulesShareAndSections() throws Exception {
		VoteUserMenuActivity menu = voteMenu("13800000001");
		click(menu, R.id.imageAdvView);
		assertEquals("http://www.teeoff.example/m/?type=ad&id=4", started(menu).getStringExtra("url"));
		menu(menu, "投票说明");
		Intent rules = started(menu);
		assertEquals(WebViewDefaultActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://www.teeoff.example/moblie/settings.php?type=1&id=68", rules.getStringExtra("url"));
		menu(menu, "分享");
		assertEquals("http://www.teeoff.example/m/?type=download&mode=course", YtTemplate.lastShare.targetUrl);
		click(menu, R.id.btnVoteCoach);
		VoteMainActivity coaches = next(menu, VoteMainActivity.class);
		assertEquals("中国好教练投票", text(coaches, R.id.txtview_title));
	}

	@Test
	public void voteForACaddyOfTheProvinceCountsAndWinsThePrize() throws Exception {
		VoteMainActivity vote = voteMain(R.id.btnVoteCaddy);
		ListView l = list(vote, R.id.caddie_list);
		assertEquals("浙江", text(vote, R.id.btnProvince));
		assertEquals(2, size(l));
		assertEquals("刘洋", ((CaddyInfo) item(l, 0)).Name);
		row(l, 0).findViewById(R.id.voteNumber).performClick();
		assertEquals("恭喜您投出第3票,获得高尔夫球一打!本版块您今天还可以投9票!", confirm());
		assertEquals("3", ((TextView) row(l, 0).findViewById(R.id.voteNumber)).getText().toString());
		assertEquals(1, ((CaddyInfo) item(l, 0)).VoteFlag);
		JSONObject won = server.store.find("awards", "VoteRank", 3);
		assertEquals(1, won.getInt("WinnerId"));
		assertEquals("高尔夫球一打", won.getString("AwardName"));
		click(vote, R.id.btnProvince);
		Intent data = new Intent().putExtra("ProvinceName", "北京");
		shadowOf(vote).receiveResult(started(vote), 1001, data);
		until(() -> "赵敏".equals(((CaddyInfo) item(l, 0)).Name));
		assertEquals(1, size(l));
	}
}
