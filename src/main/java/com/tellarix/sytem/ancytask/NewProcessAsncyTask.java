/*
 * Loads running processes in the background and, for each one, counts the running services whose
 * process name matches. Each process is then published to the UI thread. There it is added to the
 * main adapter, and it is also added to the second adapter only if its program name has no row in
 * the LongDataBase table. The handler receives SYSGETFILEINFO once per published process. Both
 * adapters are cleared before the run starts.
 */
package com.tellarix.sytem.ancytask;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellarix.system.db.LongDataBase;
import com.tellarix.system.info.TastInfo;
import com.tellarix.system.util.RunSericeModel;
import com.tellarix.system.util.SystemTastUtil;
import com.tellarix.sytem.adapter.NewProcessAdapter;
import com.tellarix.sytem.adapter.NewProcessAddAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述:系统清理管理进程的异步线程继承AsyncTask
 */
public class NewProcessAsncyTask extends  AsyncTask<Void, TastInfo, Boolean> {
	private Activity mActivity;
	private NewProcessAdapter Adapter;
	private ActivityManager am;
	private PackageManager pm;
	List<ApplicationInfo> listAppcations;
	private SystemTastUtil tastUtil;
	private Handler mhandler;
	NewProcessAddAdapter addAdapter;
	private List<PackageInfo> pkgInfos;
	private List<RunSericeModel> serviceInfoList;
	private static final int SYSGETFILEINFO = 20;
	private static final int SYSGETFILEINFOCOMPLETED = 21;
	private static final int SYSFREESTORAGECOMPLETED = 22;
	private static final int LOADSTART = 23;
	private LongDataBase sql;
	public NewProcessAsncyTask(Activity c, NewProcessAdapter Adapter,
	        NewProcessAddAdapter addAdapter, Handler mHandler) {
		mActivity = c;
		this.Adapter = Adapter;
		mhandler = mHandler;
		this.addAdapter=addAdapter;
		am = (ActivityManager) mActivity
		        .getSystemService(Context.ACTIVITY_SERVICE);
		tastUtil = new SystemTastUtil(mActivity, am);
		serviceInfoList = new ArrayList<RunSericeModel>();
		sql = new LongDataBase(mActivity);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The service list is refilled on each run so that counts are not carried over from an
		// earlier run.
		serviceInfoList.clear();
		serviceInfoList.addAll(tastUtil.getRunningServiceInfo());
		List<TastInfo> cs = tastUtil.getProcesses();
		int count;
		// The null check on cs guards the loop, so a null process list just produces no results.
		for (int i = 0; cs != null && i < cs.size(); i++) {
			count=0;
			// 统计属于该进程的服务数
			Iterator<RunSericeModel> mIterator=serviceInfoList.iterator();
			while (mIterator.hasNext()) {
				RunSericeModel model=mIterator.next();
				Log.e("ProcessName", (cs.get(i).getProcessName())+model.getProcessName());
	            if (cs.get(i).getProcessName().equals(model.getProcessName())) {
	            	count=count+1;
                }
            }
			cs.get(i).setServiseCount(count);
			publishProgress(cs.get(i));
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Adapter.setNotifyOnChange(false);
		Adapter.clear();
		addAdapter.setNotifyOnChange(false);
		addAdapter.clear();
	}

	@Override
	protected void onProgressUpdate(TastInfo... values) {
		super.onProgressUpdate(values);
		TastInfo mtTastInfo=values[0];
		Adapter.add(mtTastInfo);
		Adapter.notifyDataSetChanged();
		// A name already stored in the database keeps the process out of the second adapter. It
		// still appears in the main adapter.
		if(!refreshAddData(mtTastInfo.getProgramName())){
			addAdapter.add(mtTastInfo);
			addAdapter.notifyDataSetChanged();
		}
		// Message.obtain takes a pooled Message rather than allocating one. A message is posted
		// after every item, so the handler can track progress.
		Message msgg = Message.obtain();
		msgg.what = SYSGETFILEINFO;
		mhandler.sendMessage(msgg);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Adapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens and closes the database on each call, which runs on the UI thread once per published
	 * process. The result is true when the select by name returns at least one row.
	 */
	public boolean refreshAddData(String filename){
		sql.openDatabase();
		Cursor cs = sql.select(filename);
		boolean flag=cs.moveToFirst();
		cs.close();
		sql.close();
		return flag;
	}
	
}
