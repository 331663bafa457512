/*
 * Sends an HTTP request, parses the XML reply into a caller-supplied BaseXmlResponse and can cache
 * first-page results in a file whose path is the cache key. fetch, fetchPost and fetchWithFlags
 * only forward to fetchWithCache; fetchWithParams is a separate upload path with no caching. Both
 * paths return null when ResultHeader.check rejects the header.
 */
package com.app.common.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.common.download.HttpResponse;
import com.app.common.download.ProgressListener;
import com.app.common.util.CacheRecorder;
import com.app.common.util.FileStore;
import com.logging.util.LogUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public class CachedHttpClient {

	public static BaseXmlResponse fetch(BaseXmlResponse object, Context context, String url, String query, PageInfo page) {
		return fetchWithCache(object, context, url, query, page, null, false, false, false);
	}

	public static BaseXmlResponse fetchPost(BaseXmlResponse object, Context context, String url, String query, PageInfo page) {
		return fetchWithCache(object, context, url, query, page, null, false, false, true);
	}

	public static BaseXmlResponse fetchWithFlags(BaseXmlResponse object, Context context, String url, String query, PageInfo pageinfo, String cacheKey, boolean clear, boolean save) {
		return fetchWithCache(object, context, url, query, pageinfo, cacheKey, clear, save, false);
	}

	public static BaseXmlResponse fetchWithCache(BaseXmlResponse object, Context context, String url, String query, PageInfo pageinfo, String cacheKey, boolean clear, boolean save, boolean post) {
		// A cached copy is served only when clear is set, the request is for the first page (no
		// page info, or current page 0 or less), the key names an existing file and the stored
		// result is not empty.
		if (clear && (null == pageinfo || pageinfo.getCurrentPage() <= 0) && !TextUtils.isEmpty(cacheKey) && new File(cacheKey).exists()) {
			BaseXmlResponse cached = (BaseXmlResponse) FileStore.read(cacheKey);
			if (null != cached && !cached.isEmptyResult()) {
				Log.d("http", "http -- bllobject read from file");
				cached.fromCache = true;
				return cached;
			}
		}
		if (object == null) {
			return null;
		}
		object.fromCache = false;
		if (pageinfo == null) {
			pageinfo = new PageInfo();
		} else if (!pageinfo.hasLoadedPages() && 0 != pageinfo.getErrorCode()) {
			CacheRecorder.record(context, object.cacheKey, 0);
			return null;
		}
		// The page number advances before the request, so a fresh PageInfo at 0 asks the server
		// for p=1.
		pageinfo.setCurrentPage(pageinfo.getCurrentPage() + 1);

		HttpResponse response = null;
		if (post) {
			LogUtil.debug("http p -- " + url);
			response = HttpRequestFactory.post(context, pageinfo, url, query);
		} else {
			LogUtil.debug("http g -- " + url);
			response = HttpRequestFactory.get(context, pageinfo, url, query);
		}
		// An EOFException during parsing is ignored, keeping whatever was filled in; other
		// exceptions mark the header as an error. In both cases the stream is closed and cleared
		// afterwards.
		try {
			object.input = response.inputStream;
			object.applyResponse(response);
			object.parse();
		} catch (EOFException e) {

		} catch (Exception e) {
			object.setError(e, url);
			LogUtil.error("http error,msg " + e.toString());
		} finally {
			object.input = null;
			if (response.inputStream != null) {
				try {
					response.inputStream.close();
				} catch (IOException e) {
				}
				response.inputStream = null;
			}
		}
		if (!object.isEmptyResult()) {
			if (object.page.getCurrentPage() <= 1) {
				// Only a non-empty first-page result is written. It is written only when a key is
				// given and either clear or save is set, or a cache file already exists.
				if (((clear || save) && !TextUtils.isEmpty(cacheKey)) || (!TextUtils.isEmpty(cacheKey) && new File(cacheKey).exists())) {
					// The total is captured before FileStore.write and set back after it, so the
					// returned object keeps its pre-write total.
					int total = object.page.getTotal();
					FileStore.write(object, cacheKey);
					object.page.setTotal(total);
				}
			}
		}
		if (!ResultHeader.check(context, object.header, object.cacheKey)) {
			object = null;
		}
		return object;
	}

	public static BaseXmlResponse fetchWithParams(BaseXmlResponse object, Context context, String url, String query, String[] params, ProgressListener listener) {
		if (object == null) {
			return null;
		}
		HttpResponse response = HttpResponse.upload(context, url, query, params, listener);
		try {
			object.input = response.inputStream;
			object.applyResponse(response);
			object.parse();
		} catch (Exception e) {
			object.setError(e, url);
		} finally {
			object.input = null;
			response.close();
		}
		if (!ResultHeader.check(context, object.header, object.cacheKey)) {
			object = null;
		}
		return object;
	}
}
