package com.zenlevio.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's shared preferences (guide version, recently chosen provinces). */
public class SharedConfig {
	private final SharedPreferences config;

	public SharedConfig(Context context) {
		config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public SharedPreferences GetConfig() {
		return config;
	}
}
