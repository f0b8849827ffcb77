/*
 * Collects form fields in insertion order and renders them as a URL-encoded body.
 */
package org.dordanor.frame.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 *
 */
public class AjaxParams {

	/**
	 * Insertion order is kept; putting a key again replaces its value but keeps its first
	 * position.
	 */
	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	/**
	 * A null value is not sent.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * The form-encoded body, e.g. "phone=13800000000&page=0", which FinalHttp posts.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append("&");
				}
				// Both key and value are UTF-8 encoded, with a space becoming "+": key "a b" with
				// value "x&y" gives "a+b=x%26y".
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return result.toString();
	}
}
