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
import com.zenlevio.model.ClubVoteRank;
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

	Intent last;

	<T extends Activity> T next(Activity a, Class<T> screen) {
		Intent i = last = started(a);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(screen, i).setup().get();
	}

	/** gives the screen that started `to` with `i` what `to` finished with */
	static void back(Activity from, Intent i, Activity to) {
		shadowOf(from).receiveResult(i, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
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

	VoteMainActivity voteMain(VoteUserMenuActivity menu, int button) {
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
		VoteMainActivity vote = voteMain(voteMenu("13800000001"), R.id.btnVoteCaddy);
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

	@Test
	public void ranksOrderByVotesAndOpenTheirPages() throws Exception {
		VoteUserMenuActivity menu = voteMenu("13800000001");
		VoteMainActivity clubs = voteMain(menu, R.id.btnVoteClub);
		menu(clubs, "排名");
		VoteRankMainActivity rank = next(clubs, VoteRankMainActivity.class);
		ListView l = list(rank, R.id.listView);
		until(() -> size(l) == 3);
		assertEquals("富春山居高尔夫球场", ((ClubVoteRank) item(l, 0)).CourseName);
		assertEquals("1票", ((TextView) row(l, 1).findViewById(R.id.txt_votes)).getText().toString());
		clickItem(l, 0);
		assertEquals("2", started(rank).getStringExtra("Cid"));
		VoteMainActivity caddies = voteMain(menu, R.id.btnVoteCaddy);
		menu(caddies, "排名");
		VoteRankMainActivity caddyRank = next(caddies, VoteRankMainActivity.class);
		ListView c = list(caddyRank, R.id.listView);
		until(() -> size(c) == 3);
		assertEquals("刘洋", ((CaddyInfo) item(c, 0)).Name);
		assertEquals("2", ((TextView) row(c, 2).findViewById(R.id.txt_rank)).getText().toString());
		clickItem(c, 2);
		CaddyMainActivity page = next(caddyRank, CaddyMainActivity.class);
		until(() -> "031赵敏".equals(text(page, R.id.txtview_title)));
		assertEquals(View.GONE, page.findViewById(R.id.btnVote).getVisibility());
	}

	@Test
	public void searchFindsCaddiesByNameInEveryProvince() throws Exception {
		VoteMainActivity vote = voteMain(voteMenu("13800000001"), R.id.btnVoteCaddy);
		menu(vote, "搜索");
		VoteSerchMainActivity search = next(vote, VoteSerchMainActivity.class);
		Intent toSearch = last;
		clickItem(list(search, R.id.listView), 1);
		TeamAddMatchSchedAddName name = next(search, TeamAddMatchSchedAddName.class);
		type(name, R.id.txt_schedname, "赵");
		click(name, R.id.txt_post);
		back(search, last, name);
		back(vote, toSearch, search);
		ListView l = list(vote, R.id.caddie_list);
		until(() -> size(l) == 1);
		assertEquals("赵敏", ((CaddyInfo) item(l, 0)).Name);
		assertEquals("北京长安俱乐部", ((TextView) row(l, 0).findViewById(R.id.courseName)).getText().toString());
	}

	@Test
	public void caddyAndCoachPagesShowVoteAndShare() throws Exception {
		VoteUserMenuActivity menu = voteMenu("13800000001");
		VoteMainActivity caddies = voteMain(menu, R.id.btnVoteCaddy);
		clickItem(list(caddies, R.id.caddie_list), 1);
		CaddyMainActivity caddy = next(caddies, CaddyMainActivity.class);
		Intent toCaddy = last;
		until(() -> "018陈静".equals(text(caddy, R.id.txtview_title)));
		assertEquals("女 金牌球童 杭州 西湖国际高尔夫球场", text(caddy, R.id.txtCaddySex) + " " + text(caddy, R.id.txtCaddyLevel) + " "
				+ text(caddy, R.id.txtCaddyCityName) + " " + text(caddy, R.id.txtCaddyCourseName));
		click(caddy, R.id.btnShare);
		assertEquals("http://www.fairway-app.example/m/?type=download&mode=caddy&vid=1", YtTemplate.lastShare.targetUrl);
		click(caddy, R.id.btnVote);
		confirm();
		assertEquals(View.GONE, caddy.findViewById(R.id.btnVote).getVisibility());
		assertEquals(1, server.store.where("votes", "Vid", 1).stream().filter(v -> v.optInt("Type") == 2).count());
		click(caddy, R.id.button_return);
		back(caddies, toCaddy, caddy);
		until(() -> ((CaddyInfo) item(list(caddies, R.id.caddie_list), 1)).VoteFlag == 1);
		VoteMainActivity coaches = voteMain(menu, R.id.btnVoteCoach);
		clickItem(list(coaches, R.id.caddie_list), 0);
		CoachMainActivity coach = next(coaches, CoachMainActivity.class);
		until(() -> "C01周杰".equals(text(coach, R.id.txtview_title)));
		assertEquals("男 PGA认证教练 中国", text(coach, R.id.txtCoachSex) + " " + text(coach, R.id.txtCoachPermit) + " " + text(coach, R.id.txtCoachNation));
		click(coach, R.id.btnVote);
		assertEquals("投票成功!您今天还可以投9票", confirm());
		click(coach, R.id.btnShare);
		assertEquals("中国好教练评选，快来为西湖国际高尔夫球场C01号投一票，谢谢！-开球吧", YtTemplate.lastShare.title);
	}
}
