// Stand-in for afinal's net.tsz.afinal.http.AjaxParams (the afinal library is served by no
// registry): the form parameters of a request, with the members this app calls.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class AjaxParams {
	private static final String ENCODING = "UTF-8";

	/** Kept in the order they were put; a null key or value is dropped, as afinal does. */
	protected final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			synchronized (urlParams) {
				urlParams.put(key, value);
			}
		}
	}

	/** The parameters form-encoded in UTF-8, e.g. "a=1&b=%E4%B8%AD". */
	public String getParamString() {
		StringBuilder result = new StringBuilder();
		synchronized (urlParams) {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append('&');
				}
				result.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			}
		}
		return result.toString();
	}

	/** The body of a POST or PUT: application/x-www-form-urlencoded, UTF-8. */
	public RequestBody getEntity() {
		FormBody.Builder builder = new FormBody.Builder();
		synchronized (urlParams) {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Plain "key=value&..." text, unencoded, as afinal prints it in logs. */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		synchronized (urlParams) {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append('&');
				}
				result.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return result.toString();
	}
}
