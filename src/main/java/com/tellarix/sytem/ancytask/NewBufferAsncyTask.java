/*
 * Walks every installed package in the background and hands each package's ApplicationInfo to
 * SystemBufferUtil.SystemGetApk together with the handler. Results are not sent through
 * publishProgress, so onProgressUpdate does nothing beyond the superclass call.
 */
package com.tellarix.sytem.ancytask;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.tellarix.system.info.SystemBufferFileInfo;
import com.tellarix.system.util.SystemBufferUtil;
import com.tellarix.sytem.adapter.NewBufferAdapter;

import java.util.List;

/**
 * 功能描述:系统清理缓存的异步线程继承AsyncTask
 */
public class NewBufferAsncyTask extends
        AsyncTask<Void, SystemBufferFileInfo, Boolean> {
	private Activity mActivity;
	private NewBufferAdapter Adapter;
	private PackageManager pm;
	List<ApplicationInfo> listAppcations;
	private SystemBufferUtil bufferUtil;
	private List<PackageInfo> pkgInfos;
	private Handler mhandler;
	private boolean flag = false;
	boolean result = true;
	public NewBufferAsncyTask(Activity c, NewBufferAdapter Adapter,
	        Handler mHandler) {
		mActivity = c;
		this.Adapter = Adapter;
		mhandler = mHandler;
		bufferUtil = new SystemBufferUtil(mActivity);
		pm = mActivity.getPackageManager();
		// The package list is read when the task is constructed, on the caller's thread, not when
		// it executes.
		pkgInfos = pm.getInstalledPackages(0);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		int size = pkgInfos.size();
		// With an empty package list the loop never runs, so no call with -1 is made.
		for (int i = 0; i < size; i++) {
			// 最后一个应用传-1作为结束标记
			if (i == size - 1) {
				bufferUtil.SystemGetApk(mActivity, pkgInfos.get(i).applicationInfo, -1, mhandler);
			} else {
				bufferUtil.SystemGetApk(mActivity, pkgInfos.get(i).applicationInfo, i, mhandler);
			}
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Automatic change notices are turned off so that additions made while loading do not
		// redraw the list one by one. The single notifyDataSetChanged in onPostExecute refreshes
		// it instead.
		Adapter.setNotifyOnChange(false);
		Adapter.clear();
	}

	@Override
	protected void onProgressUpdate(SystemBufferFileInfo... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Adapter.notifyDataSetChanged();
	}
}
