/*
 * Builds the query string for a GET or POST and sends it through HttpResponse. Paged requests get
 * the page number, total and page size appended, and the whole query is passed through
 * HttpResponse.encode.
 */
package com.app.common.request;

import android.content.Context;

import com.app.common.download.HttpResponse;

public class HttpRequestFactory {

	public static HttpResponse getSimple(Context context, String url, String query) {
		return execute(context, null, url, query, false, false, false);
	}

	public static HttpResponse get(Context context, PageInfo page, String url, String query) {
		return execute(context, page, url, query, false, false, true);
	}

	public static HttpResponse post(Context context, PageInfo page, String url, String query) {
		return execute(context, page, url, query, false, true, true);
	}

	public static HttpResponse execute(Context context, PageInfo page, String url, String query, boolean clear, boolean post, boolean paged) {
		if (page == null) {
			page = new PageInfo();
		}
		String q = query;
		// query must be non-null; e.g. "a=1" with page 2, total 50 and size 20 becomes
		// "a=1&p=2&total=50&pagesize=20" before encoding.
		if (q.length() > 1 && paged) {
			q += "&";
		}
		if (paged) {
			q += "p=" + page.getCurrentPage() + "&total=" + page.getTotal() + "&pagesize="
					+ page.getPageSize();
			q = HttpResponse.encode(q);
		}

		HttpResponse response;
		if (post) {
			response = HttpResponse.post(context, url, q);
		} else {
			response = HttpResponse.get(context, url, q);
		}
		return response;
	}
}
