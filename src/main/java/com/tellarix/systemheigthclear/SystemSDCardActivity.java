/*
 * Shows the SD card's total and free space, formatted through SystemSDUtil, and offers three
 * buttons that each open SystemSDCardItemActivity. The buttons differ only in the integer extra
 * they send under the "sditem" key: 0 for system programs, 1 for installed programs and 2 for the
 * third button. onCreate looks up the views first, because both the listener setup and the size
 * display write to those fields.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.tellarix.system.util.SystemSDUtil;

public class SystemSDCardActivity extends Activity {
	private TextView back;
	private TextView sdAll;// sd卡总容量
	private TextView sdLeave;// sd卡剩余容量
	private TextView system;
	private TextView install;
	private TextView unstall;
	/**
	 * Extra key carrying the 0, 1 or 2 choice to SystemSDCardItemActivity.
	 */
	private static final String STATE = "sditem";//标识符

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_sdcard);
		initView();
		setViewListemer();
		initData();
	}

	/**
	 * 初始化控件
	 * 
	 */
	public void initView() {
		back = (TextView) findViewById(R.id.sys_back);
		sdAll = (TextView) findViewById(R.id.sd_all);
		sdLeave = (TextView) findViewById(R.id.sd_leave);
		system = (TextView) findViewById(R.id.sd_sys);//系统程序
		install = (TextView) findViewById(R.id.sd_install);//安装程序
		unstall = (TextView) findViewById(R.id.sd_unstall);
	}

	public void initData() {
		// Both sizes come as raw numbers and are turned into display text only by formatSize,
		// which is given this activity as its context.
		long all = SystemSDUtil.getSDCardAllSize();
		long leave = SystemSDUtil.getSDCardAvailaleSize();
		sdAll.setText("SD卡总容量： "+SystemSDUtil.formatSize(this, all));
		sdLeave.setText("SD卡剩余容量： "+SystemSDUtil.formatSize(this, leave));
	}

	public void setViewListemer() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//各个按钮的监听
		
		system.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button builds a fresh explicit intent, so a new item screen starts on every
				// tap.
				Intent sys = new Intent();
				sys.putExtra(STATE, 0);
				sys.setClass(SystemSDCardActivity.this, SystemSDCardItemActivity.class);
				startActivity(sys);
			}
		});
		install.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent install = new Intent();
				install.putExtra(STATE, 1);
				install.setClass(SystemSDCardActivity.this, SystemSDCardItemActivity.class);
				startActivity(install);
			}
		});
		unstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent unstall = new Intent();
				unstall.putExtra(STATE, 2);
				unstall.setClass(SystemSDCardActivity.this, SystemSDCardItemActivity.class);
				startActivity(unstall);
			}
		});
	}
}
