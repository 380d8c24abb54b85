/*
 * Scans for per-app cache entries and lets the user clear them, showing each entry found in a list
 * with a running count and total size. onCreate binds the views, attaches a NewBufferAdapter
 * backed by bufferFileInfos and posts a delayed start message. The handler then calls onLoading,
 * which starts a spinner and runs NewBufferAsncyTask with the adapter and the handler. Later
 * messages add entries, refresh the two summary labels and hide the spinner, while the
 * clean-complete message reports the totals and then zeroes them. Count and totalSize are shared
 * by onLoading, the handler and the clean path, and every label is built from entries of the mData
 * string array.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarix.system.info.SystemBufferFileInfo;
import com.tellarix.system.util.SystemBufferUtil;
import com.tellarix.sytem.adapter.NewBufferAdapter;
import com.tellarix.sytem.ancytask.NewBufferAsncyTask;

import java.util.ArrayList;

public class SytemBufferActivity extends Activity implements View.OnClickListener {
	// 发现一个缓存文件
	private static final int SYSGETFILEINFO = 20;
	// 扫描缓存完成
	private static final int SYSGETFILEINFOCOMPLETED = 21;
	// 清理缓存完成
	private static final int SYSFREESTORAGECOMPLETED = 22;
	// 开始加载
	private static final int SYSTARTLOADSTART = 23;
	// 清理缓存按钮
	private TextView cleanbf;
	private ListView listview;
	// 页面上用来展示运行缓存程序的个数
	private TextView textviewCount;
	// 页面上用来展示运行缓存程序占用空间的大小
	private TextView textviewSize;
	private TextView Back;
	private LinearLayout lin;
	/**
	 * Strings from the BufferActivity array resource, used by index as label prefixes, toast texts
	 * and button labels; index 14 is the highest used, so the array needs at least 15 entries.
	 */
	private String[] mData;
	// 匹配数据的adapter
	private NewBufferAdapter Adapter;
	// 保存获取到的缓存程序的数组
	private ArrayList<SystemBufferFileInfo> bufferFileInfos = new ArrayList<SystemBufferFileInfo>();

	// 发现缓存程序的个数
	private int count = 0;
	// 缓存文件的大小
	private long totalSize = 0l;
	// 加载动画
	private Animation operatingAnim;
	private ImageView img_load;

	private LinearLayout lin_load;
	private NewBufferAsncyTask mBufferAsncyTask;

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may update views;
	 * the same instance is handed to the scan task and to the clean call.
	 */
	private BufferRefreshHandler handler;

	class BufferRefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SYSGETFILEINFO:
				// arg2 carries the entry's size in bytes, and entries of size 0 or less are
				// neither listed nor counted, though the labels are still refreshed; for example,
				// a totalSize of 1000 plus an arg2 of 4096 gives 5096, which SystemBufferUtil
				// formats for display.
				int size = msg.arg2;
				stopMyAnimation();
				if (size > 0) {
					count++;
					totalSize += size;
					// 增加一项
					Adapter.add((SystemBufferFileInfo) msg.obj);
					// 刷新一下界面
					Adapter.notifyDataSetChanged();
				}
				textviewCount.setText(mData[8] + count);
				textviewSize.setText(mData[9]
						+ new SystemBufferUtil(SytemBufferActivity.this)
								.formateFileSize(totalSize));
				break;
			case SYSTARTLOADSTART:
				onLoading();
				break;
			// The final entry is handled the same way, then mData[7] is toasted if the whole scan
			// counted nothing.
			case SYSGETFILEINFOCOMPLETED:
				int size1 = msg.arg2;
				if (size1 > 0) {
					count++;
					totalSize += size1;
					// 增加一项
					Adapter.add((SystemBufferFileInfo) msg.obj);
					// 刷新一下界面
					Adapter.notifyDataSetChanged();
				}
				if (count == 0) {
					showToast(mData[7], Toast.LENGTH_SHORT);
				}
				textviewCount.setText(mData[8] + count);
				textviewSize.setText(mData[9]
						+ new SystemBufferUtil(SytemBufferActivity.this)
								.formateFileSize(totalSize));
				Log.e("sizeb", totalSize + "");
				break;
			case SYSFREESTORAGECOMPLETED:
				if (bufferFileInfos != null) {
					bufferFileInfos.clear();
				}
				// The toast text is built before count and totalSize are reset, so it reports the
				// totals that were just cleaned.
				StringBuilder builder = new StringBuilder(mData[10]);
				builder.append(count);
				builder.append(mData[11]);
				builder.append(new SystemBufferUtil(SytemBufferActivity.this)
						.formateFileSize(totalSize));
				builder.append(mData[12]);
				// 并以弹窗形式提示用户
				showToast(builder.toString(), Toast.LENGTH_SHORT);
				count = 0;
				totalSize = 0l;
				// After a clean the labels use the mData[13] and mData[14] prefixes rather than 8
				// and 9, and both show zero.
				textviewCount.setText(mData[13] + count);
				textviewSize.setText(mData[14]
						+ new SystemBufferUtil(SytemBufferActivity.this)
								.formateFileSize(totalSize));
				break;
			default:
				break;
			}
		}

		/**
		 * Any pending message with the same what is removed before posting, so repeated calls
		 * leave only the newest one queued.
		 */
		public void sleep(int what, long delayMillis) {
			removeMessages(what);
			sendMessageDelayed(obtainMessage(what), delayMillis);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity__buffer);
		mData = getResources().getStringArray(R.array.BufferActivity);
		handler = new BufferRefreshHandler();
		getAllViews();
		initDatas();
		initViewsListener();
		// Starting the scan through a 10 ms delayed message lets onCreate return before onLoading
		// runs on the main looper.
		handler.sleep(SYSTARTLOADSTART, 10);
	}

	private void getAllViews() {

		Back = (TextView) this.findViewById(R.id.sys_back);
		lin = (LinearLayout) this.findViewById(R.id.system_bf_clear1);
		textviewCount = (TextView) this.findViewById(R.id.system_count_buffer);
		textviewSize = (TextView) this.findViewById(R.id.system_size_buffer);
		listview = (ListView) findViewById(R.id.listview_buffer);
		cleanbf = (TextView) findViewById(R.id.system_bf_clear);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		img_load = (ImageView) findViewById(R.id.load_img);
		lin_load = (LinearLayout) findViewById(R.id.load_lin);

	}

	private void initDatas() {

		bufferFileInfos = new ArrayList<SystemBufferFileInfo>();
		// ArrayAdapter keeps the given list as its data, so Adapter.add in the handler appends to
		// bufferFileInfos.
		Adapter = new NewBufferAdapter(this, bufferFileInfos);
		listview.setAdapter(Adapter);

	}

	/**
	 * Shows the loading row and spins img_load with a linear interpolator, so the rotation speed
	 * stays constant.
	 */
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

	private void initViewsListener() {
		Back.setOnClickListener(this);
		lin.setOnClickListener(this);
	}

	/**
	 * count and totalSize are reset before each scan so totals never carry over; a new task is
	 * then bound to the current Adapter, which initDatas or Research must already have set.
	 */
	private void onLoading() {
		startMyAnimation();
		count = 0;
		totalSize = 0l;
		mBufferAsncyTask = new NewBufferAsncyTask(this, Adapter, handler);
		mBufferAsncyTask.execute();
	}

	/**
	 * 重新扫描手机获得缓存程序
	 */
	private void Research() {
		if (bufferFileInfos != null) {
			bufferFileInfos.clear();
		}
		// A fresh list and adapter replace the old ones, so the scan started by onLoading fills an
		// empty list; the labels show mData[1] and mData[2] until results arrive.
		bufferFileInfos = new ArrayList<SystemBufferFileInfo>();
		Adapter = new NewBufferAdapter(this, bufferFileInfos);
		listview.setAdapter(Adapter);
		textviewCount.setText(mData[1]);
		textviewSize.setText(mData[2]);
		onLoading();
	}

	/**
	 * 清理缓存垃圾程序
	 */
	private void ClearAllBuffers() {
		// Only a false result is handled here, by toasting mData[4].
		boolean result = new SystemBufferUtil(SytemBufferActivity.this)
				.clesarAllBuffer(handler);
		if (!result) {
			this.showToast(mData[4], Toast.LENGTH_SHORT);
		}
	}

	private void showToast(String msg, int timeLength) {
		Toast.makeText(this, msg, timeLength).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The click lands on the lin container, but the action follows cleanbf's text: if it
		// equals mData[5], the cache is cleared and the label becomes mData[6]; any other text
		// starts a rescan and sets mData[5] again, so clicks alternate between clean and rescan.
		case R.id.system_bf_clear1:
			if (cleanbf.getText().toString().equals(mData[5])) {
				ClearAllBuffers();
				cleanbf.setText(mData[6]);
			} else {
				Research();
				cleanbf.setText(mData[5]);
			}
			break;
		case R.id.sys_back:
			finish();
			break;
		default:
			break;
		}

	}

}
