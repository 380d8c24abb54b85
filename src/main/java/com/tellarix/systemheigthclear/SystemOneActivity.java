/*
 * Frees memory by killing running processes while a scan animation plays, then reports the result
 * and closes. onCreate posts message 0 to OneCleanHandler. Message 0 samples available memory into
 * leave1, starts the animation and schedules message 1 three seconds later. Message 1 has
 * ProcessUtil kill processes, samples memory into leave2, toasts the kill count and the formatted
 * difference, stops the animation and finishes the activity.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellarix.system.util.ProcessUtil;

public class SystemOneActivity extends Activity {

	private OneCleanHandler oneCleanHandler;

	private ImageView img;
	private Animation operatingAnim;

	private ProcessUtil proUtil;

	/**
	 * Available memory in bytes, before (leave1) and after (leave2) the kill step.
	 */
	private long leave1, leave2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_one_view);
		img = (ImageView) findViewById(R.id.system_saomiao);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.one);
		proUtil = new ProcessUtil(this);
		oneCleanHandler = new OneCleanHandler();
		oneCleanHandler.sendEmptyMessage(0);
	}

	class OneCleanHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				leave1 = getAvailMemory();
				startAnamtion();
				oneCleanHandler.sendEmptyMessageDelayed(1, 3000);
			}
			if (msg.what == 1) {
				int count = proUtil.killRunningPro();
				leave2 = getAvailMemory();
				// Math.abs keeps the reported amount positive even if available memory fell
				// between the two samples.
				Toast.makeText(
						SystemOneActivity.this,
						"恭喜您！本次清理进程：" + count + "项" + "\n共释放内存："
								+ isToFloat(formateFileSize(Math.abs(leave2 - leave1))), Toast.LENGTH_SHORT).show();
				stopAnamation();
				finish();
			}
		}
	}

	public void startAnamtion() {
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			img.setImageDrawable(getResources().getDrawable(R.drawable.sys_saomiao));
			img.startAnimation(operatingAnim);
		}
	}

	public void stopAnamation() {
		img.clearAnimation();
		img.setImageDrawable(getResources().getDrawable(R.drawable.sys_saomiao));
	}

	private String formateFileSize(long size) {
		return Formatter.formatFileSize(this, size);
	}

	/**
	 * Cuts a formatted size to one digit after the decimal point and then re-appends its letters,
	 * so "1.23 MB" becomes "1.2MB" and "512 KB" becomes "512KB".
	 */
	public String isToFloat(String text) {
		StringBuffer sb = new StringBuffer();
		for (char cc : text.toCharArray()) {
			if ((cc >= 'a' && cc <= 'z') || (cc >= 'A' && cc <= 'Z')) {
				sb.append(cc);
			}
		}
		int index = text.indexOf(".");
		if (index < 0) {
			// no decimal point: keep the whole number part
			return text.replaceAll("[A-Za-z\\s]", "") + sb.toString();
		}
		return text.substring(0, index + 2) + sb.toString();
	}
	public long getAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
}
