/*
 * Holds one installed package's details for listing. The constructor seeds defaults and uses the
 * package name as the display name. update copies flags, version and storage facts from an
 * ApplicationInfo, and loadResources later fills in the icon, label and APK file size once. The
 * inited flag links the two steps. update must run before loadResources, because loadResources
 * reads the appInfo that update stores. Size, selection, auto-run and protection fields are set
 * from outside through plain setters.
 */
package com.tellarix.system.info;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tellarix.system.util.SystemYuShaoUtil;

import java.io.File;

public class ApkInfo {

	/**
	 * Starts with name equal to packageName, which update takes as the sign that the real label is
	 * still unloaded; autoRunAllowable is set to true here and nothing in this class changes it.
	 */
	public ApkInfo(String packageName, String processName) {
		this.processName = processName;
		this.packageName = packageName;
		this.name = packageName;
		inited = false;
		autoRun = false;
		selected = false;
		protectedProcess = false;
		autoRunAllowable = true;
		iconFormated = true;
	}

	private boolean autoRun;

	private long fileSize;

	private String name;

	private boolean inited;

	public ApplicationInfo appInfo;

	private String bootreceiver;

	private boolean protectedProcess;

	private boolean systemApp;

	public boolean onSDCard;

	private boolean canMoveOnSDCard;

	private long dataSize;

	private long cacheSize;

	private long codeSize;

	public String packageName;

	private boolean selected;

	private String processName;

	private int versionCode;

	private String versionName;

	private Drawable icon;
	
	private boolean iconFormated;

	private boolean autoRunAllowable;

	public void update(ApplicationInfo appInfo, PackageManager pm) {
		// FLAG_SYSTEM is the bit value 1, so comparing the masked flags with 1 tells whether the
		// system bit is set.
		systemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
		processName = appInfo.processName;
		packageName = appInfo.packageName;
		try {
			// A missing package is only logged, and versionCode and versionName keep their earlier
			// values.
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.appInfo = appInfo;
		canMoveOnSDCard = SystemYuShaoUtil.canBeOnSdCard(pm, appInfo);
		onSDCard = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
		// While name still equals the package name, no label has replaced it, so inited is cleared
		// and the next loadResources fetches icon, label and size.
		if (packageName.equalsIgnoreCase(name)) {
			inited = false;
		}
	}

	public void loadResources(PackageManager pm) {
		// Runs at most once until update clears inited; fileSize is the length in bytes of the APK
		// at sourceDir, or 0 if no file is there, as File.length returns.
		if (!inited) {
			icon = pm.getApplicationIcon(appInfo);
			name = pm.getApplicationLabel(appInfo).toString();
			File f = new File(appInfo.sourceDir);
			fileSize = f.length();
			this.inited = true;
		}
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isAutoRunAllowable() {
		return autoRunAllowable;
	}

	public String getProcessName() {
		return processName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isProtectedProcess() {
		return protectedProcess;
	}

	public void setProtectedProcess(boolean protectedProcess) {
		this.protectedProcess = protectedProcess;
	}

	public boolean isIconFormated() {
		return iconFormated;
	}

	public void setIconFormated(boolean iconFormated) {
		this.iconFormated = iconFormated;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFileSize(long filesize) {
		this.fileSize = filesize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public boolean isOnSDCard() {
		return onSDCard;
	}

	public boolean isInited() {
		return inited;
	}

	public boolean isAutoRun() {
		return autoRun;
	}

	public void setAutoRun(boolean autoRun) {
		this.autoRun = autoRun;
	}

	public boolean isSystemApp() {
		return systemApp;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public long getDataSize() {
		return dataSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public long getCodeSize() {
		return codeSize;
	}

	public void setCodeSize(long codeSize) {
		this.codeSize = codeSize;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		Log.i("TAG", name + selected);
		this.selected = selected;
	}

	public String getBootreceiver() {
		return bootreceiver;
	}

	public void setBootreceiver(String bootreceiver) {
		this.bootreceiver = bootreceiver;
	}

	public boolean isCanMoveOnSDCard() {
		return canMoveOnSDCard;
	}

	public void setCanMoveOnSDCard(boolean canMoveOnSDCard) {
		this.canMoveOnSDCard = canMoveOnSDCard;
	}

}
