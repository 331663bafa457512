/*
 * Base for XML result objects. It copies HTTP status fields from an HttpResponse into a
 * ResultHeader and fills header codes and a PageInfo from the resultinfo and page tags. It is
 * Serializable so CachedHttpClient can store it with FileStore.
 */
package com.app.common.request;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.app.common.download.HttpResponse;

public abstract class BaseXmlResponse extends XmlParserBase implements Serializable {

	public ResultHeader header;
	public PageInfo page;
	public boolean fromCache;
	public String cacheKey;

	public BaseXmlResponse() {
		header = new ResultHeader();
		page = new PageInfo();
		fromCache = false;
	}

	public void applyResponse(HttpResponse response) {
		header.error = response.error;
		header.errorMessage = response.errorMessage;
		header.statusCode = response.statusCode;
		header.contentLength = response.contentLength;
		header.contentType = response.contentType;
		header.elapsedTime = response.elapsedTime;
	}

	public void setError(Exception e, String data) {
		header.error = true;
		header.errorMessage = e.toString();
	}

	@Override
	protected void onStartTag(String tagName) throws IOException, XmlPullParserException {
		if ("resultinfo".equals(tagName)) {
			// Attributes are read by position, not name: the first three resultinfo attributes
			// become the result code, type and flag.
			if (getAttributeCount() > 0) {
				header.resultCode = getIntAttribute(0);
				header.resultType = getIntAttribute(1);
				header.resultFlag = getIntAttribute(2);
			}
		} else if ("page".equals(tagName) && getAttributeCount() > 0) {
			page.setCurrentPage(getIntAttribute(0));
			page.setPageSize(getIntAttribute(1));
			page.setTotal(getIntAttribute(2));
			// A fourth page attribute equal to 1 means more pages exist. Setting the error code to
			// 1 records that a page tag arrived, which CachedHttpClient uses to stop paging once
			// hasMore is false.
			if (getIntAttribute(3) == 1) {
				page.setHasMore(true);
			} else {
				page.setHasMore(false);
			}
			page.setErrorCode(1);
		}
	}

	public abstract boolean isEmptyResult();

}
