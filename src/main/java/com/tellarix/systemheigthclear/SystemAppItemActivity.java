/*
 * Lists entries for one of three system-app actions, chosen by the integer "appitem" intent extra,
 * and acts on the entry the user taps. onCreate binds the views, attaches listeners, then initData
 * reads the mode, starts the loading spinner and launches a NewAppAsncyTask with the adapter, the
 * mode and an AppCardCanHandler. When that handler receives APPEND, it hides the spinner and shows
 * how many entries mList holds. A tap passes the same mode and the tapped FileInfo to SucssApp,
 * which installs, deletes or uninstalls that entry.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarix.system.info.FileInfo;
import com.tellarix.system.util.AutoInstall;
import com.tellarix.system.util.SystemSDUtil;
import com.tellarix.sytem.adapter.NewAppAdapter;
import com.tellarix.sytem.ancytask.NewAppAsncyTask;

import java.util.ArrayList;

public class SystemAppItemActivity extends Activity {

	private ListView app_item_listview;
	private NewAppAdapter adapter;
	private ArrayList<FileInfo> mList;
	private TextView back, app_item_title, app_item_count, app_item_clean;
	private LinearLayout lin_load;
	private ImageView img_load;
	private Animation operatingAnim;

	private static final String STATE = "appitem";
	private static final int APPSTART = 101;
	private static final int APPEND = 103;
	/**
	 * Mode for the whole screen, kept so that item taps use the same action the list was loaded
	 * for: 0 installs an APK, 1 deletes an APK file and 2 uninstalls a package.
	 */
	private int ITEM;

	/**
	 * Created in initData before the task is built, because the task receives it at construction.
	 */
	private AppCardCanHandler mAppCardCanHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_app_item);
		initView();
		setViewListener();
		initData();
	}

	public void initView() {
		back = (TextView) findViewById(R.id.sys_back);
		app_item_title = (TextView) findViewById(R.id.app_item_title);
		app_item_count = (TextView) findViewById(R.id.app_item_count);
		app_item_listview = (ListView) findViewById(R.id.app_item_listview);
		mList = new ArrayList<FileInfo>();
		adapter = new NewAppAdapter(this, mList);
		app_item_listview.setAdapter(adapter);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		img_load = (ImageView) findViewById(R.id.load_img);
		lin_load = (LinearLayout) findViewById(R.id.load_lin);
	}

	public void startMyAnimation() {
		lin_load.setVisibility(View.VISIBLE);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			img_load.startAnimation(operatingAnim);
		}
	}

	public void stopMyAnimation() {
		img_load.clearAnimation();
		lin_load.setVisibility(View.GONE);
	}

	public void setViewListener() {
		app_item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Acts first and refreshes afterwards, so a delete's removal from mList shows at
				// once; arg2 is the tapped row, used as an index into mList.
				SucssApp(ITEM, mList.get(arg2));
				adapter.notifyDataSetChanged();
			}

		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	public void initData() {
		startMyAnimation();
		mAppCardCanHandler = new AppCardCanHandler();
		Intent intent = getIntent();
		if (intent != null) {
			ITEM = intent.getIntExtra(STATE, 0);
		} else {
			ITEM = 0;
		}
		// For a mode other than 0 to 2, no title is set and no task is started, so nothing in this
		// class hides the loading view.
		initCanData(ITEM);
	}

	public void initCanData(int type) {
		switch (type) {
		case 0:
			app_item_title.setText("系统APK安装");
			NewAppAsncyTask installAsncyTask = new NewAppAsncyTask(this, adapter, mAppCardCanHandler, type);
			installAsncyTask.execute();
			break;
		case 1:
			app_item_title.setText("系统APK删除");
			NewAppAsncyTask deleteAsncyTask = new NewAppAsncyTask(this, adapter, mAppCardCanHandler, type);
			deleteAsncyTask.execute();
			break;
		case 2:
			app_item_title.setText("系统应用卸载");
			NewAppAsncyTask unstallAsncyTask = new NewAppAsncyTask(this, adapter, mAppCardCanHandler, type);
			unstallAsncyTask.execute();
			break;
		default:
			break;
		}

	}

	public void SucssApp(int type, FileInfo appFileInfos) {
		switch (type) {
		case 0:
			AutoInstall.setUrl(appFileInfos.getPath());
			AutoInstall.toinstall(this);
			break;
		case 1:
			String path = appFileInfos.getPath();
			// Rebuilds the path under the current external storage root: "/mnt/sdcard/apk/a.apk"
			// becomes the root followed by "/apk/a.apk", and a path without that prefix is
			// appended whole.
			String newPath = Environment.getExternalStorageDirectory()
					+ path.replace("/mnt/sdcard", "");
			SystemSDUtil.deleteDirWithoutParent(newPath);
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
			// Removed by object, so the row disappears when the click listener then notifies the
			// adapter.
			mList.remove(appFileInfos);
			break;
		case 2:
			// A "package:" URI with ACTION_DELETE hands the uninstall to the system's uninstall
			// screen; the list itself is not changed here.
			Uri uri = Uri.parse("package:" + appFileInfos.getPackageName());
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	class AppCardCanHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APPEND:
				stopMyAnimation();
				// Shows the total as "共N项", e.g. "共12项" for twelve entries, read from mList when
				// the message arrives.
				app_item_count.setText("共" + mList.size() + "项");
				break;
			default:
				break;
			}
		}
	}

}
