/*
 * A plain mutable record for one running process: its names, icon, package, memory, a count of
 * related services and a selection flag. Every field has a getter and a setter. The count's setter
 * is spelled setServiseCount, and the flag's getter is getSelect.
 */
package com.tellarix.system.info;

import android.graphics.drawable.Drawable;

/**
 * 一个运行中的进程：程序名、进程名、图标、包名、内存（字节）、相关服务数和选择状态
 */
public class TastInfo {

	private String programName;

	private String processName;

	private Drawable icon;

	private String pkgname;

	/**
	 * A long, so byte counts above the int limit of about 2.1 billion still fit.
	 */
	private long memSize;

	private int serviceCount;

	private boolean select;

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public long getMemSize() {
		return memSize;
	}

	public void setMemSize(long memSize) {
		this.memSize = memSize;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public void setServiseCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
