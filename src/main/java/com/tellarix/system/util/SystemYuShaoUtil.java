/*
 * Decides from an app's flags and its manifest install location whether the app may live on the SD
 * card.
 */
package com.tellarix.system.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用的安装位置
 */
public class SystemYuShaoUtil {

	/**
	 * 系统应用不能移到SD卡；已在SD卡上的可以；其余看清单中的installLocation
	 */
	public static boolean canBeOnSdCard(PackageManager pm, ApplicationInfo info) {
		// The system flag is tested first, so a system app is refused even if it also has the
		// external-storage flag.
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return false;
		}
		if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			return true;
		}
		return info.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
				|| info.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
	}
}
