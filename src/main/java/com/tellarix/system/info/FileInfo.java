/*
 * A plain mutable record for one entry in a list of files, folders or apps, filled through setters
 * and read back through getters. Some values are kept twice, once as a number and once as text
 * (sizeLong and sizeStr, typeInt and typeStr). Nothing here keeps each pair in step, so whoever
 * fills an entry must set both. The date, versionName, typeInt and content have setters but no
 * getters in this class.
 */
package com.tellarix.system.info;

import android.graphics.drawable.Drawable;

/**
 * 列表中的一个文件、目录或应用：名称、路径、大小、版本和选择状态
 */
public class FileInfo {

	private String name;

	private String date;

	private Drawable inco;

	private String packageName;

	private int versionCode;

	private String versionName;

	private String path;

	/**
	 * Size as a number; sizeStr is set on its own and is never derived from this value.
	 */
	private long sizeLong;

	private String sizeStr;

	private int typeInt;

	private String typeStr;

	/**
	 * Whether the user has ticked this entry. It is separate from state, an int whose values come
	 * only from callers.
	 */
	private boolean selected;

	private int state;

	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Drawable getInco() {
		return inco;
	}

	public void setInco(Drawable inco) {
		this.inco = inco;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSizeLong() {
		return sizeLong;
	}

	public void setSizeLong(long sizeLong) {
		this.sizeLong = sizeLong;
	}

	public String getSizeStr() {
		return sizeStr;
	}

	public void setSizeStr(String sizeStr) {
		this.sizeStr = sizeStr;
	}

	public void setTypeInt(int typeInt) {
		this.typeInt = typeInt;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
