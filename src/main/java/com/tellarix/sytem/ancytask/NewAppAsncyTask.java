/*
 * Fills a NewAppAdapter with FileInfo entries in the background, either by scanning external
 * storage recursively for .apk files or by listing installed non-system apps, depending on the
 * state passed in. Each entry is sent through publishProgress, so onProgressUpdate adds it to the
 * adapter on the UI thread and posts APPSTART to the handler. When the work ends, onPostExecute
 * posts APPEND. APK files are read through reflection on PackageParser and AssetManager to get
 * label, icon and version. Each APK is then classed against the installed copy of its package.
 */
package com.tellarix.sytem.ancytask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tellarix.system.info.FileInfo;
import com.tellarix.system.util.SystemSDUtil;
import com.tellarix.sytem.adapter.NewAppAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 功能描述:应用管理
 */
public class NewAppAsncyTask extends AsyncTask<Void, FileInfo, Boolean> {
	private Activity mActivity;
	private NewAppAdapter adapter;
	/**
	 * Static, so every instance shares it and each new task overwrites it in the constructor.
	 */
	private static PackageManager pm;
	List<ApplicationInfo> listAppcations;
	private long sizeLong;
	private Handler mhandler;
	private static final int APPSTART = 101;
	private static final int APPEND = 103;
	private int state;
	/**
	 * INSTALLEDALL and INSTALLEDNEW lead to the storage scan in doInBackground; UNINSTALL and
	 * INSTALLEDOLD lead to the installed-app list. The values 0 to 3 match the typeInt codes that
	 * parserApk assigns.
	 */
	public static final int INSTALLEDALL = 0, INSTALLEDNEW = 1, UNINSTALL = 2,
	        INSTALLEDOLD = 3;
	public static final int INSTALLED = 0;
	public NewAppAsncyTask(Activity c, NewAppAdapter Adapter,
	        Handler mHandler, int state) {
		mActivity = c;
		pm=mActivity.getPackageManager();
		adapter = Adapter;
		mhandler = mHandler;
		this.state=state;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Example: state 1 scans storage for ".apk" files, while state 3 lists installed apps,
		// because only values below 2 take the scan branch.
		if (state<2) {
			scanFile(mActivity, Environment.getExternalStorageDirectory(), ".apk", mhandler);
		}else {
	        getUnstallData();
        }
		
		// The Boolean result is always null here; onPostExecute does not read it.
		return null;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The adapter is emptied on the UI thread before any results arrive, so a rerun does not
		// duplicate entries.
		adapter.clear();
	}

	@Override
	protected void onProgressUpdate(FileInfo... values) {
		super.onProgressUpdate(values);
		Message msgLeftFile = new Message();
		msgLeftFile.what = APPSTART;
		mhandler.sendMessage(msgLeftFile);
		FileInfo mFileInfo=values[0];
		// Every entry is stamped with the task's state before it is added, whichever branch
		// produced it.
		mFileInfo.setState(state);
		adapter.add(mFileInfo);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Message msgLeftFile = new Message();
		msgLeftFile.what = APPEND;
		mhandler.sendMessage(msgLeftFile);
	}

