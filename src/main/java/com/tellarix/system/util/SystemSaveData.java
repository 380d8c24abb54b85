package com.tellarix.system.util;

/**
 * 保存各类信息的总数
 */
public class SystemSaveData {
	
	/**
	 * marker信息的总数
	 */
	public static int marCount=0;
	/**
	 * service信息的总数
	 */
	public static int serCount=0;
	/**
	 * 相关进程信息大小 总数
	 */
	public static int proCount=0;
}
