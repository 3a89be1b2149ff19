package com.bellatia.libjee.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Util for generating application/x-www-form-urlencoded content
 */
public final class FormEncoder {
	/**
	 * Encode the given String to the escaped format with the given encoding
	 */
	private static String urlEncode(String str, String encoding) {
		try {
			return URLEncoder.encode(str, encoding);
		}
		catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this only turns the checked exception into an
			// unchecked one.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Build the query string from the given params
	 */
	public static String buildQueryString(List params) {
		StringBuilder builder = new StringBuilder();
		for (Object obj : params) {
			HttpHeader header = (HttpHeader) obj;
			String name = urlEncode(header.getName(), "UTF-8");
			String value = header.getValue();
			value = value != null ? urlEncode(value, "UTF-8") : "";
			// The "&" goes only between pairs, never first or last.
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(name).append("=").append(value);
		}

		return builder.toString();
	}
}
