/*
 * Dialog around a 24-hour TimePicker that keeps the chosen time as an HH:mm string in selected,
 * updated on every change. onCreate finds the picker by R.id.timepicker, so the content view
 * holding it must be set before the dialog is shown.
 */
package com.zenlevio.viewmodel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TimePicker;

import com.zenlevio.view.R;

/** 开球时间选择框(内容activity_pickview)：selected为所选时间HH:mm */
public class MyDialog extends Dialog implements TimePicker.OnTimeChangedListener {

	public String selected;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TimePicker timePicker = (TimePicker) findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		// Seeds selected with the picker's starting time, so it holds a value even if the user
		// never moves the picker.
		onTimeChanged(timePicker, timePicker.getHour(), timePicker.getMinute());
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Zero-pads both fields, e.g. 9 and 5 give "09:05".
		selected = String.format("%02d:%02d", hourOfDay, minute);
	}
}
