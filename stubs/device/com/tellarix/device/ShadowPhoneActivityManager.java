package com.tellarix.device;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the phone's ActivityManager where Robolectric's lacks it: getProcessMemoryInfo
 * answers each running process's memory, and killBackgroundProcesses ends that package's running
 * processes and gives their memory back to the free memory that getMemoryInfo answers, as the
 * phone does.
 */
@Implements(ActivityManager.class)
public class ShadowPhoneActivityManager extends ShadowActivityManager {

	private static final Map<Integer, Integer> dalvikPrivateDirtyKb = new ConcurrentHashMap<Integer, Integer>();

	/** Gives the running process with this pid its Dalvik private dirty memory, in kB. */
	public static void setProcessMemory(int pid, int kb) {
		dalvikPrivateDirtyKb.put(pid, kb);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			// Only dalvikPrivateDirty is set, unlike Android, which fills every field.
			infos[i] = new Debug.MemoryInfo();
			Integer kb = dalvikPrivateDirtyKb.get(pids[i]);
			infos[i].dalvikPrivateDirty = kb == null ? 0 : kb;
		}
		return infos;
	}

	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		super.killBackgroundProcesses(packageName);
		List<ActivityManager.RunningAppProcessInfo> running = getRunningAppProcesses();
		if (running == null) {
			return;
		}
		List<ActivityManager.RunningAppProcessInfo> alive = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		long freedKb = 0;
		for (ActivityManager.RunningAppProcessInfo process : running) {
			// Drops every process of the package; Android kills only background ones.
			boolean ofPackage = packageName.equals(process.processName)
					|| (process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName));
			if (!ofPackage) {
				alive.add(process);
			} else if (dalvikPrivateDirtyKb.containsKey(process.pid)) {
				freedKb += dalvikPrivateDirtyKb.get(process.pid);
			}
		}
		setProcesses(alive);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		getMemoryInfo(memory);
		memory.availMem += freedKb * 1024;
		setMemoryInfo(memory);
	}
}
