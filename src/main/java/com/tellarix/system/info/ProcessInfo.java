/*
 * Describes one running process by pid and package, and fills its display name and icon lazily
 * from an attached ApkInfo. Protection status has no field of its own; it reads and writes through
 * that ApkInfo. So setApkInfo must run before the protection methods, and before getName or
 * getIcon whenever no name or icon was set directly.
 */
package com.tellarix.system.info;

import android.graphics.drawable.Drawable;

public class ProcessInfo {
	private String CPU;
	private String RSS;

	private boolean selected;

	private ApkInfo apkInfo;

	public boolean isSys() {
		return isSys;
	}

	public void setSys(boolean isSys) {
		this.isSys = isSys;
	}

	private boolean isSys;

	private Drawable icon;

	private Drawable dbIconDrawable;

	private String name;

	private String packageName;

	private int pid;

	private byte[] dbIcon;

	private String dbName;

	public ProcessInfo() {
		super();
	}

	/**
	 * Leaves apkInfo null; it must be attached with setApkInfo before anything that delegates to
	 * it.
	 */
	public ProcessInfo(int pid, String packageName) {
		super();
		this.pid = pid;
		this.packageName = packageName;
		this.apkInfo = null;
	}

	public void setApkInfo(ApkInfo apkInfo) {
		this.apkInfo = apkInfo;
	}

	public boolean isProtectedProcess() {
		return getApkInfo().isProtectedProcess();
	}

	public void setProtectedProcess(boolean protectedProcess) {
		getApkInfo().setProtectedProcess(protectedProcess);
	}

	public String getRSS() {
		return RSS;
	}

	public void setRSS(String rSS) {
		RSS = rSS;
	}

	public String getCPU() {
		return CPU;
	}

	public void setCPU(String cPU) {
		CPU = cPU;
	}

	public Drawable getIcon() {
		// Only a call made while no icon is held reads from apkInfo; the result is cached, so
		// later changes to the ApkInfo's icon are not seen until setIcon changes this one.
		if (icon == null) {
			icon = apkInfo.getIcon();
		}
		return icon;
	}

	public String getName() {
		// Same caching as getIcon, using the ApkInfo's label.
		if (name == null) {
			name = apkInfo.getName();
		}
		return name;
	}

	public int getPid() {
		return pid;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ApkInfo getApkInfo() {
		return apkInfo;
	}

	public byte[] getDbIcon() {
		return dbIcon;
	}

	public void setDbIcon(byte[] dbIcon) {
		this.dbIcon = dbIcon;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public Drawable getDbIconDrawable() {
		return dbIconDrawable;
	}

	public void setDbIconDrawable(Drawable dbIconDrawable) {
		this.dbIconDrawable = dbIconDrawable;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

}
