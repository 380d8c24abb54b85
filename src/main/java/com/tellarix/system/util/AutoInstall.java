/*
 * Works on one APK path held in the static url, which setUrl must set first: toinstall opens the
 * package-installer view for it and toDelete removes it.
 */
package com.tellarix.system.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class AutoInstall {
	public static Context context;
	public static String url;

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		AutoInstall.url = url;
	}

	public static void toinstall(Context mcontext) {
		context = mcontext;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(url)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean toDelete(Context mcontext) {
		boolean flag = true;
		context = mcontext;
		File file = new File(url);
		Log.d("我的安装包", url + "路径");
		// Returns false when the file existed and deletion was attempted, and true when no file
		// was there.
		if (file.exists()) {
			file.delete();
			flag=false;
		}
		else {
			flag=true;
		}
		return flag;

	}
}
