/*
 * A plain holder for one running service: its app's icon and label, the service name, the package,
 * an Intent, a count, a pid and a process name. Only pkgName, intent and processName can be read
 * back; the other fields have setters only.
 */
package com.tellarix.system.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 一个正在运行的服务：所属应用、服务名、进程和用来停止它的Intent
 */
public class RunSericeModel {

	private Drawable appIcon;

	private String appLabel;

	private String serviceName;

	private String pkgName;

	/**
	 * Stored as given; getIntent returns this same reference.
	 */
	private Intent intent;

	private int count;

	private int pid;

	private String processName;

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
