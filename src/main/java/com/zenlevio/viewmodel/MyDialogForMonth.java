/*
 * Reuses the MyDialogForPar list with "不限次数" as the first entry and 1 to 12 after it.
 */
package com.zenlevio.viewmodel;

import android.content.Context;

/** 月数选择框(内容activity_pickviewforpar)：selected为“不限次数”或月数1-12 */
public class MyDialogForMonth extends MyDialogForPar {

	public MyDialogForMonth(Context context, int theme) {
		super(context, theme, "不限次数", 12);
	}
}
