/*
 * Wraps a launcher AppInfo as a search result that can be passed in a Bundle. Its display name
 * comes from the app's label, and title, sub-items and ApplicationInfo are attached through
 * setters. Only appInfo and title are written to a Parcel, so a copy read back through CREATOR has
 * null items and applicationInfo.
 */
package com.lansavik.module.search.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansavik.modules.launcher.model.AppInfo;

import java.util.List;

public class LocalAppInfo implements Parcelable, SearchItem {
	
	public AppInfo appInfo;
	
	private String title;
	
	private List<SearchSubItem> items;

	private ApplicationInfo applicationInfo;
	
	public LocalAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	public List<SearchSubItem> getItems() {
		return items;
	}

	public void setItems(List<SearchSubItem> items) {
		this.items = items;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<LocalAppInfo> CREATOR = new Creator<LocalAppInfo>() {
		
		public LocalAppInfo[] newTypedArray(int size) {
			return new LocalAppInfo[size];
		}
		
		// Reads fields in the order writeToParcel wrote them: the array first, then the title.
		public LocalAppInfo readFromParcel(Parcel source) {
			// Element 0 of the array is the AppInfo written by writeToParcel, loaded with the
			// class loader of AppInfo.
			Object[] values = source.readArray(AppInfo.class.getClassLoader());
			LocalAppInfo localAppInfo = new LocalAppInfo((AppInfo) values[0]);
			localAppInfo.title = source.readString();
			return localAppInfo;
		}
		
		@Override
		public LocalAppInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}
		
		@Override
		public LocalAppInfo[] newArray(int size) {
			return newTypedArray(size);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A one-element array lets the reader restore the AppInfo with that class's own class
		// loader.
		Object[] values = new Object[] {
			appInfo
		};
		dest.writeArray(values);
		dest.writeString(title);
	}

	@Override
	public String getName() {
		// Throws NullPointerException if the object was built with a null AppInfo.
		return appInfo.label;
	}

	@Override
	public int getItemType() {
		// Every instance reports the same type code, 1.
		return 1;
	}
}
