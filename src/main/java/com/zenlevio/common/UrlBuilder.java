/*
 * Collects key=value pairs joined by '&'. It URL-encodes values but not keys, and String.valueOf
 * turns a null value into "null". For example, new UrlBuilder("a", 1).Append("b", "x y") gives
 * a=1&b=x+y.
 */
package com.zenlevio.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds form-style request parameters: k=v&k2=v2 with URL-encoded values. */
public class UrlBuilder {
	private final StringBuilder builder = new StringBuilder();

	public UrlBuilder(String key, Object value) {
		Append(key, value);
	}

	public UrlBuilder Append(String key, Object value) {
		if (builder.length() > 0) {
			builder.append('&');
		}
		try {
			builder.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
