/*
 * Single-choice list dialog over a caller-supplied list of strings; selectedText starts at the
 * first entry and follows each tap. The views are looked up in onCreate, so the content view
 * holding R.id.title and R.id.pick_list must be set before the dialog is shown.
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

import java.util.List;

/** 从文字列表中选一项的对话框(内容activity_pickviewforhole)：selectedText为所选项 */
public class MyDialogForHole extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Assigned only in onCreate, so callers can set its text only after the dialog has been
	 * created.
	 */
	public TextView title;
	/**
	 * Stays empty when data is empty, since the constructor overwrites it only for a non-empty
	 * list.
	 */
	public String selectedText = "";
	List<String> data;

	public MyDialogForHole(Context context, int theme, List<String> data) {
		super(context, theme);
		this.data = data;
		if (!data.isEmpty())
			selectedText = data.get(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		ListView list = (ListView) findViewById(R.id.pick_list);
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, data));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Checks row 0 to match the default taken from data in the constructor.
		list.setItemChecked(0, true);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes data directly because the adapter shows data in the same order.
		selectedText = data.get(position);
	}
}
