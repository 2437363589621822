package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.zenlevio.view.MainActivity;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsTheNineMenuEntries() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = open(MainActivity.class, launch);
		GridView grid = (GridView) main.findViewById(R.id.menuGridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((Object[]) grid.getItemAtPosition(i))[0].toString());
		}
		assertEquals(Arrays.asList("我的球队", "团队今日", "其他球队", "开始比赛", "优质球场", "比赛记分卡", "高尔夫资讯", "球场资讯", "巡回赛"), names);
		assertTrue(text(main, R.id.head_myname).equals("请登录"));
	}
}
