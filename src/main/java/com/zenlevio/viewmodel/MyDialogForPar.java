/*
 * Single-choice list dialog whose entries are a none label followed by the numbers 1 to max;
 * selected starts at the none label and follows each tap. The constructor fills data before
 * onCreate binds it to the list, and subclasses give their own label and maximum through the
 * protected constructor.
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

import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 奖项名次选择框(内容activity_pickviewforpar)：selected为“无”或前几名的数字1-10 */
public class MyDialogForPar extends Dialog implements AdapterView.OnItemClickListener {

	public TextView title;
	public String selected;
	/**
	 * Filled once in the constructor; the default constructor leaves 11 entries, "无" then "1" to
	 * "10".
	 */
	List<String> data = new ArrayList<String>();

	public MyDialogForPar(Context context, int theme) {
		this(context, theme, "无", 10);
	}

	/** 首项none(不选时的值)，其后为1到max */
	protected MyDialogForPar(Context context, int theme, String none, int max) {
		super(context, theme);
		selected = none;
		data.add(none);
		// With max 10 this adds "1" to "10", so index i of data holds the number i; max of 0 or
		// less leaves only the none entry.
		for (int i = 1; i <= max; i++)
			data.add(String.valueOf(i));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		title.setText("总杆奖项");
		ListView list = (ListView) findViewById(R.id.pick_list);
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, data));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 is the none entry, matching the starting value of selected.
		list.setItemChecked(0, true);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = data.get(position);
	}
}
