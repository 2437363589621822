/*
 * Covers the news, course news, tour and web page screens, opened from the main menu grid through
 * menu, which returns the intent the menu started. Lists are found by reflection with field, since
 * the screens keep them private, and pullUp loads the next page by calling the pull-to-refresh
 * listener directly. The helpers count and pick come from Issue10CourseTest, so list indices here
 * skip header rows.
 */
package com.zenlevio;

import static com.zenlevio.Issue10CourseTest.count;
import static com.zenlevio.Issue10CourseTest.field;
import static com.zenlevio.Issue10CourseTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenlevio.model.UserView;
import com.zenlevio.view.*;

import java.time.Duration;
import java.util.List;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.data.ShareData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

public class Issue11NewsTest extends AppTest {

	Intent menu(int item) {
		MainActivity main = open(MainActivity.class);
		pick((AdapterView<?>) main.findViewById(R.id.menuGridView), item);
		return started(main);
	}

	/**
	 * Reads the wrapper's private refresh listener and calls onRefresh on it, as a finished pull
	 * gesture would, without simulating touch.
	 */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity a, String name) {
		PullToRefreshBase<ListView> p = (PullToRefreshBase<ListView>) field(a, name);
		((PullToRefreshBase.OnRefreshListener<ListView>) field(p, "mOnRefreshListener")).onRefresh(p);
	}

	@Test
	public void golfNewsByTabsPageByPage() throws Exception {
		UserView.getInstance().ReadADList();
		for (int i = 0; i < 10; i++)
			server.store.insert("news", new JSONObject().put("Type", 2).put("Flag", 1).put("TypeId", 1).put("Topic", "快讯" + i));
		GolfNewsActivity g = open(GolfNewsActivity.class, menu(6));
		ListView l = (ListView) field(g, "listnews");
		// Ten inserted articles fill the first page; the next page brings one more, so the count
		// goes from 10 to 11.
		until(() -> count(l) == 10);
		assertEquals(2, ((List<?>) field(field(g, "adView"), "_adList")).size());
		assertEquals(1, ((ViewGroup) field(g, "adView")).getChildCount());
		// The last header row is the banner; clicking it starts no screen.
		int ad = l.getHeaderViewsCount() - 1;
		l.performItemClick(null, ad, ad);
		assertNull(started(g));
		pullUp(g, "listPull");
		until(() -> count(l) == 11);
		pick(l, 10);
		Intent web = started(g);
		assertEquals("http://www.newsportal.example/moblie/golfnews.php?type=1&id=4&uid=-1", web.getStringExtra("url"));
		assertEquals("中国高尔夫球公开赛落幕", web.getStringExtra("title"));
		click(g, R.id.txt_hot);
		ListView hot = (ListView) field(g, "listnews");
		until(() -> count(hot) == 1);
		pick(hot, 0);
		assertEquals("http://www.newsportal.example/moblie/golfnews.php?type=2&id=5&uid=-1", started(g).getStringExtra("url"));
	}

	@Test
	public void golfNewsTabSwitchedWhileAPageLoads() throws Exception {
		for (int i = 0; i < 10; i++)
			server.store.insert("news", new JSONObject().put("Type", 2).put("Flag", 1).put("TypeId", 1).put("Topic", "快讯" + i));
		GolfNewsActivity g = open(GolfNewsActivity.class, menu(6));
		ListView top = (ListView) field(g, "listnews");
		until(() -> count(top) == 10);
		PullToRefreshBase<?> more = (PullToRefreshBase<?>) field(g, "listPull");
		// The pull and the tab switch run while the test holds the store's monitor, so a server
		// that locks the store answers the page only after the switch. The hot list must then hold
		// its single article, not rows from the late page.
		synchronized (server.store) {
			// Puts the wrapper into the refreshing state, so the wait below can tell when the page
			// answer has been handled.
			more.setRefreshing(false);
			pullUp(g, "listPull");
			click(g, R.id.txt_hot);
		}
		ListView hot = (ListView) field(g, "listnews");
		until(() -> !more.isRefreshing() && count(hot) > 0);
		assertEquals(1, count(hot));
	}

	/** on a 360x640 phone, where the news list has room for its header banner */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void golfNewsBannerStopsWhenClosed() {
		// Five seconds of main-looper time advance the banner page while the screen is live; after
		// pause, stop and destroy, the same time leaves the page where it was.
		UserView.getInstance().ReadADList();
		ActivityController<GolfNewsActivity> c = Robolectric.buildActivity(GolfNewsActivity.class, menu(6)).setup();
		ViewPager ads = (ViewPager) ((View) field(c.get(), "adView")).findViewById(R.id.viewPager);
		int at = ads.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotEquals(at, ads.getCurrentItem());
		c.pause().stop().destroy();
		at = ads.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(at, ads.getCurrentItem());
	}

	@Test
	public void courseNewsByTabs() {
		login("13800000001");
		CourseNewsActivity c = open(CourseNewsActivity.class, menu(7));
		until(() -> count((ListView) field(c, "listnews")) == 1);
		pick((ListView) field(c, "listnews"), 0);
		assertEquals("http://www.newsportal.example/moblie/new.common.php?type=2&id=1&uid=1", started(c).getStringExtra("url"));
		// The offers tab builds its link with type 11 instead of the type 2 used by the first tab.
		click(c, R.id.txt_tehui);
		ListView offers = (ListView) field(c, "listnews");
		until(() -> count(offers) == 1);
		pick(offers, 0);
		Intent web = started(c);
		assertEquals("http://www.newsportal.example/moblie/new.common.php?type=11&id=3&uid=1", web.getStringExtra("url"));
		assertEquals("西湖球场周末两人同行一人免单", web.getStringExtra("title"));
	}

	@Test
	public void toursListJourneys() {
		TourActivity t = open(TourActivity.class, menu(8));
		ListView l = (ListView) field(t, "listnews");
		until(() -> count(l) == 2);
		// Position 0 is a header row, so a raw click there starts nothing; pick shifts past it to
		// the first tour.
		l.performItemClick(null, 0, 0);
		assertNull(started(t));
		pick(l, 0);
		Intent web = started(t);
		assertEquals("http://www.sportsapp.example/moblie/tourism.php?type=1&id=2&uid=-1", web.getStringExtra("url"));
		assertEquals("云南春城高尔夫之旅", web.getStringExtra("title"));
		assertEquals("http://www.teeoff.example/images/tour2.jpg", web.getStringExtra("share_image"));
	}

	@Test
	public void webPageShowsTitleLoadsUrlAndShares() {
		TourActivity t = open(TourActivity.class, menu(8));
		until(() -> count((ListView) field(t, "listnews")) == 2);
		pick((ListView) field(t, "listnews"), 1);
		Intent in = started(t);
		WebViewDefaultActivity w = open(WebViewDefaultActivity.class, in);
		assertEquals("海南三亚高尔夫五日游", text(w, R.id.txtview_title));
		assertEquals(in.getStringExtra("url"), shadowOf((WebView) w.findViewById(R.id.wb_details)).getLastLoadedUrl());
		// The page's title fills both the share title and the share text, and the share_image
		// extra becomes the share image.
		click(w, R.id.btnShare);
		ShareData sh = YtTemplate.lastShare;
		assertEquals("海南三亚高尔夫五日游", sh.title);
		assertEquals("海南三亚高尔夫五日游", sh.text);
		assertEquals(in.getStringExtra("url"), sh.targetUrl);
		assertEquals("http://www.teeoff.example/images/tour1.jpg", sh.imageUrl);
	}

	@Test
	public void webPageShareRules() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebViewDefaultActivity.class);
		WebViewDefaultActivity none = open(WebViewDefaultActivity.class, in);
		YtTemplate.lastShare = null;
		// With no url extra, share does nothing.
		click(none, R.id.btnShare);
		assertNull(YtTemplate.lastShare);
		WebViewDefaultActivity hidden = open(WebViewDefaultActivity.class, new Intent(in).putExtra("share_hide", true));
		assertEquals(View.GONE, hidden.findViewById(R.id.btnShare).getVisibility());
		// Without a share_image extra, sharing falls back to a default image.
		WebViewDefaultActivity plain = open(WebViewDefaultActivity.class, new Intent(in).putExtra("url", "http://www.teeoff.example/m/").putExtra("title", "开球吧"));
		click(plain, R.id.btnShare);
		assertEquals("http://www.share-host.example/moblie/images/300.png", YtTemplate.lastShare.imageUrl);
	}
}
