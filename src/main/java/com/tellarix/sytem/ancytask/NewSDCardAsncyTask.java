/*
 * Loads one list of FileInfo items off the UI thread, chosen by the state value given to the
 * constructor, and streams each item to the adapter as it is read. onPreExecute empties the
 * adapter first, each progress update adds one item and signals the handler, and completion sends
 * a final message. The running size total is kept in sizeLong and copied into a static
 * SystemSaveSize field shared with other code.
 */
package com.tellarix.sytem.ancytask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tellarix.system.info.FileInfo;
import com.tellarix.system.util.SystemSDUtil;
import com.tellarix.system.util.SystemSaveSize;
import com.tellarix.sytem.adapter.NewSDCardAdapter;

import java.util.List;

public class NewSDCardAsncyTask extends AsyncTask<Void, FileInfo, Boolean> {

	private Activity mActivity;
	private NewSDCardAdapter adapter;
	private Handler mhandler;
	private long sizeLong;
	private int state;
	private static final int APPSTART = 101;
	private static final int APPEND = 102;
	public NewSDCardAsncyTask(Activity target, NewSDCardAdapter addAdapter,
			Handler mhandler,int state) {
		this.mActivity = target;
		this.adapter = addAdapter;
		this.mhandler = mhandler;
		this.state = state;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		sizeLong = 0;
		// States 0, 1 and 2 each pick one loader; any other value loads nothing, but onPostExecute
		// still sends APPEND.
		if (state==0) {
			getSystemData();
		} 
		if (state==1) {
			getInstallData();
		}
		if (state==2) {
			getUnstallData();
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		adapter.clear();
	}

	public void getInstallData() {
		SystemSaveSize.INSTALLSIZE = 0;
		List<FileInfo> ds = SystemSDUtil.getInstalledInfo(mActivity);
		if (ds != null) {
			for (int i = 0; ds != null && i < ds.size(); i++) {
				publishProgress(ds.get(i));
				// The static total is rewritten after every item, so readers see a partial sum
				// while loading; items of size 10 and 30 give 10, then 40.
				sizeLong += ds.get(i).getSizeLong();
				SystemSaveSize.INSTALLSIZE = sizeLong;
			}
		}
	}

	public void getUnstallData() {
		SystemSaveSize.UNSATLLSIZE = 0;
		List<FileInfo> ds = SystemSDUtil.getUninstalledInfo(mActivity);
		if (ds != null) {
			for (int i = 0; ds != null && i < ds.size(); i++) {
				publishProgress(ds.get(i));
				sizeLong += ds.get(i).getSizeLong();
				SystemSaveSize.UNSATLLSIZE = sizeLong;
			}
		}
	}
	
	public void getSystemData() {
		SystemSaveSize.SYSSIZE = 0;
		List<FileInfo> ds = SystemSDUtil.getSystemInfo(mActivity);
		if (ds != null) {
			for (int i = 0; ds != null && i < ds.size(); i++) {
				publishProgress(ds.get(i));
				sizeLong += ds.get(i).getSizeLong();
				SystemSaveSize.SYSSIZE = sizeLong;
			}
		}
	}


	@Override
	protected void onProgressUpdate(FileInfo... values) {
		super.onProgressUpdate(values);
		// APPSTART is sent once per item, not once per load.
		Message msgLeftFile = new Message();
		msgLeftFile.what = APPSTART;
		mhandler.sendMessage(msgLeftFile);
		FileInfo mFileInfoo = values[0];
		adapter.add(mFileInfoo);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Message msgLeftFile = new Message();
		msgLeftFile.what = APPEND;
		mhandler.sendMessage(msgLeftFile);
	}
}
