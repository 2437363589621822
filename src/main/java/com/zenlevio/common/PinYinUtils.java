/*
 * Holds one pinyin4j output format (upper case, no tones, ü written as V) and turns each character
 * of a string into its first pinyin reading. A character with no reading, such as a Latin letter
 * or a digit, passes through upper-cased, so "张a1" becomes "ZHANGA1". Init only runs one throwaway
 * conversion on a new thread, so any first-use cost in pinyin4j is paid off the caller's thread.
 */
package com.zenlevio.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import android.content.Context;

/** Converts Chinese names to upper-case pinyin for sorting and letter indexes. */
public class PinYinUtils {
	private static final PinYinUtils instance = new PinYinUtils();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinYinUtils() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static PinYinUtils getInstance() {
		return instance;
	}

	public void Init(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				convertChineseToPinyin("中");
			}
		}).start();
	}

	public String convertChineseToPinyin(String text) {
		// A null input gives an empty string instead of an exception, so null names can still be
		// sorted.
		if (text == null) return "";
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] pinyins = null;
			// If the conversion throws, pinyins stays null and the character is kept, upper-cased.
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			// A character with several readings returns an array, and only the first entry is
			// used, so the same character always sorts the same way.
			if (pinyins != null && pinyins.length > 0) {
				builder.append(pinyins[0]);
			} else {
				builder.append(Character.toUpperCase(c));
			}
		}
		return builder.toString();
	}
}
