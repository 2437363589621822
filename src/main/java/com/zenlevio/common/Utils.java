/*
 * Static helpers. The main pair maps entities to and from JSON by reflection over public fields,
 * matching JSON keys to field names exactly. FillEntity copies values in, and toJson walks fields
 * or lists back out to JSON text, which ObjectToJsonUrlParams can URL-encode as one form
 * parameter. The rest cover toasts, dates with Chinese weekday names, masked names, screen
 * metrics, the version code and JPEG Base64.
 */
package com.zenlevio.common;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.zenlevio.view.MainActivity;

/** Static helpers: JSON/entity mapping, toasts, dates, screen metrics. */
public class Utils {
	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Ignores keys with no matching public field and skips static fields. A JSON null becomes ""
	 * for a String field and leaves any other field unchanged. Fields of types other than String
	 * and the five primitives below are never set.
	 */
	public static void FillEntity(Object entity, JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				Field field = entity.getClass().getField(key);
				if (Modifier.isStatic(field.getModifiers())) continue;
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, json.isNull(key) ? "" : json.getString(key));
				} else if (json.isNull(key)) {
					continue;
				} else if (type == int.class) {
					field.setInt(entity, json.getInt(key));
				} else if (type == double.class) {
					field.setDouble(entity, json.getDouble(key));
				} else if (type == long.class) {
					field.setLong(entity, json.getLong(key));
				} else if (type == float.class) {
					// A float is read as a double and then narrowed, so digits beyond float
					// precision are lost.
					field.setFloat(entity, (float) json.getDouble(key));
				} else if (type == boolean.class) {
					field.setBoolean(entity, json.getBoolean(key));
				}
			} catch (NoSuchFieldException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A List becomes a JSONArray, each element converted recursively. Any other object becomes a
	 * JSONObject of its public non-static fields, and a null value is written as JSONObject.NULL
	 * so the key still appears. Non-List nested values are put as they are, not walked field by
	 * field.
	 */
	private static Object toJson(Object entity) throws JSONException, IllegalAccessException {
		if (entity instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) entity) {
				array.put(toJson(item));
			}
			return array;
		}
		JSONObject json = new JSONObject();
		for (Field field : entity.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) continue;
			Object value = field.get(entity);
			json.put(field.getName(), value == null ? JSONObject.NULL : value);
		}
		return json;
	}

	/**
	 * Returns plain JSON text with no URL encoding; reflection failures come out as
	 * RuntimeException.
	 */
	public static String ObjectToJsonUrlParams(Object entity) {
		try {
			return toJson(entity).toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Produces one name=value pair. For example, an entity whose only field is Id = 5, with name
	 * "game", gives game=%7B%22Id%22%3A5%7D.
	 */
	public static String ObjectToJsonUrlParams(Object entity, String name) {
		try {
			return name + "=" + URLEncoder.encode(ObjectToJsonUrlParams(entity), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isPhone(String mobile) {
		// matches needs the whole string to fit, so exactly 11 digits starting with 1 pass and
		// null fails.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public static String getCurrentTime() {
		return getCurrentTime("yyyy-MM-dd");
	}

	public static String getCurrentTime(String format) {
		// Formats in the default locale and time zone.
		return new SimpleDateFormat(format).format(new Date());
	}

	public static String Getweekday(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 indexes WEEKDAYS
			// directly. A parse failure, including a null date, returns "".
			return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	public static void GoHome(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP closes every activity above an existing MainActivity
		// and reuses that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	public static int dipTopx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 gives 4.5 + 0.5 = 5, where plain truncation would give 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Rect getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
	}

	public static int getVersionCodeNew(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Returns 0 when the package lookup fails.
			return 0;
		}
	}

	public static String replaceUserName(String name) {
		// Keeps the first character and replaces each later one with '*', so "abcd" becomes
		// "a***". Null and one-character names come back unchanged.
		if (name == null || name.length() < 2) return name;
		StringBuilder builder = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < name.length(); i++) {
			builder.append('*');
		}
		return builder.toString();
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// NO_WRAP leaves out line breaks, so the Base64 text is one unbroken string.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
