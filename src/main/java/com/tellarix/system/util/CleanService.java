/*
 * Takes a snapshot of running services at construction, resolving each one's app label, icon and a
 * component Intent. AllServiceStop then asks the system to stop every service in that snapshot
 * except those of two excluded packages. Progress is reported as message codes: handler receives
 * 40 before stopping starts and 41 after the loop. toRate sends any code to the separate rhandler,
 * which must be given through setRhandler first. Services started after construction are not in
 * the list and are not touched.
 */
package com.tellarix.system.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CleanService {
	private static String TAG = "RunServiceInfo";
	private ActivityManager mActivityManager = null;
	private List<RunSericeModel> serviceInfoList = null;

	private Handler handler;
	private Handler rhandler;
	private Context context;
	private static final int STARTSERVICE = 40;
	private static final int STOPSERVICE = 41;

	/**
	 * init must fetch the ActivityManager before getRunningServiceInfo uses it, so this order is
	 * required.
	 */
	public CleanService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		init();
		getRunningServiceInfo();
	}

	public void init() {
		mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

	}

	public void setRhandler(Handler rhandler) {
		this.rhandler = rhandler;
	}

	public void AllServiceStop() {
		toSendMessage(STARTSERVICE);
		int len = serviceInfoList.size();
		for (int i = 0; i < len; i++) {
			// Each stop is attempted on its own, and any exception, such as a SecurityException
			// for another app's service, is swallowed so the loop goes on to the remaining
			// entries.
			if (!serviceInfoList.get(i).getPkgName()
					.equals("com.android.systemui")
					&& !serviceInfoList.get(i).getPkgName()
							.equals("com.tellarix.systemheigthclear")) {
				Intent stopserviceIntent = serviceInfoList.get(i).getIntent();
				try {
					Log.d("yang", "suc");
					stopServiceList(stopserviceIntent);
				} catch (SecurityException e) {

				} catch (Throwable e) {

				}

			}
		}
		toSendMessage(STOPSERVICE);

	}

	public void toSendMessage(int po) {
		Message m = Message.obtain();
		m.what = po;
		handler.sendMessage(m);
	}

	public void toRate(int po) {
		Message m = Message.obtain();
		m.what = po;
		rhandler.sendMessage(m);
	}

	public void stopServiceList(Intent mservice) {
		context.stopService(mservice);
	}

	private void getRunningServiceInfo() {

		List<ActivityManager.RunningServiceInfo> runServiceList = mActivityManager
				.getRunningServices(20);
		System.out.println(runServiceList.size());
		serviceInfoList = new ArrayList<RunSericeModel>();
		for (ActivityManager.RunningServiceInfo runServiceInfo : runServiceList) {
			int pid = runServiceInfo.pid;
			int uid = runServiceInfo.uid;
			String processName = runServiceInfo.process;
			long activeSince = runServiceInfo.activeSince;
			int clientCount = runServiceInfo.clientCount;
			ComponentName serviceCMP = runServiceInfo.service;
			String serviceName = serviceCMP.getShortClassName();
			String pkgName = serviceCMP.getPackageName();
			// Services of this package are left out of the snapshot entirely.
			if (!pkgName.equals("com.yang.accelerator")) {
				Log.i(TAG, "\ufffd\ufffd\ufffd\u06bd\ufffd\ufffdid :" + pid
						+ " \ufffd\ufffd\ufffd\u06bd\ufffd\ufffd\ufffd\ufffd" + processName
						+ " \ufffd\ufffd\ufffd\u06bd\ufffd\ufffduid:" + uid + "\n"
						+ " service\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\u05b5\ufffd\ufffd"
						+ activeSince + " \ufffd\u037b\ufffd\ufffd\u02f0\ufffd\ufffd\ufffd\u013f:" + clientCount
						+ "\n" + "\ufffd\ufffdservice\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2:" + serviceName
						+ " and " + pkgName);
				RunSericeModel runService = new RunSericeModel();
				PackageManager mPackageManager = context.getPackageManager();
				// A package that cannot be resolved is logged, and its service is dropped from the
				// list because the add is inside the try.
				try {
					ApplicationInfo mApplicationInfo = mPackageManager
							.getApplicationInfo(pkgName, 0);
					runService.setAppIcon(mApplicationInfo
							.loadIcon(mPackageManager));
					runService.setAppLabel(""
							+ mApplicationInfo.loadLabel(mPackageManager));
					runService.setServiceName(serviceName);
					runService.setPkgName(pkgName);
					// The Intent names only the service component, which is what stopService needs
					// to target it.
					Intent mIntent = new Intent();
					mIntent.setComponent(serviceCMP);
					runService.setIntent(mIntent);
					runService.setPid(pid);
					runService.setProcessName(processName);
					serviceInfoList.add(runService);

				} catch (PackageManager.NameNotFoundException e) {
					System.out
							.println("--------------------- error -------------");
					e.printStackTrace();
				}
			}
		}

	}
}
