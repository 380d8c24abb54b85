/*
 * Holds one entry of cached-data info for display: a name, a cache size kept as a string, a
 * numeric data value, an icon and a system flag.
 */
package com.tellarix.system.info;

import android.graphics.drawable.Drawable;

public class SystemBufferFileInfo {
	private boolean isSystemProgress;

	private long data;

	private String name;

	private String cacheSize;

	private Drawable drawable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	public String getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(String cacheSize) {
		this.cacheSize = cacheSize;
	}

	public boolean isSystemProgress() {
		return isSystemProgress;
	}

	public void setSystemProgress(boolean isSystemProgress) {
		this.isSystemProgress = isSystemProgress;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	/**
	 * Copies every field from sInfo except data, which keeps this object's own value.
	 */
	public void copy(SystemBufferFileInfo sInfo) {
		this.name = sInfo.getName();
		this.cacheSize = sInfo.getCacheSize();
		this.drawable = sInfo.getDrawable();
		this.isSystemProgress = sInfo.isSystemProgress();
	}
}
