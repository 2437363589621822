/*
 * On confirm, writes the date into the field when one was given, then notifies the listener.
 * showDateTimePicKDialog passes no field, so only the listener receives the date.
 */
package com.zenlevio.viewmodel;

import android.content.Context;
import android.widget.TextView;

/** 日期选择框：确定后写入文本框，并通知IDateTimeChanged */
public class DatePickDialogNew extends DatePickDialogOnTeam {

	private IDateTimeChanged dateTimeChanged;

	public DatePickDialogNew(Context context, String initDateTime) {
		super(context, initDateTime);
	}

	public interface IDateTimeChanged {
		void onDateTimeChanged(String dateString);
	}

	public void setOnDateTimeChanged(IDateTimeChanged onDateTimeChanged) {
		this.dateTimeChanged = onDateTimeChanged;
	}

	public void showDateTimePicKDialog() {
		dateTimePicKDialog(null);
	}

	@Override
	void onDateTimeChanged(TextView inputDate) {
		// The base version needs a non-null field; this override accepts null.
		if (inputDate != null)
			inputDate.setText(dateTime);
		if (dateTimeChanged != null)
			dateTimeChanged.onDateTimeChanged(dateTime);
	}
}
