/*
 * Shows the app-management menu. Each of three entries opens SystemAppItemActivity with an int
 * under "appitem" (0 for install, 2 for unstall, 1 for delete), and an extra layout that opens
 * AppWall is visible only when SystemActivity.value equals "kai". It reads that static value in
 * onResume, so SystemActivity must have resumed and set it first. Ad info is initialised in
 * onCreate.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.waps.AppConnect;

public class SystemAppActivity extends Activity {

	private TextView app_delete, app_install, app_unstall;
	private LinearLayout app;
	private TextView back;
	private String value;
	/**
	 * Extra key under which the launched activity receives the 0, 1 or 2 code.
	 */
	private static final String STATE = "appitem";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_app);

		initView();
		setViewListener();
		
		// 初始化广告信息
		AppConnect.getInstance(SystemAppActivity.this).initAdInfo();
	}

	public void initView() {
		back = (TextView) findViewById(R.id.app_back);
		app_install = (TextView) findViewById(R.id.app_install);
		app_unstall = (TextView) findViewById(R.id.app_unstall);
		app_delete = (TextView) findViewById(R.id.app_delete);
		app = (LinearLayout) findViewById(R.id.system_app);
	}

	/**
	 * Checked on every resume rather than once, so a changed config value shows or hides the
	 * layout when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (SystemActivity.value.equals("kai")) {
			app.setVisibility(View.VISIBLE);

		} else {
			// GONE also removes the layout from the flow, so no blank space is left where it was.
			app.setVisibility(View.GONE);
		}
	}

	public void setViewListener() {

		app_install.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent1 = new Intent();
				// 0 marks the install entry; the codes need not follow the order of the entries on
				// screen.
				intent1.putExtra(STATE, 0);
				intent1.setClass(SystemAppActivity.this,
						SystemAppItemActivity.class);
				startActivity(intent1);

			}
		});

		app_unstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.putExtra(STATE, 2);
				intent1.setClass(SystemAppActivity.this,
						SystemAppItemActivity.class);
				startActivity(intent1);

			}
		});

		app_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.putExtra(STATE, 1);
				intent1.setClass(SystemAppActivity.this,
						SystemAppItemActivity.class);
				startActivity(intent1);
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing this screen returns to whichever activity started it.
				finish();
			}
		});

		app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent appWallIntent = new Intent(SystemAppActivity.this,
						AppWall.class);
				startActivity(appWallIntent);
			}
		});

	}
}
