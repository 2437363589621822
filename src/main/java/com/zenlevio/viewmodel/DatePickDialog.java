/*
 * Overrides only the confirm step, so the text field shows the picked date, a space, then its
 * Chinese weekday from Utils.Getweekday.
 */
package com.zenlevio.viewmodel;

import android.content.Context;
import android.widget.TextView;

import com.zenlevio.common.Utils;

/** 比赛日期选择框：确定后文本框显示“yyyy-MM-dd 星期”，初始值可带星期 */
public class DatePickDialog extends DatePickDialogOnTeam {

	public DatePickDialog(Context context, String initDateTime) {
		super(context, initDateTime);
	}

	@Override
	void onDateTimeChanged(TextView inputDate) {
		inputDate.setText(dateTime + " " + Utils.Getweekday(dateTime));
	}
}
