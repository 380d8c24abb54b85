/*
 * Runs the main cleaner screen: it shows free memory as a needle angle and free-memory text, opens
 * the detail screens, and drives a one-tap clean run. A tap posts STARTCLEAN to sysHandler, and
 * the run then moves through stages (processes, buffer, then STOPRAM, STOPMARK and STOPSERVICE),
 * each started when the previous helper's message reaches a handler. RefreshMainHandler sweeps the
 * needle back and forth while the run is going, and STOPSERVICE stops the sweep and reports the
 * gain. The per-day clean count lives in the activity's own preferences under a year-month-day
 * key.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.tellarix.system.util.CleanMark;
import com.tellarix.system.util.CleanService;
import com.tellarix.system.util.MyImageRoteJs;
import com.tellarix.system.util.ProcessUtil;
import com.tellarix.system.util.SystemBufferUtil;
import com.tellarix.system.util.SystemSDUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class SystemActivity extends Activity implements View.OnClickListener {

	private TextView sdTextView, set;
	private TextView proTextView;
	private TextView clear_show, appTextView;
	private ImageView one_clean;
	private TextView one_clean_tv;
	private TextView one_tv_rate, showTask, one_tv_count;
	private ImageView center_img;
	private TextView bufferTextView;
	private Calendar c;
	private int year, moth, day;
	/**
	 * Available memory in bytes, read when a run starts (leave1) and when it ends (leave2); their
	 * difference is shown as the amount cleaned.
	 */
	private long leave1, leave2;
	/**
	 * Free-memory ratios from showMainData: rate1 is set once in onCreate, so every run is
	 * compared with the value at launch, not with the previous run.
	 */
	private float rate1, rate2;
	/**
	 * Static so SystemAppActivity can read it; it is set from the ad library's config in onResume
	 * and compared with "kai" in onKeyDown.
	 */
	public static String value;
	private RefreshMainHandler mReMainHandler;
	private ProcessUtil proUtil;
	private SystemBufferUtil bufferUtil;
	private SharedPreferences sp;
	private SharedPreferences sp1;
	private SystemCleanHandler sysHandler;
	private String[] showResult = new String[4];
	private BuferrHandler bufferHandler;

	private String reDays = "d";
	/**
	 * Needle angle for the running sweep; it starts at -30 and moves in steps of 4 between -30 and
	 * 190.
	 */
	private int mainInt = -30;

	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

	private Animation operatingAnim;

	private static final int STARTCLEAN = 1;// 开始清理
	private static final int STARTPROCEE = 10;// 开始清理Pro
	private static final int STOPPROCEE = 11;// 结束清理pro
	private static final int STARTRAM = 50;
	private static final int STOPRAM = 51;
	private static final int STARTMARK = 30;
	private static final int STOPMARK = 31;
	private static final int STARTSERVICE = 40;
	private static final int STOPSERVICE = 41;

	/**
	 * The what code that BuferrHandler waits for before scheduling the next stage.
	 */
	private static final int SYSFREESTORAGECOMPLETED = 22;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system);

		SystemSDUtil.copyDBFromAssets(this);
		inintView();// 初始化View
		setViewListener();// 添加监听
		initData();// 初始化数据

		// Baseline ratio for the speed-up figure computed at STOPSERVICE.
		rate1 = showMainData();

		AppConnect.getInstance(SystemActivity.this).initAdInfo();

		// 初始化弹出广告
		AppConnect.getInstance(SystemActivity.this).initPopAd(
				SystemActivity.this);

		// 创建快捷方式
		creatOnShort();

	}

	/**
	 * 初始化View
	 */
	public void inintView() {

		set = (TextView) findViewById(R.id.set);

		proTextView = (TextView) findViewById(R.id.system_main_pro);

		bufferTextView = (TextView) findViewById(R.id.system_main_buffer);

		appTextView = (TextView) findViewById(R.id.system_main_app);

		sdTextView = (TextView) findViewById(R.id.system_main_sd);

		showTask = (TextView) findViewById(R.id.system_clear_tv);

		clear_show = (TextView) findViewById(R.id.system_leave);

		one_clean = (ImageView) findViewById(R.id.img_one_clean);

		one_tv_rate = (TextView) findViewById(R.id.system_rate);

		center_img = (ImageView) findViewById(R.id.system_main_center);

		one_clean_tv = (TextView) findViewById(R.id.one_clean);

		one_tv_count = (TextView) findViewById(R.id.system_clear_count);

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
	}

	/**
	 * 添加监听
	 */
	public void setViewListener() {

		proTextView.setOnClickListener(this);

		bufferTextView.setOnClickListener(this);

		appTextView.setOnClickListener(this);

		sdTextView.setOnClickListener(this);

		one_clean_tv.setOnClickListener(this);

		set.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		// getPreferences gives a file private to this activity, separate from the shared "system"
		// file in sp1.
		sp = this.getPreferences(MODE_PRIVATE);
		sp1 = this.getSharedPreferences("system", MODE_PRIVATE);

		c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		moth = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so a day in March gives a key such as "<year>-2-<day>"; a
		// new day starts a fresh count at 0.
		reDays = year + "-" + moth + "-" + day;
		Log.d("时间", reDays);

		mReMainHandler = new RefreshMainHandler();

		sysHandler = new SystemCleanHandler();

		proUtil = new ProcessUtil(this);

		bufferUtil = new SystemBufferUtil(this);

		bufferHandler = new BuferrHandler();

		if (sp.getInt(reDays, 0) < 100) {
			one_tv_count.setText("今天为止您总共清理" + sp.getInt(reDays, 0)
					+ "次，加油 哦！");
		} else {
			one_tv_count.setText("今天您清理次数超过100次，继续哦！");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.set:
			Intent set = new Intent();
			set.setClass(this, SystemSetActivity.class);
			startActivity(set);
			break;

		// This id belongs to one_clean_tv, the text view given this listener; the rotating
		// ImageView has a different id.
		case R.id.one_clean:
			startMyAnimation();// 开始动画

			// The run starts after 10 ms.
			sendMsg(STARTCLEAN, 10);

			// The count is raised when the tap happens, before the run ends, so STOPSERVICE reads
			// the already-raised value.
			SharedPreferences.Editor et = sp.edit();
			et.putInt(reDays, sp.getInt(reDays, 0) + 1);
			et.commit();

			break;

		case R.id.system_main_pro:
			Intent intent1 = new Intent();
			intent1.setClass(this, SystemProcessActivity.class);
			startActivity(intent1);
			break;

		case R.id.system_main_buffer:
			Intent intent2 = new Intent();
			intent2.setClass(this, SytemBufferActivity.class);
			startActivity(intent2);
			break;

		case R.id.system_main_sd:
			Intent intent4 = new Intent();
			intent4.setClass(this, SystemSDCardActivity.class);
			startActivity(intent4);
			break;

		case R.id.system_main_app:
			Intent intent3 = new Intent();
			intent3.setClass(this, SystemAppActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}

	}

	/**
	 * 启动动画
	 */
	public void startMyAnimation() {

		one_clean.setVisibility(View.VISIBLE);

		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			one_clean.setImageDrawable(getResources().getDrawable(
					R.drawable.yuan3));
			one_clean.startAnimation(operatingAnim);
		}

	}

	/**
	 * 停止动画
	 */
	public void stopMyAnimation() {

		one_clean.clearAnimation();
		one_clean.setImageDrawable(getResources().getDrawable(R.drawable.yuan3));
	}

	/**
	 * 开启清理进程
	 */
	public void startCleanPro() {

		// Killing processes runs off the main thread; only the posted STOPPROCEE touches the
		// views, on sysHandler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int count = proUtil.killRunningPro();
				showResult[0] = "已清理手机进程条数：   " + count + "条";
				// The 1000 ms delay keeps the process stage on screen for a second before the
				// buffer stage starts.
				sendMsg(STOPPROCEE, 1000);
			}
		}).start();
	}

	/**
	 * 开启清理缓存
	 */
	public void startCleanBuffer() {

		// Completion arrives at bufferHandler, which continues the run with STOPRAM.
		bufferUtil.clesarAllBuffer(bufferHandler);
	}

	/**
	 * 开启清理服务项
	 */
	public void startCleanService() {

		// sysHandler is passed in so this helper can post back to the same stage handler.
		CleanService cleanSer = new CleanService(SystemActivity.this,
				sysHandler);
		cleanSer.AllServiceStop();
	}

	/**
	 * 执行清理浏览器历史标记
	 */
	public void startCleanBrowerMark() {

		CleanMark cm = new CleanMark(SystemActivity.this, sysHandler);
		cm.onCleanMark();
	}

	/**
	 * 将类似5.31KB的大小文本截取到一位小数，并保留其中的单位字母
	 */
	public String isToFloat(String text) {

		StringBuffer sb = new StringBuffer();

		for (char i : text.toCharArray()) {
			if ((i >= 'a' && i <= 'z') || (i >= 'A' && i <= 'Z')) {
				sb.append(i);
			}
		}
		// Keeps one digit after the dot, so "5.31KB" becomes "5.3KB"; with no dot, the whole
		// number is kept before the letters, so "512 B" becomes "512B".
		int lastNum = text.indexOf(".");
		if (lastNum < 0) {
			return text.replaceAll("[A-Za-z\\s]", "") + sb.toString();
		}
		return text.substring(0, lastNum + 2) + sb.toString();
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(int what, int time) {
		Message msg = Message.obtain();
		msg.what = what;

		// sysHandler was created in initData on the main thread, so the handling runs on the UI
		// thread after the delay in milliseconds.
		sysHandler.sendMessageDelayed(msg, time);
	}

	/**
	 * 设置数据
	 */
	public float showMainData() {
		long all = getTotalMemory();
		long leave = getAvailMemory();
		long l = all - leave;

		// Ratio of free to total memory; for example, 1 GB free of 4 GB gives 0.25, then 0.01
		// after subtracting 0.24, and an angle of about 0.01 × 250 = 2.
		float pro = (float) (leave / (double) all);
		float result = (float) (pro - 0.24);

		MyImageRoteJs.ToMyImageRote(center_img, (int) (result * 2.5 * 100),
				this);

		clear_show.setText("系统剩余内存：\n" + formateFileSize(leave));
		Log.d("我的主界面", pro + "成功");
		return result;
	}

	/**
	 * 将文件的大小转换成字符串
	 */
	private String formateFileSize(long size) {
		return Formatter.formatFileSize(this, size);
	}

	/**
	 * 得到总内存
	 */
	private long getTotalMemory() {
		String path = "/proc/meminfo";
		String firstLine = null;
		long totalRam = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			// The first line of /proc/meminfo looks like "MemTotal: 2048000 kB", so field 1 after
			// splitting on whitespace is the total in kB.
			firstLine = br.readLine().split("\\s+")[1];
			br.close();
		} catch (IOException e) {
		}
		if (firstLine != null) {
			// kB to bytes: 2048000 becomes 2097152000. If the read failed, firstLine stays null
			// and 0 is returned.
			totalRam = Integer.parseInt(firstLine) * 1024L;
		}
		return totalRam;

	}

	/**
	 * 得到剩余内存
	 */
	private long getAvailMemory() {// 获取系统剩余内存

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// availMem is reported in bytes, the same unit as getTotalMemory.
		am.getMemoryInfo(mi);

		return mi.availMem;
	}

	/**
	 * Handles the stages of a clean run on the main thread. STARTCLEAN, STOPPROCEE and STOPRAM are
	 * posted by this class, and this handler is also handed to CleanMark and CleanService, whose
	 * stages STOPMARK and STOPSERVICE are handled here.
	 */
	class SystemCleanHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case STARTCLEAN:

				one_clean_tv.setText("正在清理");

				one_tv_rate.setText("加速中\n...");

				// Free memory before cleaning; STOPSERVICE subtracts it from the value after.
				leave1 = getAvailMemory();

				showTask.setText("正在清理：系统进程项");

				startCleanPro();

				// Starts the needle sweep, which keeps posting to itself until STOPSERVICE removes
				// messages 0 and 1.
				mReMainHandler.sendEmptyMessage(0);

				break;

			case STOPPROCEE:
				showTask.setText("正在清理：系统缓存项");
				startCleanBuffer();
				break;

			case STOPSERVICE:
				stopMyAnimation();

				// Both directions must be removed, since the sweep may be going either way when
				// the run ends.
				mReMainHandler.removeMessages(0);
				mReMainHandler.removeMessages(1);

				rate2 = showMainData();
				// Change in the free share in percentage points; for example, 0.10 at launch and
				// 0.16 now gives 6, which falls in the 5–10 band and shows 10%. At 10 or more, the
				// real value is shown.
				float res = (rate2 - rate1) * 100;

				if (Math.abs(res) < 2) {
					one_tv_rate.setText("加速\n5%");
				} else if (Math.abs(res) >= 2 && Math.abs(res) < 5) {
					one_tv_rate.setText("加速\n8%");
				} else if (Math.abs(res) >= 5 && Math.abs(res) < 10) {
					one_tv_rate.setText("加速\n10%");
				} else if (Math.abs(res) >= 10) {
					one_tv_rate.setText("加速" + Math.abs(res) + "%");
				}

				leave2 = getAvailMemory();
				showTask.setText("恭喜您,本次清理垃圾："
						+ isToFloat(formateFileSize(Math.abs(leave2 - leave1))));

				if (sp.getInt(reDays, 0) < 100) {
					one_tv_count.setText("今天为止您总共清理"
							+ sp.getInt(reDays, 0) + "次，加油 哦！");
				} else {
					one_tv_count.setText("今天您清理次数超过100次，继续哦！");
				}

				one_clean_tv.setText("一键清理");

				break;

			case STOPMARK:

				showTask.setText("正在清理：系统服务项");
				startCleanService();

				break;

			case STOPRAM:

				showTask.setText("正在清理：系统启动项");

				startCleanBrowerMark();

				break;

			}

		}

	}

	/**
	 * Moves the needle by 4 on each message with no delay. Message 0 increases the angle and
	 * message 1 decreases it, and at -30 or 190 the direction flips by posting the other code and
	 * removing the pending one.
	 */
	class RefreshMainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 0:

				mainInt += 4;
				MyImageRoteJs.ToMyImageRote(center_img, mainInt,
						SystemActivity.this);
				mReMainHandler.sendEmptyMessageDelayed(0, 0);
				break;

			case 1:

				mainInt -= 4;
				MyImageRoteJs.ToMyImageRote(center_img, mainInt,
						SystemActivity.this);
				mReMainHandler.sendEmptyMessageDelayed(1, 0);

				break;
			}

			// From 190, 55 steps of -4 reach exactly -30, and from -30, 55 steps of +4 reach 190,
			// so these equality checks are hit.
			if (mainInt == -30) {
				mReMainHandler.sendEmptyMessageDelayed(0, 0);
				mReMainHandler.removeMessages(1);
			}

			if (mainInt == 190) {
				mReMainHandler.sendEmptyMessageDelayed(1, 0);
				mReMainHandler.removeMessages(0);
			}

		}

	}

	/**
	 * Receives progress from SystemBufferUtil and acts only on SYSFREESTORAGECOMPLETED.
	 */
	class BuferrHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == SYSFREESTORAGECOMPLETED) {
				// Waits 5 seconds before the next stage, STOPRAM.
				sendMsg(STOPRAM, 5000);
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With value "kai", back closes an open SlideWall drawer or shows QuitPopAd; otherwise
			// a quit confirmation dialog is shown.
			if (value.equals("kai")) {
				if (SlideWall.getInstance().slideWallDrawer != null
						&& SlideWall.getInstance().slideWallDrawer.isOpened()) {
					SlideWall.getInstance().closeSlidingDrawer();
				} else {
					QuitPopAd.getInstance(this).show(this);// 显示退出广告

				}
			} else {

				onKeyDownTo();

			}

		}

		// Returning false leaves the key unconsumed, but super.onKeyDown is not called, so the
		// default back handling does not start.
		return false;
	}

	/**
	 * 创建快捷方式
	 */
	public void creatOnShort() {
		// The flag is stored whether or not the user accepts, so the dialog appears only on the
		// first launch that reaches this point.
		boolean one = sp.getBoolean("oneshort", false);

		if (!one) {
			CreatShort();
			SharedPreferences.Editor et = sp.edit();
			et.putBoolean("oneshort", true);
			et.commit();
		}

	}

	public void CreatShort() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("创建桌面快捷提示").setMessage("您是否要创建桌面快捷方式?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor et = sp1.edit();
				// Records in the shared "system" file that the user chose to create the shortcut.
				et.putBoolean("zhoumian", true);
				et.commit();

				installShortcut(
						SystemActivity.this,
						new Intent(SystemActivity.this, SystemOneActivity.class),
						"一键清理", R.drawable.logo);

				Toast.makeText(SystemActivity.this, "一键清理-快捷方式已创建！",
						Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();

	}

	public static void installShortcut(Context context, Intent intent,
			String shortcutName, int resource) {
		Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		// With duplicate set to false, the launcher is asked not to add a second icon with the
		// same name.
		addShortcutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
		addShortcutIntent
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, resource));
		context.sendBroadcast(addShortcutIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 应用退出时调用，释放资源。
		AppConnect.getInstance(SystemActivity.this).close();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshed on each resume so the back-key branch and SystemAppActivity see the current
		// config value.
		value = AppConnect.getInstance(SystemActivity.this).getConfig("360",
				"guan");

	}

	/**
	 * Asks before finishing. Cancel only closes the dialog, and the activity stays open.
	 */
	public void onKeyDownTo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("您是否要退出?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();

	}

}
