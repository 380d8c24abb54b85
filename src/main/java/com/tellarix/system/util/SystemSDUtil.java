/*
 * Scans and cleans external storage using path records from a bundled database. copyDBFromAssets
 * puts that database in the app's files directory, and getAllClassPathInfos reads its rows.
 * getInstalledInfo and getUninstalledInfo append each row's path to the external storage root,
 * then sort the directories by whether the row's package is still installed. Sizes come from the
 * recursive getDirSize, and getSystemInfo measures a fixed list of system directories the same
 * way. The delete methods recurse through directories and leave any file whose name ends with a
 * suffix in BHStrs.
 */
package com.tellarix.system.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.tellarix.system.info.APPPathInfo;
import com.tellarix.system.info.FileInfo;
import com.tellarix.sytem.adapter.APPPathAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemSDUtil {
	
	/**
	 * This value is read once when the class loads, so a storage root that changes later is not
	 * reflected here.
	 */
	public final static String SDCARDNAME=Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String BASENAME="/Android/SDcardClear";
	public static final String DBDNAME="/DB";

	public SystemSDUtil() {
		
	}
	
	/**
	* 获取SD卡总大小
	* @return 返回总大小
	*/
	public static long getSDCardAllSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		return blockCount * blockSize;
	}
	
	
	/**
	* 删除Path下面的所有文件,不包括它的目录本身
	* @param strPath 文件路径
	*/
	public static void deleteDirWithoutParent(String strPath){
		// Removes the contents but keeps strPath itself; each subdirectory is passed to
		// deleteDirWithParent, so it is removed too once empty. If strPath names a file, only that
		// file is deleted, subject to the same suffix check.
		if(strPath==null)
			return;

		File file = new File(strPath);
		if(!file.exists())
			return ;
		if(file.isFile()){
			if(!isAvoided(file))
			file.delete();
		}else{
			File[] fileArr = file.listFiles();
			for(int i=0;fileArr!=null&&i<fileArr.length;i++){
			File delFile = fileArr[i];
			if(delFile.isFile()){
				deleteFile(delFile.getAbsolutePath());
			}else{
				deleteDirWithParent(delFile.getAbsolutePath());
				}
			}
		}
	}
	/**
	* 删除Path下面的所有文件包括它的目录本身
	* @param strPath 文件路径
	*/
	public static void deleteDirWithParent(String strPath){
		if(strPath==null)
			return;

		File file = new File(strPath);
		if(!file.exists())
			return ;
		if(file.isFile()){
			if(!isAvoided(file))
			file.delete();
		}else{
			File[] fileArr = file.listFiles();
			for(int i=0;fileArr!=null&&i<fileArr.length;i++){
				File delFile = fileArr[i];
				if(delFile.isFile()){
					deleteFile(delFile.getAbsolutePath());
				}else{
					deleteDirWithParent(delFile.getAbsolutePath());
				}
			}
			// A directory can only be deleted once it is empty, so a directory that still holds a
			// protected file, such as one ending in .mp3, remains.
			file.delete();
		}
	}

	/**
	* 删除文件
	* @param strPath 文件路径
	* @return 成功或者失败,如果试图删除禁止删除的文件则不删除并且返回删除失败
	*/
	public static boolean deleteFile(String strPath){
		if(strPath==null){
			return false;
		}
		File file = new File(strPath);
		if(file.exists() && file.isFile() && !isAvoided(file)){
			return file.delete();
		}
		return false;
	}
	
	/**
	* 是否是应避免清理的文件
	* @param file
	* @return
	*/
	private  static boolean isAvoided(File file){
		// The suffix test is case-sensitive: notes.txt is kept, but NOTES.TXT matches no entry and
		// may be deleted.
		boolean isAvoided = false;
		for(int i=0;i<BHStrs.length;i++){
			if(file.getName().endsWith(BHStrs[i])){
				isAvoided=true;
				break;
			}
		}
		return isAvoided;
	}

	/**
	 * 获取当前可用空间大小
	* @return 返回文件大小
	*/
	public static long getSDCardAvailaleSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
	

	/**
	 * 从Assets复制数据库到Files
	 */
	public static void copyDBFromAssets(Context context) {
		File dirFile = context.getFilesDir();
		String dbName = "systemclearpath.db";
		String filePath = dirFile.getAbsolutePath() + "/" + dbName;
		File file = new File(filePath);
		// Copies only when no file exists yet, so a newer asset never replaces an existing copy.
		if (!file.exists()) {
			try (InputStream is = context.getAssets().open(dbName);
					FileOutputStream fos = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int readed;
				while ((readed = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readed);
				}
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A part-copied file would pass the exists check next time; remove it.
				file.delete();
			}
		}
	}




	/**
	 * 格式化文件大小
	 * @param context 上下文对象
	 * @param fileLength 文件大小
	 * @return 格式化过后的文件大小
	 */
	public static String formatSize(Context context, long fileLength) {
		return Formatter.formatFileSize(context, fileLength);
	}

	
	/**
	 * 获取所有清理类别信息
	 * @param context 上下文对象
	 * @return 所有清理类别信息的list
	 */
	public static List<APPPathInfo> getAllClassPathInfos(Context context) {
		List<APPPathInfo> cpis = null;
		APPPathAdapter adapter = new APPPathAdapter(context);
		adapter.openDB();
		Cursor c = adapter.getAllDatas();
		// A null cursor yields null, while a cursor with no rows yields an empty list; the callers
		// below test for both.
		if (c != null) {
			cpis = new ArrayList<APPPathInfo>();
			while (c.moveToNext()) {
				// Columns are looked up by name, and each row becomes one APPPathInfo holding the
				// display names, package name, relative path and type.
				int id = c.getInt(c.getColumnIndex("_id"));
				String softChinesename = c.getString(c.getColumnIndex("softChinesename"));
				String softEnglishname = c.getString(c.getColumnIndex("softEnglishname"));
				String apkname = c.getString(c.getColumnIndex("apkname"));
				String filepath = c.getString(c.getColumnIndex("filepath"));
				int stype = c.getInt(c.getColumnIndex("stype"));
				APPPathInfo cpi = new APPPathInfo();
				cpi.setId(id);
				cpi.setSoftChinesename(softChinesename);
				cpi.setSoftEnglishname(softEnglishname);
				cpi.setStype(stype);
				cpi.setApkname(apkname);
				cpi.setFilepath(filepath);
				cpis.add(cpi);
			}
			c.close();
		}
		adapter.closeDB();
		return cpis;
	}

	/**
	 * 获取所有卸载而残留在sdcard中的类别
	* @param context 上下文
	* @return 所有卸载而残留在sdcard中的文件信息
	*/
	public static List<FileInfo> getUninstalledInfo(Context context) {
		List<FileInfo> detailInfos = null;
		List<APPPathInfo> cpis = getAllClassPathInfos(context);
		if (cpis != null && cpis.size() > 0) {
			detailInfos = new ArrayList<FileInfo>();
			for (int i = 0; i < cpis.size(); i++) {
				APPPathInfo cpi = cpis.get(i);
				// The stored path is appended directly to the storage root, so it must begin with
				// a separator: a record of /demo becomes SDCARDNAME/demo.
				File file = new File(SDCARDNAME+cpi.getFilepath());
				// Only existing directories whose package lookup fails are reported as leftovers.
				// The result is null when there are no records and an empty list when none match.
				if (file.exists() && file.isDirectory() && !isPackageExists(context, cpi.getApkname())) {
					FileInfo detailInfo = new FileInfo();
					detailInfo.setPath(file.getAbsolutePath());
					detailInfo.setName(cpi.getSoftChinesename());
					detailInfo.setSizeLong(getDirSize(file.getAbsolutePath()));
					detailInfo.setSizeStr(formatSize(context, detailInfo.getSizeLong()));
					detailInfo.setContent("残留路径:" + file.getAbsolutePath());
					detailInfos.add(detailInfo);
				}
			}
		}
		return detailInfos;
	}

	/**
	 * 获取所有系统中的缓存
	* @param context 上下文
	* @return 系统中的缓存信息
	*/
	public static List<FileInfo> getSystemInfo(Context context) {
		List<FileInfo> detailInfos = new ArrayList<FileInfo>();
		String[] paths = {"/cache","/data/log","/data/tombstones","/data/system/dropbox"};
		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i]);
			if (file.exists() && file.isDirectory()) {
				long size = getDirSize(file.getAbsolutePath());
				if (size > 0) {
					FileInfo detailInfo = new FileInfo();
					detailInfo.setName(paths[i]);
					detailInfo.setSizeLong(size);
					detailInfo.setPath(file.getAbsolutePath());
					detailInfo.setSizeStr(formatSize(context, size));
					detailInfos.add(detailInfo);
				}
			}
		}
		// Unlike the record-based scans, this one turns an empty result into null, so callers get
		// null whenever every listed directory is missing or has size 0.
		if (detailInfos.size() <= 0) {
			detailInfos = null;
		}
		return detailInfos;
	}


	/**
	 * 读取已安装软件在sdcard中的文件大小
	 * @param context 上下文对象
	 * @return 已安装软件在sdcard中的文件信息
	 */
	public static List<FileInfo> getInstalledInfo(Context context) {
		List<FileInfo> detailInfos = null;
		List<APPPathInfo> cpis = getAllClassPathInfos(context);
		if (cpis != null && cpis.size() > 0) {
			detailInfos = new ArrayList<FileInfo>();
			for (int i = 0; i < cpis.size(); i++) {
				APPPathInfo cpi = cpis.get(i);
				File file = new File(SDCARDNAME+cpi.getFilepath());
				// Mirrors getUninstalledInfo with the package test reversed, so it reports the
				// directories of apps that are still installed.
				if (file.exists() && file.isDirectory() && isPackageExists(context, cpi.getApkname())) {
					FileInfo detailInfo = new FileInfo();
					detailInfo.setPath(file.getAbsolutePath());
					detailInfo.setName(cpi.getSoftChinesename());
					detailInfo.setSizeLong(getDirSize(file.getAbsolutePath()));
					detailInfo.setSizeStr(formatSize(context, detailInfo.getSizeLong()));
					detailInfo.setContent("文件路径:" + file.getAbsolutePath());
					detailInfos.add(detailInfo);
				}
			}
		}
		return detailInfos;
	}

	/**
	 * Name suffixes of files that the delete methods leave in place.
	 */
	private final static String[] BHStrs = {".mp3",".rmvb",".avi",".mp4",".txt",".mkv",".umd"};
	/**
	* 获取某一路径下文件的大小, 如果输入的参数为文件则直接返回文件大小,如果输入为文件夹则返回其递归大小
	* @param strPath 文件路径
	* @return 文件/或文件夹下文件大小
	*/
	public static long getDirSize(String strPath) {
		long fileSize = 0;
		File file = new File(strPath);
		// Adds file lengths directly and sums subdirectories recursively: a directory with a
		// 100-byte file and a subdirectory holding 50 bytes gives 150. A directory that cannot be
		// listed contributes 0, and a missing path returns 0.
		if (file.exists() && file.isDirectory()) {
			File[] fileArr = file.listFiles();
			for (int i = 0; fileArr != null && i < fileArr.length; i++) {
				File f = fileArr[i];
				if (f.isDirectory())
					fileSize += getDirSize(f.getAbsolutePath());
				else
					fileSize += f.length();
			}
		} else if (file.exists() && file.isFile()) {
			fileSize += file.length();
		}
		return fileSize;
	}

	/**
	 * 判断该包是否安装
	* @param context  上下文对象
	* @param package 包名
	* @return boolean 是否安装
	*/
	private static boolean isPackageExists(Context context, String packageName) {
		boolean ret = false;
		try {
			// getPackageInfo throws when the package is absent, and the catch turns that into
			// false.
			ret = (context.getPackageManager().getPackageInfo(packageName, 0) != null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