	// 递归扫描文件类型
	private void scanFile(Context context, File file, final String type, final Handler handler) {
		// Directories are kept by the filter so that the loop below can recurse into them. The
		// match on the suffix is case-sensitive, so "app.APK" is not picked up.
		File[] files = file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.endsWith(type) || new File(dir, name).isDirectory()) {
					return true;
				}
				return false;
			}
		});

		// listFiles returns null for an unreadable or missing directory, and that branch is then
		// skipped silently.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					scanFile(context, f, type, handler);
				} else {
					onFileScanned(context, f, handler);
				}
			}
		}
	}

	public void onFileScanned(Context context, File f, Handler handler2) {
		FileInfo mFileInfo = parserApk(context, f);
		// A null result means parsing failed, so the file is left out of the list.
		if (mFileInfo != null) {
			publishProgress(mFileInfo);
		}
	}

	@SuppressLint("NewApi")
	private FileInfo parserApk(Context context, File f) {
		// The file name and modification time are set before parsing starts. The file name is
		// replaced by the app label only if parsing succeeds.
		FileInfo fileinfo = new FileInfo();
		fileinfo.setName(f.getName());
		fileinfo.setDate(time2String(f.lastModified()));
		try {
			// 这是一个Package 解释器, 是隐藏的
			// 构造函数的代码为: public PackageParser()
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Class<?>[] typeArgs = new Class<?>[0];
			// 反射得到pkgParserCt对象,并实例化
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[0];
			// 实例化这个对象
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());
			typeArgs = new Class<?>[2];
			typeArgs[0] = File.class;
			typeArgs[1] = Integer.TYPE;
			// getDeclaredMethod needs this exact signature, parsePackage(File, int); if the platform
			// has no such method, the exception is caught below and the file is skipped.
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
			valueArgs = new Object[2];
			valueArgs[0] = f;
			valueArgs[1] = 0;
			// 执行pkgParser_parsePackageMtd方法并返回
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
			

			
			// 应用程序信息包, 这个公开的, 不过有些函数, 变量没公开
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo applicationInfo = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
			
			
			// 资源文件
			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			// A fresh AssetManager is pointed at the APK path with addAssetPath, so the Resources
			// built from it can resolve the APK's own label resource rather than this app's.
			Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
			Object assetMag = assetMagCt.newInstance((Object[]) null);
			typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = f.getPath();
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			Resources res = context.getResources();
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			// The constructor is looked up by the runtime classes of the current display metrics
			// and configuration. That lets the new Resources reuse the device's screen settings.
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			Constructor<Resources> resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			res = resCt.newInstance(valueArgs);
			

			// The label falls back in three steps: first the labelRes string from the APK's
			// resources, then nonLocalizedLabel, and finally the package name. label is therefore
			// never null by the time toString is called.
			CharSequence label = null;
			if (applicationInfo.labelRes != 0) {
				label = res.getText(applicationInfo.labelRes);
			}
			if (label == null) {
				if (applicationInfo.nonLocalizedLabel != null) {
					label = applicationInfo.nonLocalizedLabel;
				}
			}
			if (label == null) {
				label = applicationInfo.packageName;
			}
			
			PackageManager pckManager = mActivity.getPackageManager();
			Drawable icon = applicationInfo.loadIcon(pckManager);
			fileinfo.setInco(icon);
			
			String packageName = applicationInfo.packageName;
			fileinfo.setPackageName(packageName);

			fileinfo.setName(label.toString());

			Field mVersionCode = pkgParserPkg.getClass().getDeclaredField("mVersionCode");
			int versionCode = (Integer) mVersionCode.get(pkgParserPkg);
			fileinfo.setVersionCode(versionCode);
			
			Field mVersionName = pkgParserPkg.getClass().getDeclaredField("mVersionName");
			String versionName = (String) mVersionName.get(pkgParserPkg);
			fileinfo.setVersionName(versionName);

			fileinfo.setPath(f.getPath());
			
			fileinfo.setSizeLong(f.length());
			
			fileinfo.setSizeStr(formateFileSize(context, f.length()));
			
			PackageInfo packageInfo = getPackageInfo(context, fileinfo.getPackageName());
			if (packageInfo != null) {
				// Example: if the APK has versionCode 5 and the installed copy has 4, it is marked
				// as new with type 1. With 5 installed it is marked installed with type 0 and
				// pre-selected. With 6 installed it is marked old with type 3. A package that is
				// not installed gets type 2.
				if (fileinfo.getVersionCode() > packageInfo.versionCode) {
					fileinfo.setTypeInt(1);
					fileinfo.setTypeStr("新版本");
				} else if (fileinfo.getVersionCode() == packageInfo.versionCode) {
					fileinfo.setTypeInt(0);
					fileinfo.setTypeStr("已安装");
					fileinfo.setSelected(true);
				} else {
					fileinfo.setTypeInt(3);
					fileinfo.setTypeStr("旧版本");
				}
			} else {
				fileinfo.setTypeInt(2);
				fileinfo.setTypeStr("未安装");
			}
			return fileinfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * Returns null when the package is not installed, because the NameNotFoundException is caught
	 * and logged here.
	 */
	public static PackageInfo getPackageInfo(Context context, String packgeName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packgeName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	
	public static final String PATH_PackageParser = "android.content.pm.PackageParser";
	public static final String PATH_AssetManager = "android.content.res.AssetManager";

	public static String formateFileSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}
	
	public static String time2String(long time) {
		// A new formatter is created on each call. Example: a time giving 5 seconds past 14:03 on
		// the first day of a month is shown as yyyy-MM-dd 14:03:05.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format1.format(new Date(time));
	}

	//获取已安装应用
	public void getUnstallData() {
		PackageManager pkgManager = mActivity.getPackageManager();
		List<PackageInfo> pkgInfos = pkgManager.getInstalledPackages(0);
		for (int i = 0; i < pkgInfos.size(); i++) {
			PackageInfo pkgInfo = pkgInfos.get(i);
			// The app running this task is left out of its own list.
			if (pkgInfo.packageName.equals(mActivity.getPackageName())) {
				continue;
			}
			// Apps flagged FLAG_SYSTEM are skipped, so only user-installed packages are reported.
			boolean system = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
			if (system) {
				continue;
			} else {
				FileInfo data = new FileInfo();
				data.setName(pkgInfo.applicationInfo.loadLabel(pkgManager).toString());
				data.setPackageName(pkgInfo.packageName);
				data.setVersionName(pkgInfo.versionName);
				data.setInco(pkgInfo.applicationInfo.loadIcon(pkgManager));
				String mPublicSrcDir = "";
				long sizeLong;
				// The size is taken from publicSourceDir, or from sourceDir if that is empty. If
				// both are empty, no size string is set on the entry.
				if (!TextUtils.isEmpty(pkgInfo.applicationInfo.publicSourceDir)) {
					mPublicSrcDir = pkgInfo.applicationInfo.publicSourceDir;
					File mFile = new File(mPublicSrcDir);
					sizeLong = mFile.length();
					data.setSizeStr(SystemSDUtil.formatSize(mActivity, sizeLong));
				} else if (!TextUtils.isEmpty(pkgInfo.applicationInfo.sourceDir)) {
					mPublicSrcDir = pkgInfo.applicationInfo.sourceDir;
					File mFile = new File(mPublicSrcDir);
					sizeLong = mFile.length();
					data.setSizeStr(SystemSDUtil.formatSize(mActivity, sizeLong));
				}
				
				publishProgress(data);
			}
		}
	}

}
