/*
 * Takes one snapshot of installed applications at construction, including those uninstalled with
 * their data kept, and looks entries up by process name with a linear scan.
 */
package com.tellarix.system.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

/**
* @Description: 用于获取包的信息
 */
public class SystemPackageUtil {
	private List<ApplicationInfo> allAppList;
	public SystemPackageUtil(Context c) { 
		PackageManager pm=c.getApplicationContext().getPackageManager();
		allAppList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES); 
		pm.getInstalledPackages(0);
	}  
   
	/**
	 * @param pkgName
	 * @return ApplicationInfo，找不到时返回null
	 * @Description: 根据进程名获取该包的信息
	 */
	public ApplicationInfo getApplicationInfo(String pkgName) {
		// Matches against processName, not packageName. Returns null for a null name or when
		// nothing matches, and apps installed after construction are never found.
		if (pkgName != null) {
			Iterator<ApplicationInfo> it = allAppList.iterator();
			while (it.hasNext()) {
				ApplicationInfo appinfo = it.next();
				if (pkgName.equals(appinfo.processName)) {
					return appinfo;
				}

			}
		}
		return null;
	}
}
