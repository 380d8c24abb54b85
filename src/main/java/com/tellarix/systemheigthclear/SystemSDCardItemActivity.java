/*
 * Shows one category of storage cleanup items and deletes the ones the user selects. The intent
 * extra "sditem" picks the category as 0, 1 or 2, and that number drives three things: which
 * NewSDCardAsncyTask is started, which running total in SystemSaveSize is shown, and how deletion
 * is done. onCreate must call initView before initData, because the task needs the adapter and the
 * handler. While the task runs, a loading overlay spins until SDCardCanHandler receives APPEND,
 * then the count and size labels are filled in. Category 0 deletes through a root shell;
 * categories 1 and 2 delete through SystemSDUtil.
 */
package com.tellarix.systemheigthclear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarix.system.info.FileInfo;
import com.tellarix.system.util.LinuxFileCommand;
import com.tellarix.system.util.SystemROOTUtil;
import com.tellarix.system.util.SystemSDUtil;
import com.tellarix.system.util.SystemSaveSize;
import com.tellarix.sytem.adapter.NewSDCardAdapter;
import com.tellarix.sytem.ancytask.NewSDCardAsncyTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SystemSDCardItemActivity extends Activity{
	private SDCardCanHandler mSDCardCanHandler;
	private ArrayList<FileInfo> mList;
	private ArrayList<FileInfo> deleteList;
	private TextView back;
	private static final String STATE="sditem";
	/**
	 * The category from the "sditem" extra. It selects the scan task, the delete branch in
	 * ClearCanData and the size counter the handler displays.
	 */
	private int ITEM=0;
	
	private ListView listview;
	private TextView sd_item_clear;
	private TextView sd_item_title;
	private TextView sd_item_count;
	private TextView sd_item_size;
	private ImageView img_load;
	private LinearLayout lin_load;
	private NewSDCardAdapter adapter;
	private Animation operatingAnim;
	
	private static final int APPSTART=0x65;
	/**
	 * This is the only message code SDCardCanHandler acts on; receiving it ends the loading state.
	 */
	private static final int APPEND=0x66;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_sdcard_item);
		initView();
		setViewListener();
		initData();
	}
	
	//initview
	public void initView(){
		back=(TextView) findViewById(R.id.sys_back);
		sd_item_count=(TextView) findViewById(R.id.sd_item_count);
		sd_item_size=(TextView) findViewById(R.id.sd_item_size);
		sd_item_clear=(TextView) findViewById(R.id.sd_item_clear);
		sd_item_title=(TextView) findViewById(R.id.sd_item_title);
		listview=(ListView) findViewById(R.id.sd_item_listview);
		
		mList=new ArrayList<FileInfo>();
		deleteList=new ArrayList<FileInfo>();
		// The adapter wraps mList itself, so items removed from mList in ClearCanData disappear
		// from the list once notifyDataSetChanged is called.
		adapter=new NewSDCardAdapter(SystemSDCardItemActivity.this, mList);
		listview.setAdapter(adapter);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		img_load=(ImageView) findViewById(R.id.load_img);
		lin_load=(LinearLayout) findViewById(R.id.load_lin);
	}
	
	//加载动画
	public void startMyAnimation(){
		lin_load.setVisibility(View.VISIBLE);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			img_load.startAnimation(operatingAnim);
	    }
	}
	
	public void stopMyAnimation(){
		img_load.clearAnimation();
		lin_load.setVisibility(View.GONE);
	}
	
	//initdata
	public void initData(){
		// The overlay stays visible until the handler gets APPEND, so it covers the whole scan.
		startMyAnimation();
		
		// This must exist before initCanData, because each task is built with it and reports back
		// through it.
		mSDCardCanHandler=new SDCardCanHandler();
		Intent intent=getIntent();
		if(intent!=null){
			// A missing extra falls back to 0, the system directory category.
			ITEM=intent.getIntExtra(STATE, 0);
		}else{
			ITEM=0;
		}
		initCanData(ITEM);
		
	}
	
	//initCanData
	public void initCanData(int item){
		// No task is started for a value other than 0, 1 or 2, so nothing here sends APPEND to
		// hide the overlay.
		switch(item){
		case 0:
			sd_item_title.setText("系统目录清理");
			NewSDCardAsncyTask sysAsncyTask=new NewSDCardAsncyTask(SystemSDCardItemActivity.this, adapter, mSDCardCanHandler, 0);
			sysAsncyTask.execute();
			break;
		case 1:
			sd_item_title.setText("已安装目录清理");
			NewSDCardAsncyTask instaAsncyTask=new NewSDCardAsncyTask(SystemSDCardItemActivity.this, adapter, mSDCardCanHandler, 1);
			instaAsncyTask.execute();
			break;
		case 2:
			sd_item_title.setText("已卸载目录清理");
			NewSDCardAsncyTask unstallAsncyTask=new NewSDCardAsncyTask(SystemSDCardItemActivity.this, adapter, mSDCardCanHandler, 2);
			unstallAsncyTask.execute();
			break;
		}
	}
	
	//SetViewListener
	public void setViewListener(){
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sd_item_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClearCanData(ITEM);
				adapter.notifyDataSetChanged();
			}
		});
		
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position in mList; each click flips that item between
				// selected and unselected for the next clear.
				FileInfo mFileInfo = mList.get(arg2);
				mFileInfo.setSelected(!(mFileInfo.isSelected()));
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	
	//clearCanData
	@SuppressLint("SdCardPath") 
	public void ClearCanData(int item){
		// Category 0 checks for root with canSU first, and without it deletes nothing. Categories
		// 1 and 2 delete through SystemSDUtil with no root check.
		switch(item){
		case 0:
			SystemROOTUtil root=new SystemROOTUtil();
			
			if(root.canSU()){
				for (FileInfo sFileInfo : mList) {
					if(sFileInfo.isSelected()){
						String path=sFileInfo.getPath();
						// The shared total drops by the item's size before the delete runs, so the
						// figure is reduced even if the shell command fails.
						SystemSaveSize.SYSSIZE=SystemSaveSize.SYSSIZE-sFileInfo.getSizeLong();
						SystemDelete(path);
						Toast.makeText(SystemSDCardItemActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						// Items are collected first and removed after the loop, because removing
						// from mList inside the for-each loop would throw
						// ConcurrentModificationException.
						if(!deleteList.contains(sFileInfo)){
							deleteList.add(sFileInfo);
						}
					}
				}
				for (FileInfo dfileInfo : deleteList) {
					mList.remove(dfileInfo);
				}
				
			}else{
				Toast.makeText(SystemSDCardItemActivity.this, "无ROOT权限，无法删除文件，请确认手机已ROOT", Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			for (FileInfo sFileInfo : mList) {
				if(sFileInfo.isSelected()){
					String path=sFileInfo.getPath();
					// Rebases the legacy prefix onto the current external storage root:
					// "/mnt/sdcard/foo/bar" becomes the storage directory followed by "/foo/bar".
					// A path without the prefix is appended whole.
					String newPath=Environment.getExternalStorageDirectory()+path.replace("/mnt/sdcard", "");
					SystemSaveSize.INSTALLSIZE=SystemSaveSize.INSTALLSIZE-sFileInfo.getSizeLong();
					SystemSDUtil.deleteDirWithoutParent(newPath);
					Toast.makeText(SystemSDCardItemActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					if(!deleteList.contains(sFileInfo)){
						deleteList.add(sFileInfo);
					}
				}
			}
			for (FileInfo dfileInfo : deleteList) {
				mList.remove(dfileInfo);
			}
			break;
		case 2:
			for (FileInfo sFileInfo : mList) {
				if(sFileInfo.isSelected()){
					String path=sFileInfo.getPath();
					String newPath=Environment.getExternalStorageDirectory()+path.replace("/mnt/sdcard", "");
					SystemSaveSize.UNSATLLSIZE=SystemSaveSize.UNSATLLSIZE-sFileInfo.getSizeLong();
					SystemSDUtil.deleteDirWithoutParent(newPath);
					Toast.makeText(SystemSDCardItemActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					if(!deleteList.contains(sFileInfo)){
						deleteList.add(sFileInfo);
					}
				}
			}
			for (FileInfo dfileInfo : deleteList) {
				mList.remove(dfileInfo);
			}
			break;
		}
	}
	
	@SuppressLint("SdCardPath")
	public void SystemDelete(String path){
		File file = new File(path);
		// A missing path does nothing. For a directory, each child is removed separately and the
		// directory itself stays. A plain file is removed directly.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] filelist = file.listFiles();
				for (int i = 0; filelist != null && i < filelist.length; i++) {
					String filePath=filelist[i].getAbsolutePath();
					toDelete(filePath);
				}
			}else{
				toDelete(path);
			}
		}
	}
	
	
	public void toDelete(String newPath){
		// Starts a separate su process for each path, writes the commands to its stdin and closes
		// it without waiting. The method can return before rm has finished, and an IOException is
		// only printed.
		LinuxFileCommand linux=new LinuxFileCommand(Runtime.getRuntime());
		try {
			Process deleProgress=linux.shell.exec("su");
			DataOutputStream shell=new DataOutputStream(deleProgress.getOutputStream());
			// single-quote the path so the shell takes it literally
			String fl="'"+newPath.replace("'", "'\\''")+"'";
			// For example, a path "a'b" becomes 'a'\''b', so "rm -r 'a'\''b'" reaches the shell as
			// one argument; "exit" then ends the su shell.
			String cmd="rm -r "+fl+"\n"+"exit"+"\n";
			shell.write(cmd.getBytes());
			shell.flush();
			shell.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * It is created during onCreate on the main thread, so handleMessage runs there and can touch
	 * the views directly.
	 */
	class SDCardCanHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case APPEND:
				stopMyAnimation();
				// The count comes from mList as it stands when the message arrives.
				sd_item_count.setText("共"+mList.size()+"项");
				switch(ITEM){
				case 0:
					sd_item_size.setText(SystemSDUtil.formatSize(SystemSDCardItemActivity.this, SystemSaveSize.SYSSIZE));
					break;
				case 1:
					sd_item_size.setText(SystemSDUtil.formatSize(SystemSDCardItemActivity.this, SystemSaveSize.INSTALLSIZE));
					break;
				case 2:
					sd_item_size.setText(SystemSDUtil.formatSize(SystemSDCardItemActivity.this, SystemSaveSize.UNSATLLSIZE));
					break;
				}
				break;
			}
		}
	}

}
