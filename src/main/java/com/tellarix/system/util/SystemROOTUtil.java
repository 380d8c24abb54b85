/*
 * Checks for root by running su and reading its exit status.
 */
package com.tellarix.system.util;

import java.io.DataOutputStream;

/**
 * 判断手机是否已ROOT
 */
public class SystemROOTUtil {

	/**
	 * 启动su并让它立即退出；su能运行并正常结束才算有ROOT权限
	 */
	public boolean canSU() {
		LinuxFileCommand linux = new LinuxFileCommand(Runtime.getRuntime());
		try {
			Process su = linux.shell.exec("su");
			DataOutputStream shell = new DataOutputStream(su.getOutputStream());
			// Sends exit so su ends at once. An exit code of zero gives true; a missing su or any
			// exception gives false.
			shell.write("exit\n".getBytes());
			shell.flush();
			shell.close();
			return su.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
