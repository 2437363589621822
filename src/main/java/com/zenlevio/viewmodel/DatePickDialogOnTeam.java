/*
 * Shows an AlertDialog holding a DatePicker preset to initDateTime, or to today when that is null
 * or does not start with a yyyy-MM-dd date. Only the confirm button acts: it stores the choice in
 * dateTime as zero-padded yyyy-MM-dd and calls onDateTimeChanged. Subclasses override
 * onDateTimeChanged to change what is written and where.
 */
package com.zenlevio.viewmodel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenlevio.view.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 日期选择框：按确定后所选日期(yyyy-MM-dd)存入dateTime并写入文本框 */
public class DatePickDialogOnTeam {

	public String dateTime;
	Context context;
	String initDateTime;

	public DatePickDialogOnTeam(Context context, String initDateTime) {
		this.context = context;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_datepick, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		Calendar calendar = Calendar.getInstance();
		// parse with a ParsePosition returns null instead of throwing, and it ignores trailing
		// text such as a weekday after the date.
		Date date = initDateTime == null ? null : new SimpleDateFormat("yyyy-MM-dd")
				.parse(initDateTime, new ParsePosition(0));
		if (date != null)
			calendar.setTime(date);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		new AlertDialog.Builder(context).setTitle("请选择日期").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months start at 0, so 1 is added; month 0 and day 5 are
						// written as -01-05.
						dateTime = String.format("%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						onDateTimeChanged(inputDate);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The default writes the plain date and needs a non-null field.
	 */
	void onDateTimeChanged(TextView inputDate) {
		inputDate.setText(dateTime);
	}
}
