/*
 * Dialog listing the UserName of each given TeamMatchItemScore for a single choice; selected and
 * pos track the tapped entry. Names are copied into a string list in onCreate in the same order as
 * users, so pos can be used to fetch the matching users entry.
 */
package com.zenlevio.viewmodel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.model.TeamMatchItemScore;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 选择记分员的对话框(内容activity_pickviewforhole)：selected为所选姓名，pos为其序号 */
public class MyDialogForUser extends Dialog implements AdapterView.OnItemClickListener {

	public TextView title;
	/**
	 * Stays empty when users is empty; otherwise starts at the first user's name.
	 */
	public String selected = "";
	/**
	 * Defaults to 0, matching the row checked in onCreate, and changes only on a tap.
	 */
	public int pos;
	List<TeamMatchItemScore> users;

	public MyDialogForUser(Context context, int theme, List<TeamMatchItemScore> users) {
		super(context, theme);
		this.users = users;
		if (!users.isEmpty())
			selected = users.get(0).UserName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		// A snapshot taken when the dialog is created, so later UserName changes do not reach the
		// shown rows.
		List<String> names = new ArrayList<String>();
		for (TeamMatchItemScore user : users)
			names.add(user.UserName);
		ListView list = (ListView) findViewById(R.id.pick_list);
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, names));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setItemChecked(0, true);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pos = position;
		selected = users.get(position).UserName;
	}
}
