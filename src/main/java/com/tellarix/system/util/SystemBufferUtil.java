/*
 * Collects per-app cache sizes and asks the package manager to free cache space, reporting each
 * result to a caller's Handler rather than through return values. Both package-manager calls are
 * hidden methods reached by reflection, and their observers call back later. Results therefore
 * arrive as Messages: code 20 for an intermediate app, 21 for the last app and 22 after a free
 * request. A caller scanning apps calls getPkgInfoNew or SystemGetApk once per app and must mark
 * the final call so the handler receives the finishing code.
 */
package com.tellarix.system.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;

import com.tellarix.system.info.SystemBufferFileInfo;

import java.io.File;
import java.lang.reflect.Method;

/** 
* @Description: 用于获取系统缓存信息 以及  清除系统缓存
*/
public class SystemBufferUtil {
	private Context context;
	/**
	 * Message codes sent to the handler: 20 for each scanned app, 21 for the final app of a scan,
	 * and 22 once a free-storage request has reported back.
	 */
	private static final int SYSGETFILEINFO=20;
	private static final int SYSGETFILEINFOCOMPLETED=21;
	private static final int SYSFREESTORAGECOMPLETED=22;
	private static final int FREESTORAGECOMPLETEDFORMAIN=300;
	public SystemBufferUtil(Context context) { 
		this.context=context;
	}
	/**
	 * 把long类型的转换为KB或者M格式
	* @Title: formateFileSize 
	* @param size 大小
	* @return String 格式化信息
	 */
	public String formateFileSize(long size){
		return Formatter.formatFileSize(context,size);
	} 

