/*
 * Reads every stored row from the LongDataBase table in the background and turns each row that has
 * a filename into a TastInfo. The TastInfo carries program name, memory size, service count and
 * package name. Each entry is added to the adapter on the UI thread, and LOADSTARTBH is posted to
 * the handler per entry. The adapter is cleared before loading and refreshed once more when the
 * task ends.
 */
package com.tellarix.sytem.ancytask;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tellarix.system.db.LongDataBase;
import com.tellarix.system.info.TastInfo;
import com.tellarix.system.util.RunSericeModel;
import com.tellarix.system.util.SystemTastUtil;
import com.tellarix.sytem.adapter.NewProcessBaoHuAdapter;

import java.util.List;

/**
 * 功能描述:系统清理进程添加保护的异步线程
 */
public class NewProcessBhAsncyTask extends AsyncTask<Void, TastInfo, Boolean> {
	private Activity mActivity;
	private NewProcessBaoHuAdapter Adapter;
	private ActivityManager am;
	private PackageManager pm;
	List<ApplicationInfo> listAppcations;
	private SystemTastUtil tastUtil;
	private Handler mhandler;
	private List<PackageInfo> pkgInfos;
	private List<RunSericeModel> serviceInfoList;
	private static final int GETFILEINFO = 20;
	private static final int GETFILEINFOCOMPLETED = 21;
	private static final int FREESTORAGECOMPLETED = 22;
	private static final int LOADSTART = 23;
	private static final int LOADSTARTBH = 24;
	public NewProcessBhAsncyTask(Activity c, NewProcessBaoHuAdapter Adapter, Handler mHandler) {
		mActivity = c;
		this.Adapter = Adapter;
		mhandler = mHandler;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		LongDataBase sql=new LongDataBase(mActivity);
		sql.openDatabase();
		// The cursor and database are opened and closed inside doInBackground, so all the reading
		// happens off the UI thread.
		Cursor cur=sql.selectAll_stu();
		TastInfo mtTastInfo;
		while(cur.moveToNext()) {
            String filename = cur.getString(cur.getColumnIndex("filename"));
            // Rows with a null filename are skipped and never reach the adapter.
            if (filename != null) {
            	mtTastInfo=new TastInfo();
            	mtTastInfo.setProgramName(filename);
            	// The cache and count columns must hold decimal text. parseLong and parseInt throw
            	// on anything else, including null, and no handler here catches that.
            	mtTastInfo.setMemSize(Long.parseLong(cur.getString(cur.getColumnIndex("cache"))));
            	mtTastInfo.setServiseCount(Integer.parseInt(cur.getString(cur.getColumnIndex("count"))));
            	mtTastInfo.setPkgname(cur.getString(cur.getColumnIndex("apkname")));
        		publishProgress(mtTastInfo);
            }
		}
		// The cursor is closed before the database so that its resources are freed first.
		cur.close();
		sql.Closedatabase();
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Turning off auto-notify means adapter changes only reach the list through the explicit
		// notifyDataSetChanged calls that follow.
		Adapter.setNotifyOnChange(false);
		Adapter.clear();
	}

	@Override
	protected void onProgressUpdate(TastInfo... values) {
		super.onProgressUpdate(values);
		TastInfo mtTastInfo=values[0];
		Adapter.add(mtTastInfo);
		Adapter.notifyDataSetChanged();
		
		Message msgg = Message.obtain();
		msgg.what = LOADSTARTBH;
		mhandler.sendMessage(msgg);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Adapter.notifyDataSetChanged();
	}
}
