/*
 * Shows a one-line text editor that a caller opens for a result, fills it from intent extras, and
 * returns the entered text. onCreate reads the title, the mode flag, the background colour and the
 * empty-text tip. InitView then fills the field according to the mode and wires both buttons to
 * onClick. Saving puts the text under "name" with result code 101 and closes the screen, unless a
 * tip was supplied and the field is empty.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.Utils;

@SuppressLint("NewApi")
public class TeamAddMatchSchedAddName extends Activity implements View.OnClickListener {

	String title;
	int type;
	ImageButton button_return;
	TextView txt_title;
	EditText name;
	TextView btn_save;
	String content;
	String empTipString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamsetname_manage);
		title = getIntent().getStringExtra("title");
		// Mode is read from "flag" and defaults to 1. Modes 3 to 6 treat a content of "0" as no
		// value and show a hint instead, mode 2 copies the content as is, and any other mode
		// copies it only when it is non-empty.
		type = getIntent().getIntExtra("flag", 1);
		// -1 means no background resource was passed, so the default colour is used.
		int backColorResId = getIntent().getIntExtra("backcolor", -1);
		if (backColorResId == -1) {
			getWindow().setBackgroundDrawableResource(R.color.main_qiudui);
		} else {
			getWindow().setBackgroundDrawableResource(backColorResId);
		}

		// When this is null or empty, saving is allowed with an empty field.
		empTipString = getIntent().getStringExtra("emptyTip");
		InitView();
	}

	void InitView() {
		txt_title = (TextView) findViewById(R.id.txtview_title);
		button_return = (ImageButton) findViewById(R.id.button_return);
		name = (EditText) findViewById(R.id.txt_schedname);
		btn_save = (TextView) findViewById(R.id.txt_post);
		String placeholder = getIntent().getStringExtra("placeholder");
		// The placeholder is set before the mode branches, so a mode 3–6 hint for content "0"
		// replaces it.
		if (!TextUtils.isEmpty(placeholder)) {
			name.setHint(placeholder);
		}
		
		String valString = getIntent().getStringExtra("content");
		
		if (type == 2) {
			name.setText(getIntent().getStringExtra("content"));
		} else if (type == 3) {
			// For example, content "0" leaves the field empty with the points hint, while "18" is
			// put in the field for editing.
			if (getIntent().getStringExtra("content").equals("0")) {
				name.setHint("请输入积分");
			} else {
				name.setText(getIntent().getStringExtra("content"));
			}
		} else if (type == 4) {
			if (getIntent().getStringExtra("content").equals("0")) {
				name.setHint("请输入球队名称");
			} else {
				name.setText(getIntent().getStringExtra("content"));
			}
		} else if (type == 5) {
			if (getIntent().getStringExtra("content").equals("0")) {
				name.setHint("请输入赛事名称");
			} else {
				name.setText(getIntent().getStringExtra("content"));
			}
		} else if (type == 6) {
			if (getIntent().getStringExtra("content").equals("0")) {
				name.setHint("请设置差点");
			} else {
				name.setText(getIntent().getStringExtra("content"));
			}
		} else {
			if (!TextUtils.isEmpty( valString)) {
				name.setText(valString);
			}
			
		}

		txt_title.setText(title);
		button_return.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_post: {
			String retValue = name.getText().toString();
			// Both conditions must hold, so with no tip configured an empty string is returned as
			// the result.
			if (!TextUtils.isEmpty(empTipString)
					&& TextUtils.isEmpty(retValue)) {
				Utils.showToast(this, empTipString);
				// This break leaves the switch before setResult, so the activity stays open.
				break;
			}

			Intent intent = new Intent();
			intent.putExtra("name", retValue);
			// 101 tells the caller that something was saved; the return button finishes without
			// setting any result.
			setResult(101, intent);
			finish();
		}
			break;
		}
	}

}
