/*
 * Serializable bean for one download's timings, title, message, error code, retry count, count and
 * index. Its accessors store and return values with no checks and no links between fields.
 */
package com.lx.launcher.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
	private long startTime;

	private String title;

	private String message;

	private long endTime;

	private int errorCode;

	private long lastUpdated;

	private int retryCount;

	private int count;

	private int index;

	/**
	 * Stored as given rather than worked out from startTime and endTime, so it can disagree with
	 * them.
	 */
	private long elapsed;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

	public long getElapsed() {
		return elapsed;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

}