	/**
	 * @param context    上下文
	 * @param size      List的大小
	 * @param handler 
	 * @return void
	 * @Description: 获取缓存数据
	 */
	public void getPkgInfoNew(final Context context, final ApplicationInfo ai,final int index, final Handler handler,final int size){
		// Label, system flag and icon are loaded here on the calling thread, so the observer only
		// assembles the result. The last call is the one where index equals size-1; for size 5
		// that is index 4, which is sent with code 21.
		PackageManager pm=context.getPackageManager();
		final String name=(String)ai.loadLabel(pm);
		final boolean isSystem=isSystemApp(ai);
		final Drawable drawable=ai.loadIcon(pm);
		try {
			Method method=pm.getClass().getMethod("getPackageSizeInfo", String.class,IPackageStatsObserver.class);
			method.invoke(pm, ai.packageName, new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
						throws RemoteException {
					SystemBufferFileInfo fileinfo=new SystemBufferFileInfo();
					fileinfo.setName(name);
					fileinfo.setData(pStats.cacheSize);
					fileinfo.setCacheSize(formateFileSize(pStats.cacheSize));
					fileinfo.setSystemProgress(isSystem);
					fileinfo.setDrawable(drawable);
					Message msg=new Message();
					msg.obj=fileinfo;
					if(index==size-1){
						msg.what=SYSGETFILEINFOCOMPLETED;
					}else{
						msg.what=SYSGETFILEINFO;
					}
					// arg1 gives back the caller's list position so the handler can place the
					// entry; the full long size is also stored in the fileinfo data field.
					msg.arg1=index;
					msg.arg2=(int) pStats.cacheSize;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Without the size lookup the entry is reported empty, so the scan still completes.
			handler.sendEmptyMessage(index==size-1?SYSGETFILEINFOCOMPLETED:SYSGETFILEINFO);
		}
	}
	/**
	 * @param info
	 * @Description: 判断该应用程序是否是系统应用
	 */
	public static boolean isSystemApp(ApplicationInfo info){
		// An app counts as system only when FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP is not.
		// A preinstalled app that has received an update returns false, as does any user-installed
		// app.
		boolean isSystemApp=true;
		if((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) !=0){
			isSystemApp=false;
		}else if((info.flags & ApplicationInfo.FLAG_SYSTEM)==0){
			isSystemApp=false;
		}
		return isSystemApp;
	}
	/**
	* @Title: clesarAllBuffer 
	* @Description: 清除系统所有缓存
	* @param handler 
	* @return boolean 
	 */
	public boolean clesarAllBuffer(final Handler handler) {
		// Available space is read before the request so the callback can report how much the
		// request freed.
		final long before=getPhoneAvailMemorySize();

		  PackageManager pm= context.getPackageManager();  
		try {
			Method method = pm.getClass().getMethod("freeStorageAndNotify",long.class, IPackageDataObserver.class);
			// The requested free space is the whole data volume's size minus one byte, which makes
			// the package manager delete app cache files as far as it can to approach that target.
			// A true return only means the call was dispatched; the freed amount arrives later as
			// message 22, with a formatted size in obj.
			method.invoke(pm,(getEnvironmentSize()-1),new IPackageDataObserver.Stub() {
				
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded)
						throws RemoteException {
					long after=getPhoneAvailMemorySize();
					Message msg=handler.obtainMessage(SYSFREESTORAGECOMPLETED);
					msg.obj=formateFileSize(Math.abs(after-before));
					handler.sendMessage(msg);
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// If reflection fails, the handler still receives message 22, with the difference
			// measured at once, so a waiting caller always gets a reply.
			long after=getPhoneAvailMemorySize();
			Message msg=handler.obtainMessage(SYSFREESTORAGECOMPLETED);
			msg.obj=formateFileSize(after-before);
			handler.sendMessage(msg);
			return false;
		}
	}
    /** 
* @Description: 获取手机内部可用空间大小 
* @return 
*/
      public long getPhoneAvailMemorySize() { 
          // Free bytes on the data partition are available blocks times block size: 250000 blocks
          // of 4096 bytes give 1024000000 bytes.
          File path = Environment.getDataDirectory(); 
          StatFs stat = new StatFs(path.getPath()); 
          long blockSize = stat.getBlockSize(); 
          long availableBlocks = stat.getAvailableBlocks(); 
          return  ( availableBlocks * blockSize); 
      } 

      
     /**
* @Description: 获取手机内部空间大小 
* @return 
*/ 
       private static long getEnvironmentSize() { 
           // Total size of the data partition, computed as block count times block size.
           File dataDir = Environment.getDataDirectory(); 
           StatFs dataFs = new StatFs(dataDir.getPath()); 
           long dataBlockSize = dataFs.getBlockSize(); 
           return dataFs.getBlockCount() * dataBlockSize; 
       } 
       
       public boolean clesarAllBufferForMain(final Handler handler){
   		// Makes the same request as clesarAllBuffer, but the message also carries the signed byte
   		// difference in arg2 so a caller can use the raw number.
   		final long before=getPhoneAvailMemorySize();
		  PackageManager pm= context.getPackageManager();  
		try {
			Method method = pm.getClass().getMethod("freeStorageAndNotify",long.class, IPackageDataObserver.class);
			method.invoke(pm,(getEnvironmentSize()-1),new IPackageDataObserver.Stub() {
				
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded)
						throws RemoteException {
					long after=getPhoneAvailMemorySize();
					Message msg=handler.obtainMessage(SYSFREESTORAGECOMPLETED);
					msg.obj=formateFileSize(Math.abs(after-before));
					msg.arg2=(int)(after-before);
					handler.sendMessage(msg);
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			long after=getPhoneAvailMemorySize();
			Message msg=handler.obtainMessage(SYSFREESTORAGECOMPLETED);
			msg.obj=formateFileSize(Math.abs(after-before));
			msg.arg2=(int)(after-before);
			handler.sendMessage(msg);
			return false;
		}
	}
       
       /**
		 * @param context    上下文
		 * @param handler 
		 * @return void
		 * @Description: 获取缓存数据，index为-1时表示最后一条
		 */
		public void  SystemGetApk(final Context context, final ApplicationInfo ai ,final int index, final Handler handler){
			// Does the same lookup as getPkgInfoNew, but the caller marks the last app by passing
			// -1 as index, so that final message carries -1 in arg1 rather than a list position.
			PackageManager pm=context.getPackageManager();
			final String name=(String)ai.loadLabel(pm);
			final boolean isSystem=isSystemApp(ai);
			final Drawable drawable=ai.loadIcon(pm);
			try {
				Method method=pm.getClass().getMethod("getPackageSizeInfo", String.class,IPackageStatsObserver.class);
				method.invoke(pm, ai.packageName, new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
							throws RemoteException {
						SystemBufferFileInfo fileinfo=new SystemBufferFileInfo();
						fileinfo.setName(name);
						fileinfo.setData(pStats.cacheSize);
						fileinfo.setCacheSize(formateFileSize(pStats.cacheSize));
						fileinfo.setSystemProgress(isSystem);
						fileinfo.setDrawable(drawable);
						Message msg=new Message();
						msg.obj=fileinfo;
						msg.arg1=index;
						msg.arg2=(int) pStats.cacheSize;
						if(index==-1){
							msg.what=SYSGETFILEINFOCOMPLETED;
						}else{
							msg.what=SYSGETFILEINFO;
						}
						handler.sendMessage(msg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(index==-1?SYSGETFILEINFOCOMPLETED:SYSGETFILEINFO);
			}
	}
}
