package com.tellarix.system.util;

/**
 * 用于保存界面之间的值
 */
public class SystemSaveSize {

	/**
	 * 保存已安装文件的大小
	 */
	public static long INSTALLSIZE;
	/**
	 * 保存卸载残余文件的大小
	 */
	public static long UNSATLLSIZE;
	
	/**
	 * 保存系统垃圾文件的大小
	 */
	public static long SYSSIZE;
}
