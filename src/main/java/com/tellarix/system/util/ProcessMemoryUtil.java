/*
 * Runs ps once, builds a map from process name to resident memory in bytes, and then answers
 * lookups from that map. initPMUtilPS must run before getMemInfoByNamePS, and each call replaces
 * the previous snapshot.
 */
package com.tellarix.system.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 读取ps命令的输出，记录每个进程名占用的物理内存（RSS）
 */
public class ProcessMemoryUtil {

	private HashMap<String, Long> rssByName = new HashMap<String, Long>();

	/**
	 * ps的每一行：USER PID PPID VSIZE RSS ... NAME，RSS为KB；读不懂的行（如表头）跳过
	 */
	public void initPMUtilPS() {
		rssByName.clear();
		try {
			Process ps = Runtime.getRuntime().exec("ps");
			BufferedReader br = new BufferedReader(new InputStreamReader(ps.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				String[] cols = line.trim().split("\\s+");
				if (cols.length < 6) {
					continue;
				}
				try {
					// The last column is the name and the fifth is RSS in KB, so an RSS of 2048 is
					// stored as 2097152 bytes. When a name repeats, the value from the later line
					// wins.
					rssByName.put(cols[cols.length - 1], Long.parseLong(cols[4]) * 1024);
				} catch (NumberFormatException e) {
				}
			}
			br.close();
			ps.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进程占用的内存，单位字节；ps中没有该进程时为0
	 */
	public long getMemInfoByNamePS(String name) {
		Long rss = rssByName.get(name);
		return rss == null ? 0 : rss;
	}
}
